package com.telmelio.continental.membresia;

import android.app.Activity;
import android.content.Intent;

import com.telmelio.continental.AppTest;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.annotation.Config;

import io.card.payment.CreditCard;
import io.conekta.conektasdk.Card;
import io.conekta.conektasdk.Token;
import stubserver.Membresias;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the payment tests: switches the billing stand-ins to paid for one test and back. card.io's
 * classes carry no stack map frames, so Robolectric instruments them (which computes the frames). */
@Config(instrumentedPackages = "io.card.payment")
public abstract class PagosTest extends AppTest {

    @After
    public void sinPagos() {
        Membresias.cobro = c -> false;
        Token.issueTokensForTests = false;
    }

    protected static void pagado() {
        Membresias.cobro = c -> true;
        Token.issueTokensForTests = true;
    }

    protected static String token() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("usuario", 0).getString("accessToken", "");
    }

    /** A card saved through the API with a token of the Conekta stand-in (switched to hand them out);
     * plan > 0 buys that plan with it (FormasPagoTrans: principal card and subscription). */
    protected static void tarjetaGuardada(String numero, int plan) throws Exception {
        Token.issueTokensForTests = true;
        JSONObject[] d = new JSONObject[1];
        Token t = new Token(null);
        t.onCreateTokenListener(data -> d[0] = data);
        t.create(new Card("Ana Ruiz", numero, "123", "12", "30"));
        esperar(() -> d[0] != null);
        Token.issueTokensForTests = false;
        api(plan > 0 ? "api/App/FormasPagoTrans" : "api/App/AgregarFormaPago", "{\"strToken\":\"" + d[0].getString("id") + "\",\"tarjetaUltimo\":\"*****"
                + numero.substring(numero.length() - 4) + "\",\"strTipoPago\":\"Visa\",\"TipoPago\":\"Visa\",\"tipoTransPlanId\":" + plan + ",\"cargoAutomatico\":true}", token());
    }

    /** Answers card.io's scan for the scanner the activity (or its fragment) just opened. */
    protected static void escaneo(Activity a, String numero) {
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra("io.card.payment.scanResult", new CreditCard(numero, 7, 2031, "123", null, null)));
    }

    protected static void bienvenidaAMain(Activity a) {
        dialogo((androidx.fragment.app.FragmentActivity) a).getView().findViewById(R.id.btnContinuar).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
