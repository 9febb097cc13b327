/*
 * Walks the payment methods screen of a subscribed user: switching the principal card, deleting a
 * card, pausing and resuming the automatic charge, and adding a scanned card. Each change restarts
 * MetodosDePagoActivity. The test therefore picks up the next instance and waits for its loading
 * view to hide before reading it. The second test empties the server's country data to check that
 * the add card form stays open. It restores that data in finally, because the server data is
 * shared with later tests.
 */
package com.telmelio.continental.membresia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;

import com.telmelio.continental.R;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.metodosDePago.AgregarTarjetaActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.metodosDePago.MetodosDePagoActivity;

import org.junit.Test;

import io.conekta.conektasdk.Token;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Payment methods of a subscribed member. */
public class MetodosDePagoTest extends PagosTest {

    @Test
    public void listaPrincipalEliminaPausaYAgrega() throws Exception {
        String correo = sesion("metodos@correo.mx");
        pagado();
        // Plan 1 makes this card the principal one, while the next card uses plan 0 and is only
        // saved as another method. Both rows show the same type, because tarjetaGuardada sends one
        // fixed type string whatever the number.
        tarjetaGuardada("4242424242424242", 1);
        tarjetaGuardada("5555555555554444", 0);
        MetodosDePagoActivity m = abrir(MetodosDePagoActivity.class, null);
        esperar(() -> m.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        assertEquals("[Visa, **** **** **** 4242, Principal]", textos(m.findViewById(R.id.linLayTarjetaPrincipal)).toString());
        assertEquals("[Visa, **** **** **** 4444, Activar]", textos(m.findViewById(R.id.linLayOtrosMetodos)).toString());
        ((ViewGroup) m.findViewById(R.id.linLayOtrosMetodos)).getChildAt(0).findViewById(R.id.linLayStatus).performClick();
        // Tapping the status of the other card made it principal and restarted the screen.
        MetodosDePagoActivity m2 = siguiente(m, MetodosDePagoActivity.class);
        esperar(() -> m2.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        assertEquals("[Visa, **** **** **** 4444, Principal]", textos(m2.findViewById(R.id.linLayTarjetaPrincipal)).toString());
        ((ViewGroup) m2.findViewById(R.id.linLayOtrosMetodos)).getChildAt(0).findViewById(R.id.iVDelete).performClick();
        // The card now under other methods is the old principal, 4242, so deleting it leaves that
        // section empty.
        assertTrue(textos(dialogo(m2).getView()).contains("¿Deseas eliminar la tarjeta?"));
        dialogo(m2).getView().findViewById(R.id.btnPrimario).performClick();
        MetodosDePagoActivity m3 = siguiente(m2, MetodosDePagoActivity.class);
        esperar(() -> m3.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        assertEquals(0, ((ViewGroup) m3.findViewById(R.id.linLayOtrosMetodos)).getChildCount());

        Switch cargo = m3.findViewById(R.id.switchCargoAutomatico);
        // The switch starts checked because tarjetaGuardada saved the subscription with
        // cargoAutomatico true.
        assertTrue(cargo.isShown() && cargo.isChecked());
        cargo.setChecked(false);
        // Turning the switch off needs a confirmation. Turning it back on below opens no dialog,
        // so the test only waits for _Pausado to clear.
        dialogo(m3).getView().findViewById(R.id.btnPrimario).performClick();
        esperar(() -> textos(dialogo(m3).getView()).contains("Pausaste tu suscripción: tu membresía no se renovará al vencer."));
        assertTrue(servidor.user(correo).get("_Pausado").getAsBoolean());
        dialogo(m3).dismiss();
        cargo.setChecked(true);
        esperar(() -> !servidor.user(correo).get("_Pausado").getAsBoolean());

        clic(m3, R.id.btnAgregarMetodoDePago);
        AgregarTarjetaActivity a = siguiente(m3, AgregarTarjetaActivity.class);
        esperar(() -> ((Spinner) a.findViewById(R.id.spnAgregarTarjetaAct)).getAdapter() != null);
        clic(a, R.id.iVScanner);
        escaneo(a, "378282246310005");
        // escaneo passes expiry month 7, which the form shows padded to two digits, "07".
        assertEquals("07", ((android.widget.TextView) a.findViewById(R.id.eTMesAgregarTarjetaAct)).getText().toString());
        escribir(a, R.id.eTNombreAgregarTarjetaAct, "Ana Ruiz");
        escribir(a, R.id.eTTelAgregarTarjetaAct, "5512345678");
        clic(a, R.id.btnAgregarTarjetaAct);
        // tarjetaGuardada left tokens switched off, so this first add fails. The screen stays
        // open, loading is hidden, and the "advertencia" dialog names the last four digits, 0005.
        assertFalse(a.isFinishing());
        assertEquals(View.GONE, a.findViewById(R.id.viewLoading).getVisibility());
        assertTrue(textos(dialogo(a, "advertencia").getView()).contains("No fue posible procesar la tarjeta terminación 0005."));
        Token.issueTokensForTests = true;
        clic(a, R.id.btnAgregarTarjetaAct);
        esperar(a::isFinishing);
        // The add screen's result is delivered by hand as RESULT_CANCELED, and the methods screen
        // still reloads and lists the new card.
        shadowOf(m3).receiveResult(a.getIntent(), Activity.RESULT_CANCELED, null);
        MetodosDePagoActivity m4 = siguiente(m3, MetodosDePagoActivity.class);
        esperar(() -> m4.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        // This card's type label comes from the add screen, not from tarjetaGuardada, so it
        // differs from the earlier rows; it lands under other methods with "Activar".
        assertEquals("[American Express, **** **** **** 0005, Activar]", textos(m4.findViewById(R.id.linLayOtrosMetodos)).toString());
    }

    @Test
    public void agregarTarjetaSinCodigosDePaisNoSeCierra() throws Exception {
        sesion("sincodigos@correo.mx");
        // The original country data is kept so it can be put back.
        com.google.gson.JsonElement paises = servidor.data.get("Paises");
        servidor.data.add("Paises", new com.google.gson.JsonObject()); // the country codes answer 500
        try {
            AgregarTarjetaActivity a = abrir(AgregarTarjetaActivity.class, null);
            esperar(() -> a.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
            escribir(a, R.id.eTNombreAgregarTarjetaAct, "Ana Ruiz");
            escribir(a, R.id.eTTarjetaAgregarTarjetaAct, "4242424242424242");
            escribir(a, R.id.eTMesAgregarTarjetaAct, "12");
            escribir(a, R.id.eTAnioAgregarTarjetaAct, "30");
            escribir(a, R.id.eTCVVAgregarTarjetaAct, "123");
            escribir(a, R.id.eTTelAgregarTarjetaAct, "5512345678");
            clic(a, R.id.btnAgregarTarjetaAct);
            assertFalse(a.isFinishing());
            // Without country codes the form neither finishes nor leaves the loading view showing.
            assertEquals(View.GONE, a.findViewById(R.id.viewLoading).getVisibility());
        } finally {
            servidor.data.add("Paises", paises);
        }
    }
}
