package com.telmelio.continental;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stub server in-process, and helpers to walk the screens as a user. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected static StubServer servidor;

    @BeforeClass
    public static void iniciarServidor() throws Exception {
        servidor = StubServer.start(0, System.getProperty("stub.data", "stubs/server/data.json"));
        System.setProperty("continental.api", "http://localhost:" + servidor.port() + "/");
    }

    /** Robolectric installs no content provider by itself; Picasso takes its context from its own. */
    @org.junit.Before
    public void picasso() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @AfterClass
    public static void detenerServidor() {
        servidor.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void esperar(Callable<Boolean> condicion) {
        long fin = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < fin) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condicion.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condición no cumplida a tiempo");
    }

    protected static <A extends Activity> A abrir(Class<A> clase, Intent intent) {
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** Waits for the screen the activity starts next and opens it as Android would. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A siguiente(Activity desde, Class<A> clase) {
        Intent[] i = new Intent[1];
        esperar(() -> (i[0] = shadowOf(desde).getNextStartedActivity()) != null);
        if (!clase.getName().equals(i[0].getComponent().getClassName()))
            fail("se abrió " + i[0].getComponent().getClassName() + " y no " + clase.getName());
        return abrir(clase, i[0]);
    }

    protected static void clic(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void escribir(Activity a, int id, String texto) {
        ((TextView) a.findViewById(id)).setText(texto);
    }

    /** The dialog fragment shown now, waiting for it. */
    protected static DialogFragment dialogo(FragmentActivity a) {
        DialogFragment[] d = new DialogFragment[1];
        esperar(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof DialogFragment && f.getView() != null) d[0] = (DialogFragment) f;
            return d[0] != null;
        });
        return d[0];
    }

    /** Visible texts under a view, in order. */
    public static List<String> textos(View v) {
        List<String> r = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return r;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) r.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r.addAll(textos(((ViewGroup) v).getChildAt(i)));
        return r;
    }

    /** POST to the stub server (JSON body, or a form for Login) with an optional bearer token; answers the body. */
    protected static String api(String ruta, String token, String cuerpo) throws Exception {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(System.getProperty("continental.api") + ruta)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.get(ruta.equals("Login") ? "application/x-www-form-urlencoded" : "application/json"), cuerpo));
        if (token != null) b.header("Authorization", "Bearer " + token);
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(b.build()).execute()) { return r.body().string(); }
    }

    /** A user registered and validated through the server's HTTP API; a member also buys plan 1 with a card
     *  the Conekta stand-in tokenizes (both switched to paid only meanwhile). Logs in through LoginActivity. */
    protected static MainActivity entrar(String email, boolean miembro) throws Exception {
        api("api/App/NuevoUsuario", null, "{Email:'" + email + "',Password:'Clave123',Nombre:'Ana',APaterno:'Ruiz'}");
        String t = new com.google.gson.JsonParser().parse(api("Login", null, "grant_type=password&username=" + email + "&password=Clave123"))
                .getAsJsonObject().get("access_token").getAsString(), c = servidor.correos.get(servidor.correos.size() - 1);
        api("api/App/ValidaEmail", t, "{CodigoRegistro:'" + c.substring(c.length() - 6) + "'}");
        if (miembro) {
            java.util.function.Predicate<com.google.gson.JsonObject> cobro = stubserver.Membresias.cobro;
            stubserver.Membresias.cobro = x -> true;
            io.conekta.conektasdk.Token.issueTokensForTests = true;
            try {
                io.conekta.conektasdk.Token k = new io.conekta.conektasdk.Token(null);
                String[] id = new String[1];
                k.onCreateTokenListener(d -> id[0] = d.optString("id"));
                k.create(new io.conekta.conektasdk.Card("Ana Ruiz", "4242424242424242", "123", "12", "30"));
                esperar(() -> id[0] != null);
                api("api/App/FormasPagoTrans", t, "{strToken:'" + id[0] + "',tarjetaUltimo:'*****4242',tipoTransPlanId:1,TipoPago:'Visa',cargoAutomatico:true,Name:'Ana Ruiz'}");
            } finally {
                stubserver.Membresias.cobro = cobro;
                io.conekta.conektasdk.Token.issueTokensForTests = false;
            }
        }
        com.telmelio.continental.login.LoginActivity login = abrir(com.telmelio.continental.login.LoginActivity.class, null);
        escribir(login, R.id.eTCorreoLoginFra, email);
        escribir(login, R.id.eTContraLoginFra, "Clave123");
        clic(login, R.id.btnIngresarLoginFra);
        return siguiente(login, MainActivity.class);
    }

    /** The dialog shown under a tag, waiting for it. */
    protected static DialogFragment dialogo(FragmentActivity a, String tag) {
        esperar(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    protected static void devolver(Activity a, Activity hijo) {
        esperar(hijo::isFinishing);
        shadowOf(a).receiveResult(hijo.getIntent(), shadowOf(hijo).getResultCode(), shadowOf(hijo).getResultIntent());
    }

    protected static String texto(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
}
