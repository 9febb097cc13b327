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

    /** Registers and activates a user through the server's HTTP API; answers a bearer token. */
    protected static String registrar(String correo) throws Exception {
        http("api/App/NuevoUsuario", null, "{Email:'" + correo + "',Password:'Clave123',Nombre:'Ana',APaterno:'Luna',AMaterno:'Sol',"
                + "Telefono:'+525512345678',Genero_Id:2,FechaNacimiento:'1990-05-01T00:00:00',CodigoPostal_Id:1,Municipio_Id:901,Estado_Id:9,Pais_Id:1}");
        String t = new com.google.gson.JsonParser().parse(http("Login", null, "grant_type=password&username=" + correo + "&password=Clave123"))
                .getAsJsonObject().get("access_token").getAsString(), c = servidor.correos.get(servidor.correos.size() - 1);
        http("api/App/ValidaEmail", t, "{CodigoRegistro:'" + c.substring(c.length() - 6) + "'}");
        return t;
    }

    /** Logs a registered user in through LoginActivity; the MainActivity it opens. */
    protected static MainActivity entrar(String correo) {
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("inicioSesion", 0).edit().putString("correoElectronico", correo).commit();
        return siguiente(abrir(com.telmelio.continental.login.LoginActivity.class, new Intent().putExtra("iniciarSesion", true).putExtra("password", "Clave123")), MainActivity.class);
    }

    /** POSTs a body to the stub server (with a bearer token if given) and answers the body. */
    protected static String http(String ruta, String token, String cuerpo) throws Exception {
        java.net.HttpURLConnection h = (java.net.HttpURLConnection) new java.net.URL("http://localhost:" + servidor.port() + "/" + ruta).openConnection();
        h.setDoOutput(true);
        if (token != null) h.setRequestProperty("Authorization", "Bearer " + token);
        h.getOutputStream().write(cuerpo.getBytes("UTF-8"));
        return new String((h.getResponseCode() < 400 ? h.getInputStream() : h.getErrorStream()).readAllBytes(), "UTF-8");
    }
}
