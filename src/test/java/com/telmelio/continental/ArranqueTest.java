/*
 * Robolectric tests of the launch path against the stub server. Depending on earlier launches and
 * the server's VersionApp record, SplashActivity opens the first-run menu, the login screen or the
 * update screen. version edits the first VersionApp entry of the server's in-memory data.
 * restaurar puts "1.0" and not-required back after every test, so a changed version does not reach
 * the next test.
 */
package com.telmelio.continental;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.telmelio.continental.login.LoginActivity;
import com.telmelio.continental.login.MenuNuevoUsuarioRegistroActivity;
import com.telmelio.continental.login.RegistrarseActivity;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start with its version check, and the first-run menu. */
public class ArranqueTest extends AppTest {

    private static JsonObject version(String android, boolean necesario) {
        // Edits the server's live JSON in place, so the app's next version request sees the
        // change. The same object is returned.
        JsonObject v = servidor.data.getAsJsonArray("VersionApp").get(0).getAsJsonObject();
        v.addProperty("versionAndroid", android);
        v.addProperty("esNecesario", necesario);
        return v;
    }

    @After
    public void restaurar() {
        // Runs after each test, including tests that never changed the version.
        version("1.0", false);
    }

    @Test
    public void primeraVezMenuYaTengoCuentaYLuegoLogin() {
        // Robolectric starts each test with empty preferences, so each test begins as a first run.
        SplashActivity splash = abrir(SplashActivity.class, null);
        MenuNuevoUsuarioRegistroActivity menu = siguiente(splash, MenuNuevoUsuarioRegistroActivity.class);
        // When going to the menu, the splash finishes itself.
        assertTrue(splash.isFinishing());
        clic(menu, R.id.btnYaTengoCuenta);
        siguiente(menu, LoginActivity.class);
        // A second launch skips the menu and goes straight to login, so going through the menu is
        // remembered between launches.
        siguiente(abrir(SplashActivity.class, null), LoginActivity.class);
    }

    @Test
    public void nuevoUsuarioAbreElRegistroYLuegoLogin() {
        MenuNuevoUsuarioRegistroActivity menu = siguiente(abrir(SplashActivity.class, null), MenuNuevoUsuarioRegistroActivity.class);
        clic(menu, R.id.btnNuevoUsuario);
        RegistrarseActivity registro = siguiente(menu, RegistrarseActivity.class);
        // Here the menu finishes itself once the registration screen opens.
        assertTrue(menu.isFinishing());
        clic(registro, R.id.tVYaTengoCuentaRegistrarseFra);
        LoginActivity login = siguiente(registro, LoginActivity.class);
        // Waits for the loading overlay to hide, so the absence of the "advertencia" dialog is
        // checked only after login has settled.
        esperar(() -> login.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        assertNull(login.getSupportFragmentManager().findFragmentByTag("advertencia"));
        siguiente(abrir(SplashActivity.class, null), LoginActivity.class);
    }

    @Test
    public void actualizacionObligatoriaNoDejaPasar() {
        // A newer version marked as required sends the splash to the update screen instead of the
        // menu.
        version("1.1", true);
        ActualizaAppActivity a = siguiente(abrir(SplashActivity.class, null), ActualizaAppActivity.class);
        // With a required update, the header that would let the user continue is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.linLayBackEncabezado).getVisibility());
        // Back and then the store icon: only the store intent is started and the screen stays
        // open, so neither path lets the user past.
        a.onBackPressed();
        clic(a, R.id.iVPlayStore);
        Intent tienda = shadowOf(a).getNextStartedActivity();
        // The store link is built from the application id.
        assertEquals("market://details?id=com.telmelio.continental", tienda.getDataString());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void actualizacionOpcionalContinuaConElEncabezado() {
        // A newer version that is not required still shows the update screen, but its header leads
        // on to the first-run menu.
        version("1.0.1", false);
        ActualizaAppActivity a = siguiente(abrir(SplashActivity.class, null), ActualizaAppActivity.class);
        clic(a, R.id.linLayBackEncabezado);
        siguiente(a, MenuNuevoUsuarioRegistroActivity.class);
    }
}
