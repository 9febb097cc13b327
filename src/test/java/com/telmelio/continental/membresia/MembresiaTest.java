/*
 * Exercises the membership screen of a paying user: inviting, re-inviting and removing family
 * members, the four-member limit, the upgrade from the individual to the family plan, and what an
 * expired membership sees. Each test opens a session, switches billing to paid and buys a plan
 * with tarjetaGuardada. It then reads the server's user record to see what the screens did.
 * membresia() opens the screen once its loading view is hidden. invitar() fills the family
 * invitation form with a fixed name and the email it is given.
 */
package com.telmelio.continental.membresia;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.login.LoginActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.membresia.AgregarCuentaActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.membresia.MembresiaActivity;
import com.telmelio.continental.menuPrincipal.perfil.configuracion.AdquirirMembresiaFamiliarActivity;
import com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia.MenuReactivarMembresiaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The membership screen, family members and the upgrade to the family plan. */
public class MembresiaTest extends PagosTest {

    @Test
    public void familiaresAgregaReenviaYElimina() throws Exception {
        sesion("familiares@correo.mx");
        pagado();
        // Plan 3 goes through FormasPagoTrans, so the card becomes the principal one and the
        // subscription is bought with it.
        tarjetaGuardada("4242424242424242", 3);
        MembresiaActivity m = membresia();
        // The card section holds a single entry, the card just saved.
        assertEquals(1, ((ViewGroup) m.findViewById(R.id.linLayContTarjeta)).getChildCount());
        ViewGroup filas = m.findViewById(R.id.linLayCuentaFamiliar);
        // Four family rows are shown before anyone is invited, and the first one carries the add
        // button.
        esperar(() -> filas.getChildCount() == 4);
        filas.getChildAt(0).findViewById(R.id.btnAgregar).performClick();
        AgregarCuentaActivity a = siguiente(m, AgregarCuentaActivity.class);
        invitar(a, "luis@correo.mx");
        // Confirming returns to a new MembresiaActivity instance, not the one left behind, so the
        // test switches to it.
        dialogo(a).getView().findViewById(R.id.btnPrimario).performClick();
        MembresiaActivity m2 = siguiente(a, MembresiaActivity.class);
        esperar(() -> textos(m2.findViewById(R.id.linLayCuentaFamiliar)).contains("Luis Pérez"));
        View fila = ((ViewGroup) m2.findViewById(R.id.linLayCuentaFamiliar)).getChildAt(0);
        // The first two texts of the row are the invited name and email, in that order.
        assertEquals("[Luis Pérez, luis@correo.mx]", textos(fila).subList(0, 2).toString());
        fila.findViewById(R.id.tVVolverAInvitar).performClick();
        esperar(() -> textos(dialogo(m2).getView()).contains("Enviamos la invitación a luis@correo.mx"));
        // The newest entry of servidor.correos is the one the resend produced, so the last index
        // is checked.
        assertTrue(servidor.correos.get(servidor.correos.size() - 1).startsWith("[correo] luis@correo.mx invitación de familiares@correo.mx"));
        dialogo(m2).dismiss();
        fila.findViewById(R.id.iVEliminar).performClick();
        dialogo(m2).getView().findViewById(R.id.btnPrimario).performClick();
        esperar(() -> textos(dialogo(m2).getView()).contains("Se eliminó a Luis de tu plan familiar."));
        dialogo(m2).getView().findViewById(R.id.btnPrimario).performClick();
        MembresiaActivity m3 = siguiente(m2, MembresiaActivity.class);
        esperar(() -> ((ViewGroup) m3.findViewById(R.id.linLayCuentaFamiliar)).getChildCount() > 0);
        // Once the member is removed, the first row carries the add button again, showing that the
        // slot is free.
        assertNotNull(((ViewGroup) m3.findViewById(R.id.linLayCuentaFamiliar)).getChildAt(0).findViewById(R.id.btnAgregar));
    }

    @Test
    public void planFamiliarLlenoNoAdmiteMas() throws Exception {
        sesion("lleno@correo.mx");
        pagado();
        tarjetaGuardada("4242424242424242", 4);
        // Four additional members are added straight through the API with the session's access
        // token, so the plan starts full without going through the screen.
        for (int i = 1; i <= 4; i++)
            api("api/App/AddUsuarioAdicional", "{\"Nombre\":\"F" + i + "\",\"APaterno\":\"R\",\"Email\":\"familiar" + i + "@familia.mx\",\"Telefono\":\"\"}", token());
        MembresiaActivity m = membresia();
        esperar(() -> textos(m.findViewById(R.id.linLayCuentaFamiliar)).contains("Tu plan familiar está lleno"));
        // Opened directly with no intent extras; the fifth invitation is refused, and the dialog
        // gives the count as 4 de 4.
        AgregarCuentaActivity a = abrir(AgregarCuentaActivity.class, null);
        invitar(a, "familiar5@familia.mx");
        assertTrue(textos(dialogo(a).getView()).contains("Tu plan familiar está lleno (4 de 4)."));
    }

