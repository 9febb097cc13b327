/*
 * Tests of the settings screen and the screens it leads to, driven through the UI and checked
 * against SharedPreferences and the server's stored user. The ajustes helper reaches
 * AjustesActivity from a logged-in MainActivity through the account fragment. boton presses a
 * button in the dialog the screen currently shows, and elegirCp completes the postal-code search
 * dialog. The tests cover logout, which rows each kind of user sees, editing and rereading
 * personal data, the notification switch, invoice requests that need saved fiscal data, and what
 * remains once the server stops accepting the session.
 */
package com.telmelio.continental.perfil;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telmelio.continental.AppTest;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.login.LoginActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.AjustesActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.metodosDePago.FacturacionActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.miInformacion.MiInformacionActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.notificaciones.NotificacionesActivity;
import com.telmelio.continental.menuPrincipal.perfil.configuracion.CambiarContraseniaActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AjustesTest extends AppTest {

    /**
     * Goes through the account fragment's settings row, so the settings screen is opened the way a
     * user reaches it, with the session that entrar set up.
     */
    static AjustesActivity ajustes(String correo, boolean miembro) throws Exception {
        MainActivity m = entrar(correo, miembro);
        CuentaTest.cuenta(m).findViewById(R.id.linLayAjustes).performClick();
        return siguiente(m, AjustesActivity.class);
    }

    static void boton(FragmentActivity a, int id) {
        // Acts on the dialog the activity currently shows; a button id missing from that dialog's
        // view makes findViewById return null and the click throw.
        dialogo(a).getView().findViewById(id).performClick();
    }

    /** Picks the first place of a postal code in the ElegirCpDialog the screen shows. */
    static void elegirCp(FragmentActivity a, String cp) {
        View d = dialogo(a).getView();
        ((TextView) d.findViewById(R.id.editText)).setText(cp);
        d.findViewById(R.id.btnBuscar).performClick();
        ListView l = d.findViewById(R.id.listView);
        // The list's adapter is set only after the search answers, so this wait keeps the item
        // click from landing on an empty list.
        esperar(() -> l.getAdapter() != null);
        // Position 0 picks the first place listed for the postal code.
        l.performItemClick(null, 0, 0);
    }

    @Test
    public void cerrarSesionBorraLaSesionYVuelveAlLogin() throws Exception {
        AjustesActivity a = ajustes("cerrar@x.mx", false);
        clic(a, R.id.linLayCerrarSesion);
        // Logout goes through a confirmation dialog, and its primary button carries it out.
        boton(a, R.id.btnPrimario);
        siguiente(a, LoginActivity.class);
        assertTrue(a.isFinishing());
        // Both preference files must be emptied, not only the session token.
        assertTrue(a.getSharedPreferences("usuario", 0).getAll().isEmpty());
        assertTrue(a.getSharedPreferences("inicioSesion", 0).getAll().isEmpty());
    }

    @Test
    public void filasSegunInvitadoTitularFamiliarOEmpresa() {
        // Each row holds the guest flag, codigoTipoMembresia and tipoUsuario, then whether the
        // payment-methods row and the membership row should be visible. For example, {false, "F",
        // "A", false, true} is a non-guest of type A under membership F, expected to see the
        // membership row but not payment methods.
        Object[][] casos = {{true, "", "", false, false}, {false, "F", "T", true, true}, {false, "F", "A", false, true},
                {false, "E", "T", false, true}, {false, "I", "T", true, true}};
        for (Object[] c : casos) {
            // commit writes the preferences synchronously, so the activity opened next reads this
            // case's values and not the previous row's.
            RuntimeEnvironment.getApplication().getSharedPreferences("usuario", 0).edit().putBoolean("usuarioInvitado", (Boolean) c[0])
                    .putString("codigoTipoMembresia", (String) c[1]).putString("tipoUsuario", (String) c[2]).commit();
            AjustesActivity a = abrir(AjustesActivity.class, null);
            // The message c[1]/c[2], such as F/A, names the failing case.
            assertEquals(c[1] + "/" + c[2], c[3], a.findViewById(R.id.linLayMetodosPago).getVisibility() == View.VISIBLE);
            assertEquals(c[1] + "/" + c[2], c[4], a.findViewById(R.id.linLayMembresia).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void miInformacionSeEditaYSeLeeDeNuevo() throws Exception {
        AjustesActivity a = ajustes("info@x.mx", false);
        clic(a, R.id.linLayMiInfo);
        MiInformacionActivity i = siguiente(a, MiInformacionActivity.class);
        assertEquals("Ana", texto(i, R.id.eTNombre));
        assertEquals("info@x.mx", texto(i, R.id.eTCorreoElectronico));
        // The address edit link gets its listener only after the profile loads, so waiting for it
        // means the data is loaded before anything is edited.
        esperar(() -> i.findViewById(R.id.tVEditarDireccion).hasOnClickListeners());
        // The first tap makes the personal data editable; a later tap on the same view, after the
        // fields change, saves them.
        clic(i, R.id.tVEditarGuardarInfoPersonal);
        clic(i, R.id.cVGeneroM);
        // Editing the password opens CambiarContraseniaActivity, and the form's pending edits
        // continue after it.
        clic(i, R.id.iVEditarContrasenia);
        siguiente(i, CambiarContraseniaActivity.class);
        escribir(i, R.id.eTCodigoTelefono, "+52");
        escribir(i, R.id.eTNumeroTelefono, "5598765432");
        clic(i, R.id.tVEditarGuardarInfoPersonal);
        esperar(() -> textos(dialogo(i).getView()).contains("Datos guardados"));
        boton(i, R.id.btnPrimario);
        clic(i, R.id.tVEditarDireccion);
        clic(i, R.id.tVCodigoPostal);
        elegirCp(i, "64000");
        escribir(i, R.id.eTCalle, "Morelos");
        escribir(i, R.id.eTNumExt, "12");
        // The second tap on the address link saves the new address, whose municipality and state
        // come from the chosen postal code.
        clic(i, R.id.tVEditarDireccion);
        esperar(() -> textos(dialogo(i).getView()).contains("Datos guardados"));
        // A fresh instance loads the profile again, showing that the edits were stored and not
        // merely left on screen; Monterrey and Nuevo León come from choosing 64000.
        MiInformacionActivity otra = abrir(MiInformacionActivity.class, null);
        esperar(() -> texto(otra, R.id.eTMunicipio).equals("Monterrey"));
        assertEquals("Nuevo León", texto(otra, R.id.eTEstado));
        assertEquals("64000", texto(otra, R.id.tVCodigoPostal));
        assertEquals("Morelos", texto(otra, R.id.eTCalle));
        assertEquals("+52", texto(otra, R.id.eTCodigoTelefono));
        assertEquals("5598765432", texto(otra, R.id.eTNumeroTelefono));
        // The gender picked with cVGeneroM is stored on the server as Genero_Id "1".
        assertEquals("1", servidor.user("info@x.mx").get("Genero_Id").getAsString());
    }

    @Test
    public void notificacionesSeApaganTrasConfirmarYSeEncienden() throws Exception {
        AjustesActivity a = ajustes("notificaciones@x.mx", false);
        clic(a, R.id.linLayNotificaciones);
        NotificacionesActivity n = siguiente(a, NotificacionesActivity.class);
        android.widget.Switch sw = n.findViewById(R.id.swActivadas);
        assertTrue(sw.isChecked());
        // Turning notifications off asks for confirmation. Only after the primary button does the
        // label change and do both the server field and the local preference become false; the
        // preference is read with default true, so a missing key would fail.
        sw.performClick();
        boton(n, R.id.btnPrimario);
        esperar(() -> texto(n, R.id.tVMsjActivadas).equals("Desactivadas"));
        assertFalse(servidor.user("notificaciones@x.mx").get("NotificacionesPush").getAsBoolean());
        assertFalse(n.getSharedPreferences("usuario", 0).getBoolean("notificacionesPush", true));
        // Turning notifications back on needs no confirmation dialog.
        sw.performClick();
        esperar(() -> texto(n, R.id.tVMsjActivadas).equals("Activadas"));
        assertTrue(servidor.user("notificaciones@x.mx").get("NotificacionesPush").getAsBoolean());
    }

    @Test
    public void facturaSeNiegaSinDatosFiscalesYSePideTrasGuardarlos() throws Exception {
        AjustesActivity a = ajustes("factura@x.mx", true);
        clic(a, R.id.linLayMetodosPago);
        FragmentActivity mp = siguiente(a, com.telmelio.continental.menuPrincipal.perfil.ajustes.metodosDePago.MetodosDePagoActivity.class);
        clic(mp, R.id.linLayFacturacion);
        FacturacionActivity f = siguiente(mp, FacturacionActivity.class);
        // Without saved fiscal data, the request is refused with a dialog asking the user to
        // complete them.
        clic(f, R.id.btnSolicitarFactura);
        esperar(() -> textos(dialogo(f).getView()).contains("Necesita completar y guardar los datos para solicitar la factura."));
        boton(f, R.id.btnPrimario);
        // The edit link toggles the form: the first tap opens it for editing, and the second saves
        // it.
        clic(f, R.id.tVEditarFacturacion);
        escribir(f, R.id.eTRFC, "LUSA900501AB1");
        escribir(f, R.id.eTRazonSocial, "Ana Luna Sol");
        clic(f, R.id.tVCodigoPostal);
        elegirCp(f, "44100");
        escribir(f, R.id.eTCalle, "Juárez");
        escribir(f, R.id.eTNumeroExt, "5");
        clic(f, R.id.tVEditarFacturacion);
        esperar(() -> textos(dialogo(f).getView()).contains("Datos guardados"));
        boton(f, R.id.btnPrimario);
        // The server must hold the fiscal postal-code id the test expects after 44100 was chosen.
        assertEquals(6, servidor.user("factura@x.mx").get("FiscalCodigoPostal_Id").getAsInt());
        clic(f, R.id.btnSolicitarFactura);
        esperar(() -> textos(dialogo(f).getView()).contains("Recibimos tu solicitud; la factura llegará a factura@x.mx"));
        // The last mail the server sent carries the RFC just saved.
        assertTrue(servidor.correos.get(servidor.correos.size() - 1).contains("RFC LUSA900501AB1"));
        // Reopened, only the street changed: the saved postal code goes with it and the invoice is still accepted.
        boton(f, R.id.btnPrimario);
        clic(mp, R.id.linLayFacturacion);
        FacturacionActivity f2 = siguiente(mp, FacturacionActivity.class);
        // Waiting for a non-empty municipality as well as the street confirms that the saved
        // postal code loaded with the address; the save below must send it even though only the
        // street changes.
        esperar(() -> texto(f2, R.id.eTCalle).equals("Juárez") && !texto(f2, R.id.eTMunicipio).isEmpty());
        clic(f2, R.id.tVEditarFacturacion);
        escribir(f2, R.id.eTCalle, "Hidalgo");
        clic(f2, R.id.tVEditarFacturacion);
        esperar(() -> textos(dialogo(f2).getView()).contains("Datos guardados"));
        boton(f2, R.id.btnPrimario);
        clic(f2, R.id.btnSolicitarFactura);
        esperar(() -> textos(dialogo(f2).getView()).contains("Recibimos tu solicitud; la factura llegará a factura@x.mx"));
        // The Contáctanos link is found by its text anywhere in the window, and clicking it opens
        // ContactanosActivity.
        java.util.ArrayList<View> contacto = new java.util.ArrayList<>();
        f2.getWindow().getDecorView().findViewsWithText(contacto, "Contáctanos", View.FIND_VIEWS_WITH_TEXT);
        contacto.get(0).performClick();
        siguiente(f2, com.telmelio.continental.menuPrincipal.perfil.ContactanosActivity.class);
    }

    @Test
    public void sinSesionEnElServidorNadaQuedaComoGuardado() throws Exception {
        sesion("sinsesion@x.mx");
        // The token is kept so it can later be removed from the server's token set.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("usuario", 0).getString("accessToken", "");
        NotificacionesActivity n = abrir(NotificacionesActivity.class, null);
        android.widget.Switch sw = n.findViewById(R.id.swActivadas);
        MiInformacionActivity i = abrir(MiInformacionActivity.class, null);
        // Waits for the profile to load before editing the contact data.
        esperar(() -> i.findViewById(R.id.tVEditarDireccion).hasOnClickListeners());
        clic(i, R.id.tVEditarGuardarInfoContacto);
        escribir(i, R.id.eTCodigoTelefono, "+52");
        escribir(i, R.id.eTNumeroTelefono, "5598765432");
        servidor.tokens.remove(token); // the session ends on the server: every call is refused
        // Switching notifications off is refused: the switch shows the stored setting again.
        assertTrue(sw.isChecked());
        // The switch starts on. After the refused update it must show on again, and the server
        // must still hold true.
        sw.performClick();
        boton(n, R.id.btnPrimario);
        // Waiting for the switch to be enabled again marks the end of the refused request.
        esperar(sw::isEnabled);
        assertTrue(sw.isChecked());
        assertTrue(servidor.user("sinsesion@x.mx").get("NotificacionesPush").getAsBoolean());
        // Saving my information without a profile to resend: nothing is sent, the login opens.
        while (shadowOf(i).getNextStartedActivity() != null) ;
        clic(i, R.id.tVEditarGuardarInfoContacto);
        siguiente(i, LoginActivity.class);
        // The phone number typed earlier must not reach the stored user.
        assertFalse(servidor.user("sinsesion@x.mx").toString().contains("5598765432"));
    }
}
