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

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.telmelio.continental.services.ApiClient;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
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

    /** Answers still on their way are taken in by this test, not by the next one. */
    @After
    public void esperarRespuestas() {
        esperar(() -> true);
    }

    @AfterClass
    public static void detenerServidor() {
        servidor.stop();
    }

    /**
     * Runs the main looper until no request is on its way and the condition holds (network answers
     * arrive on other threads; an earlier answer still to come could undo what the test checks).
     */
    protected static void esperar(Callable<Boolean> condicion) {
        esperar(condicion, true);
    }

    /** As above; with sinPeticiones false, a request that the test holds on the server may stay open. */
    protected static void esperar(Callable<Boolean> condicion, boolean sinPeticiones) {
        long fin = System.currentTimeMillis() + 10000;
        Dispatcher peticiones = ((OkHttpClient) ApiClient.getApiClient().callFactory()).dispatcher();
        try {
            while (System.currentTimeMillis() < fin) {
                shadowOf(Looper.getMainLooper()).idle();
                if ((!sinPeticiones || peticiones.runningCallsCount() + peticiones.queuedCallsCount() == 0) && condicion.call()) return;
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
        esperar(() -> { // skips intents to no screen of the app (permission requests, ACTION_VIEW)
            while ((i[0] = shadowOf(desde).getNextStartedActivity()) != null) if (i[0].getComponent() != null) return true;
            return false;
        });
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

    /** The dialog fragment shown under the tag, waiting for it. */
    protected static DialogFragment dialogo(FragmentActivity a, String tag) {
        esperar(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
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

    /** Robolectric installs no content provider of the manifest; Picasso.get() needs its own. */
    @Before
    public void instalarPicasso() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /** POST to the stub server's API (JSON, or a form for "Login"); answers the body. */
    protected static String api(String ruta, String cuerpo, String token) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://localhost:" + servidor.port() + "/" + ruta).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", ruta.equals("Login") ? "application/x-www-form-urlencoded" : "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().write(cuerpo.getBytes("UTF-8"));
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Last word of the last e-mail the server printed for the address (activation code, temporary password). */
    protected static String ultimoCorreo(String correo) {
        for (int i = servidor.correos.size() - 1; ; i--)
            if (servidor.correos.get(i).startsWith("[correo] " + correo + " "))
                return servidor.correos.get(i).substring(servidor.correos.get(i).lastIndexOf(' ') + 1);
    }

    /** A user registered through the server's API as RegistrarseActivity does; if asked, validated with the e-mailed code. */
    protected static void crearUsuario(String correo, String contrasenia, boolean validado) throws Exception {
        api("api/App/NuevoUsuario", "{\"Nombre\":\"Ana\",\"APaterno\":\"Ruiz\",\"Email\":\"" + correo + "\",\"Password\":\""
                + contrasenia + "\",\"Genero_Id\":2,\"FechaNacimiento\":\"1990-05-12\"}", null);
        if (!validado) return;
        String t = api("Login", "grant_type=password&username=" + correo + "&password=" + contrasenia, null).replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        api("api/App/ValidaEmail", "{\"CodigoRegistro\":\"" + ultimoCorreo(correo) + "\"}", t);
    }

    /** A new validated user, logged in by LoginActivity (session in prefs). */
    protected static String sesion(String correo) throws Exception {
        crearUsuario(correo, "Clave_123", true);
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("inicioSesion", 0).edit().putString("correoElectronico", correo).commit();
        Activity login = abrir(com.telmelio.continental.login.LoginActivity.class, new Intent().putExtra("iniciarSesion", true).putExtra("password", "Clave_123"));
        esperar(() -> shadowOf(login).getNextStartedActivity() != null);
        return correo;
    }

    /** A new validated user; a member also buys plan 1 through the API with a card the Conekta stand-in
     *  tokenizes (payments switched to paid only meanwhile). Logs in through LoginActivity: its MainActivity. */
    protected static MainActivity entrar(String email, boolean miembro) throws Exception {
        crearUsuario(email, "Clave_123", true);
        if (miembro) {
            String t = api("Login", "grant_type=password&username=" + email + "&password=Clave_123", null).replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
            java.util.function.Predicate<com.google.gson.JsonObject> cobro = stubserver.Membresias.cobro;
            stubserver.Membresias.cobro = x -> true;
            io.conekta.conektasdk.Token.issueTokensForTests = true;
            try {
                io.conekta.conektasdk.Token k = new io.conekta.conektasdk.Token(null);
                String[] id = new String[1];
                k.onCreateTokenListener(d -> id[0] = d.optString("id"));
                k.create(new io.conekta.conektasdk.Card("Ana Ruiz", "4242424242424242", "123", "12", "30"));
                esperar(() -> id[0] != null);
                api("api/App/FormasPagoTrans", "{strToken:'" + id[0] + "',tarjetaUltimo:'*****4242',tipoTransPlanId:1,TipoPago:'Visa',cargoAutomatico:true,Name:'Ana Ruiz'}", t);
            } finally {
                stubserver.Membresias.cobro = cobro;
                io.conekta.conektasdk.Token.issueTokensForTests = false;
            }
        }
        com.telmelio.continental.login.LoginActivity login = abrir(com.telmelio.continental.login.LoginActivity.class, null);
        escribir(login, R.id.eTCorreoLoginFra, email);
        escribir(login, R.id.eTContraLoginFra, "Clave_123");
        clic(login, R.id.btnIngresarLoginFra);
        return siguiente(login, MainActivity.class);
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    protected static void devolver(Activity a, Activity hijo) {
        esperar(hijo::isFinishing);
        shadowOf(a).receiveResult(hijo.getIntent(), shadowOf(hijo).getResultCode(), shadowOf(hijo).getResultIntent());
    }

    protected static String texto(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
}