    @Test
    public void mejoraIndividualAFamiliarSoloPagada() throws Exception {
        String correo = sesion("mejora@correo.mx");
        pagado();
        tarjetaGuardada("4242424242424242", 1);
        // sinPagos is called by hand here, so the upgrade charge below is refused while the plan
        // bought above stays in place.
        sinPagos();
        MembresiaActivity m = membresia();
        clic(m, R.id.btnMejorarPlan);
        AdquirirMembresiaFamiliarActivity f = siguiente(m, AdquirirMembresiaFamiliarActivity.class);
        esperar(() -> f.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        clic(f, R.id.btnComprarPlanMensualAdquirirMembresiaFamiAct);
        clic(f, R.id.btnContinuar);
        assertTrue(textos(dialogo(f).getView()).contains("Plan Familiar Mensual"));
        dialogo(f).getView().findViewById(R.id.btnPrimario).performClick();
        esperar(() -> textos(dialogo(f).getView()).contains("No se realizó el cargo de $199.00 MXN a la tarjeta *****4242: el pago fue rechazado."));
        // The refused upgrade leaves the code at "I", the one plan 1 gave.
        assertEquals("I", servidor.user(correo).get("Codigo").getAsString());
        dialogo(f).dismiss();
        pagado();
        clic(f, R.id.btnContinuar);
        dialogo(f).getView().findViewById(R.id.btnPrimario).performClick();
        // The second confirmation succeeds, and the following dialog shows the $199.00 charged.
        esperar(() -> textos(dialogo(f).getView()).contains("$199.00"));
        dialogo(f).getView().findViewById(R.id.btnPrimario).performClick();
        siguiente(f, MembresiaActivity.class);
        assertEquals("F", servidor.user(correo).get("Codigo").getAsString());
    }

    @Test
    public void membresiaVencidaNoEsMiembro() throws Exception {
        String correo = sesion("vencida@correo.mx");
        pagado();
        tarjetaGuardada("4242424242424242", 1);
        // An expiry of yesterday lapses the membership bought above.
        servidor.user(correo).addProperty("Vence", LocalDate.now().minusDays(1).toString());
        MembresiaActivity m = membresia();
        // With a lapsed membership the card section is hidden, and the upgrade button leads to the
        // reactivation menu instead.
        assertEquals(View.GONE, m.findViewById(R.id.linLayContTarjeta).getVisibility());
        clic(m, R.id.btnMejorarPlan);
        siguiente(m, MenuReactivarMembresiaActivity.class);
        // Signing in again with the password extra must start MainActivity, with the renewal flag
        // set to true.
        LoginActivity l = abrir(LoginActivity.class, new Intent().putExtra("iniciarSesion", true).putExtra("password", "Clave_123"));
        // A one-element array lets the lambda given to esperar store the intent it finds, since a
        // plain local used in a lambda must be effectively final.
        Intent[] i = new Intent[1];
        esperar(() -> (i[0] = shadowOf(l).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), i[0].getComponent().getClassName());
        assertTrue(i[0].getBooleanExtra(l.getString(R.string.show_renueva_membresia), false));
    }

    private static MembresiaActivity membresia() {
        MembresiaActivity m = abrir(MembresiaActivity.class, null);
        // Returns only once the loading view is GONE, so callers read rows that are already
        // filled.
        esperar(() -> m.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        return m;
    }

    private static void invitar(AgregarCuentaActivity a, String correo) {
        // The form is filled only after the country spinner has its adapter. The email is typed
        // twice, into the email field and its confirmation, while the name and surname stay fixed.
        esperar(() -> ((Spinner) a.findViewById(R.id.spn_paises)).getAdapter() != null);
        escribir(a, R.id.eTNombreAgregarCuentaAct, "Luis");
        escribir(a, R.id.eTPrimerApellidoAgregarCuentaAct, "Pérez");
        escribir(a, R.id.eTCorreoAgregarCuentaAct, correo);
        escribir(a, R.id.eTCorreoRep, correo);
        clic(a, R.id.btnAceptarAgregarCuentaAct);
    }

    @Test
    public void mejoraConSusDialogosAguantaRecrearLaPantalla() throws Exception {
        String correo = sesion("recrear@correo.mx");
        pagado();
        tarjetaGuardada("4242424242424242", 1);
        MembresiaActivity m = membresia();
        clic(m, R.id.btnMejorarPlan);
        // The upgrade screen is built through an ActivityController from the intent the membership
        // screen started, so the test can recreate it.
        ActivityController<AdquirirMembresiaFamiliarActivity> c = Robolectric.buildActivity(AdquirirMembresiaFamiliarActivity.class, shadowOf(m).getNextStartedActivity()).setup();
        // The confirmation is open when the screen is built again (as after a restart): it closes.
        AdquirirMembresiaFamiliarActivity f = c.get();
        esperar(() -> f.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        clic(f, R.id.btnComprarPlanMensualAdquirirMembresiaFamiAct);
        clic(f, R.id.btnContinuar);
        // The confirmation fragment tagged "dialog" must be open before the recreation.
        dialogo(f, "dialog");
        c.recreate();
        AdquirirMembresiaFamiliarActivity f2 = c.get();
        // The recreated instance has no "dialog" fragment, so the flow starts again by choosing
        // the monthly plan.
        assertNull(f2.getSupportFragmentManager().findFragmentByTag("dialog"));
        esperar(() -> f2.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        clic(f2, R.id.btnComprarPlanMensualAdquirirMembresiaFamiAct);
        clic(f2, R.id.btnContinuar);
        dialogo(f2, "dialog").getView().findViewById(R.id.btnPrimario).performClick();
        // "hecho" is the dialog shown after the successful charge, and it too must be gone after
        // the next recreation.
        dialogo(f2, "hecho");
        c.recreate();
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("hecho"));
        // The upgrade reached the server, because the user's code is now "F".
        assertEquals("F", servidor.user(correo).get("Codigo").getAsString());
    }
}
