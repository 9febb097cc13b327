/*
 * Activates a membership from a benefit card number typed on TarjetaActivity, reached from either
 * the first login menu or the reactivation menu. Before any test, the class replaces the shared
 * server with one loaded from tarjetas.json and points the app's base URL at it. A number linked
 * to several companies shows a list to choose from. An unknown number is refused, and the user
 * stays a guest.
 */
package com.telmelio.continental.membresia;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telmelio.continental.AppTest;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.login.activarMembresia.ActivarMembresiaActivity;
import com.telmelio.continental.login.activarMembresia.tengoTarjeta.TarjetaActivity;
import com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia.MenuReactivarMembresiaActivity;

import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Membership from a benefit card number (valid numbers only in this test's data file). */
public class TarjetaTest extends AppTest {

    @BeforeClass
    public static void conTarjetas() throws Exception {
        servidor.stop();
        // Port 0 is passed, and the port actually used is read back with port() below.
        servidor = StubServer.start(0, "src/test/resources/tarjetas.json");
        System.setProperty("continental.api", "http://localhost:" + servidor.port() + "/");
    }

    @Test
    public void tarjetaRepetidaEligeEmpresaYActivaLaMembresia() throws Exception {
        String correo = sesion("tarjeta@correo.mx");
        ActivarMembresiaActivity menu = abrir(ActivarMembresiaActivity.class, new Intent().putExtra("showInvitado", true));
        clic(menu, R.id.linLayTengoTarjeta);
        TarjetaActivity t = siguiente(menu, TarjetaActivity.class);
        escribir(t, R.id.eTTarjeta, "7002");
        clic(t, R.id.btnContinuar);
        // 7002 is linked to more than one company, so the company list becomes visible instead of
        // the membership activating at once.
        esperar(() -> t.findViewById(R.id.linLayListado).getVisibility() == View.VISIBLE);
        ListView empresas = t.findViewById(R.id.lVEmpresas);
        esperar(() -> empresas.getChildCount() == 2);
        assertEquals("[Grupo Norte]", textos(empresas.getChildAt(0)).toString());
        // The second company is chosen, and its id, 1322, is what the server stores as cliente_Id
        // at the end.
        empresas.getChildAt(1).findViewById(R.id.linLayBackground).performClick();
        clic(t, R.id.btnContinuar);
        dialogo(t).getView().findViewById(R.id.btnContinuar).performClick();
        Intent main = shadowOf(t).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity starts in a new, cleared task, so the activation screens are no longer in
        // the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
        esperar(() -> !t.getSharedPreferences("usuario", 0).getBoolean("usuarioInvitado", true));
        assertEquals(1322, servidor.user(correo).get("cliente_Id").getAsInt());
    }

    @Test
    public void numeroDesconocidoSeRechaza() throws Exception {
        String correo = sesion("desconocido@correo.mx");
        MenuReactivarMembresiaActivity menu = abrir(MenuReactivarMembresiaActivity.class, new Intent().putExtra("usuarioInvitado", true));
        clic(menu, R.id.linLayTengoTarjeta);
        TarjetaActivity t = siguiente(menu, TarjetaActivity.class);
        escribir(t, R.id.eTTarjeta, "7003");
        clic(t, R.id.btnContinuar);
        // For an unknown number the dialog repeats the number, and the server still marks the user
        // as a guest.
        assertTrue(textos(dialogo(t).getView()).contains("El número 7003 no pertenece a ninguna empresa afiliada."));
        assertTrue(servidor.perfil(servidor.user(correo)).get("UsuarioInvitado").getAsBoolean());
    }

    @Test
    public void conMasEmpresasQueFilasSeEligeUnaVisible() throws Exception {
        sesion("empresas@correo.mx");
        // Thirty companies, with ids 2000 to 2029, are all linked to card 7010, more than the list
        // shows at once.
        for (int i = 0; i < 30; i++) {
            // Gson's JsonParser reads these lenient strings, with unquoted keys and single quotes.
            servidor.data.getAsJsonArray("Empresas").add(new com.google.gson.JsonParser().parse("{Cliente_Id:" + (2000 + i) + ",Nombre:'Empresa " + i + "'}"));
            servidor.data.getAsJsonArray("Tarjetas").add(new com.google.gson.JsonParser().parse("{Tarjeta:'7010',Cliente_Id:" + (2000 + i) + "}"));
        }
        ActivarMembresiaActivity menu = abrir(ActivarMembresiaActivity.class, new Intent().putExtra("showInvitado", true));
        clic(menu, R.id.linLayTengoTarjeta);
        TarjetaActivity t = siguiente(menu, TarjetaActivity.class);
        escribir(t, R.id.eTTarjeta, "7010");
        clic(t, R.id.btnContinuar);
        ListView empresas = t.findViewById(R.id.lVEmpresas);
        esperar(() -> empresas.getChildCount() > 0);
        // A ListView creates views only for the rows that fit, so fewer than 30 children exist.
        assertTrue(empresas.getChildCount() < 30);
        empresas.getChildAt(1).findViewById(R.id.linLayBackground).performClick();
        // Child 1 is the second company added, so the chosen id is 2000 + 1 = 2001.
        assertEquals(2001, TarjetaActivity.idClienteSeleccionado);
    }
}
