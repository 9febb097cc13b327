/*
 * Drives the plan purchase screens from the first menu to the card form, then checks the messages
 * shown and the server's user record. Each test pays once while billing refuses and asserts that
 * the refusal leaves the account as it was. It then calls pagado() from PagosTest, which switches
 * Membresias.cobro and Token.issueTokensForTests on, and pays again. Both switches are static and
 * shared, so sinPagos in the base class sets them back after every test. contratar is the shared
 * step from a two-row plan list to the card screen.
 */
package com.telmelio.continental.membresia;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.telmelio.continental.R;
import com.telmelio.continental.login.activarMembresia.ActivarMembresiaActivity;
import com.telmelio.continental.login.activarMembresia.comprarMembresia.ElegirTipoCompraMembresiaActivity;
import com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia.EligeTipoPlanActivity;
import com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia.MenuReactivarMembresiaActivity;
import com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia.ReactivarConTarjetaActivity;

import org.junit.Test;

import io.conekta.conektasdk.Token;

import java.time.LocalDate;

import static org.junit.Assert.*;

/** Buying or renewing a plan; charges are refused unless the test switches billing to paid. */
public class CompraTest extends PagosTest {

    @Test
    public void compraConTarjetaNuevaEscaneada() throws Exception {
        String correo = sesion("compra@correo.mx");
        ActivarMembresiaActivity menu = abrir(ActivarMembresiaActivity.class, new Intent().putExtra("showInvitado", true));
        clic(menu, R.id.linLayComprarMembresia);
        ElegirTipoCompraMembresiaActivity planes = siguiente(menu, ElegirTipoCompraMembresiaActivity.class);
        ReactivarConTarjetaActivity r = contratar(planes, R.id.lVElegirTipoCompraMembresiaFra, 0);
        clic(r, 2); // plan anual
        clic(r, R.id.iVScanner);
        // escaneo answers the card.io request with this number and an expiry of month 7, year
        // 2031, so the card fields are filled without typing.
        escaneo(r, "4242424242424242");
        escribir(r, R.id.eTNombre, "Ana Ruiz");
        // The payment is tried only once the country list is loaded; another test shows the card
        // form does not go through without country codes.
        esperar(() -> ((Spinner) r.findViewById(R.id.spnPaises)).getAdapter() != null);
        clic(r, R.id.btnPagar);
        // Tokens are not being handed out yet, so the card itself is refused, and the message
        // names its last four digits, 4242.
        assertTrue(textos(dialogo(r).getView()).contains("No fue posible procesar la tarjeta terminación 4242."));
        dialogo(r).dismiss();
        Token.issueTokensForTests = true; // the card tokenizes, the charge is still refused
        clic(r, R.id.btnPagar);
        // $990.00 is the charge of the annual plan picked above, and the masked card end again
        // comes from the scanned number.
        esperar(() -> textos(dialogo(r).getView()).contains("No se realizó el cargo de $990.00 MXN a la tarjeta *****4242: el pago fue rechazado."));
        // A refused charge must leave the user a guest, with no "_Recurrente" subscription entry
        // on the server.
        assertTrue(servidor.perfil(servidor.user(correo)).get("UsuarioInvitado").getAsBoolean());
        assertFalse(servidor.user(correo).has("_Recurrente"));
        dialogo(r).dismiss();
        pagado();
        clic(r, R.id.btnPagar);
        bienvenidaAMain(r);
        // The session preference changes only after the welcome, so the test waits for
        // usuarioInvitado to turn false rather than reading it once.
        esperar(() -> !r.getSharedPreferences("usuario", 0).getBoolean("usuarioInvitado", true));
        JsonObject u = servidor.perfil(servidor.user(correo));
        assertEquals("I", u.get("Codigo").getAsString());
        // The annual plan sets the expiry to exactly one year after today's date, written in ISO
        // form as LocalDate prints it.
        assertEquals(LocalDate.now().plusYears(1).toString(), u.get("Vence").getAsString());
    }

    @Test
    public void renovarConTarjetaGuardadaSinPagoSigueVencido() throws Exception {
        String correo = sesion("renovar@correo.mx");
        // Plan 0 sends the card to AgregarFormaPago, so it is saved without buying anything; the
        // masked end *****0002 seen later is the last four digits that tarjetaGuardada cuts from
        // the number.
        tarjetaGuardada("4000000000000002", 0);
        // An expiry of yesterday lapses the membership before the reactivation menu opens.
        servidor.user(correo).addProperty("Vence", LocalDate.now().minusDays(1).toString());
        MenuReactivarMembresiaActivity menu = abrir(MenuReactivarMembresiaActivity.class, new Intent().putExtra("usuarioInvitado", true));
        clic(menu, R.id.linLayComprarMembresia);
        // Row 1 is the plan charged $199.00, which ends with code "F" once paid.
        ReactivarConTarjetaActivity r = contratar(siguiente(menu, EligeTipoPlanActivity.class), R.id.lVElegirTipoCompraMembresiaFra, 1);
        ListView tarjetas = r.findViewById(R.id.lVTarjetas);
        // Exactly one saved card is listed, and clicking its row selects it as the card to charge.
        esperar(() -> tarjetas.getChildCount() == 1);
        tarjetas.performItemClick(tarjetas.getChildAt(0), 0, tarjetas.getItemIdAtPosition(0));
        clic(r, R.id.btnPagar);
        assertTrue(textos(dialogo(r).getView()).contains("No se realizó el cargo de $199.00 MXN a la tarjeta *****0002: el pago fue rechazado."));
        // After the refused charge the profile reports TarjetaVencida, so the membership stays
        // lapsed.
        assertTrue(servidor.perfil(servidor.user(correo)).get("TarjetaVencida").getAsBoolean());
        dialogo(r).dismiss();
        pagado();
        clic(r, R.id.btnPagar);
        bienvenidaAMain(r);
        JsonObject u = servidor.perfil(servidor.user(correo));
        assertFalse(u.get("UsuarioInvitado").getAsBoolean());
        assertEquals("F", u.get("Codigo").getAsString());
    }

    /**
     * Waits for the plan list to show exactly two rows, so fila must be 0 or 1. Clicking that
     * row's contract button must finish the plan screen, and the card screen it started is
     * returned.
     */
    private static ReactivarConTarjetaActivity contratar(android.app.Activity planes, int lista, int fila) {
        ListView lv = planes.findViewById(lista);
        esperar(() -> lv.getChildCount() == 2);
        lv.getChildAt(fila).findViewById(R.id.btnContratarPinItemMembresias).performClick();
        assertTrue(planes.isFinishing());
        return siguiente(planes, ReactivarConTarjetaActivity.class);
    }
}
