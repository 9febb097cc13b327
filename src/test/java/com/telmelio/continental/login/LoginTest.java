/*
 * Tests login through the real LoginActivity form against the test server. The cases are a wrong
 * password and then the right one, a second start through SplashActivity that must log in on the
 * stored refresh token, and a cleared token set that must send MainActivity back to LoginActivity
 * to log in again. Two more cover the bare form when both flags are false and an empty 204 reply
 * from POST /Login.
 */
package com.telmelio.continental.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.telmelio.continental.AppTest;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.SplashActivity;
import com.telmelio.continental.models.Usuario;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Log in, automatic login by refresh token on the next start, re-login after a 401. */
public class LoginTest extends AppTest {

    private static MainActivity entrar(String correo, String contrasenia) {
        // Shared login path: type both fields, press the login button, and expect MainActivity
        // next.
        LoginActivity login = abrir(LoginActivity.class, null);
        escribir(login, R.id.eTCorreoLoginFra, correo);
        escribir(login, R.id.eTContraLoginFra, contrasenia);
        clic(login, R.id.btnIngresarLoginFra);
        return siguiente(login, MainActivity.class);
    }

    @Test
    public void contraseniaErroneaMuestraErrorYLaBuenaEntraComoInvitado() throws Exception {
        crearUsuario("ana@correo.mx", "Secreta#1", true);
        LoginActivity login = abrir(LoginActivity.class, null);
        escribir(login, R.id.eTCorreoLoginFra, "ana@correo.mx");
        escribir(login, R.id.eTContraLoginFra, "Otra#1234");
        clic(login, R.id.btnIngresarLoginFra);
        // A wrong password must keep the user on LoginActivity with the advertencia dialog; the
        // same screen then accepts the right password.
        assertTrue(textos(dialogo(login, "advertencia").getView()).contains("El correo o la contraseña son incorrectos."));
        escribir(login, R.id.eTContraLoginFra, "Secreta#1");
        clic(login, R.id.btnIngresarLoginFra);
        MainActivity main = siguiente(login, MainActivity.class);
        // A successful login must pass the renewal extra as true and store the profile in the
        // usuario preferences, for example gender id 2.
        assertTrue(main.getIntent().getBooleanExtra(main.getString(R.string.show_renueva_membresia), false));
        SharedPreferences usuario = main.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        assertEquals("Ana", usuario.getString("nombre", ""));
        assertEquals(2, usuario.getInt("idGenero", 0));
    }

    @Test
    public void siguienteInicioEntraConElRefreshToken() throws Exception {
        crearUsuario("beto@correo.mx", "Secreta#1", true);
        MainActivity main = entrar("beto@correo.mx", "Secreta#1");
        SharedPreferences sesion = main.getSharedPreferences("inicioSesion", Context.MODE_PRIVATE);
        String refresh = sesion.getString("refreshToken", "");
        // This prepares a second start: not the first run, and no saved password. SplashActivity
        // must route to LoginActivity, which must reach MainActivity on the refresh token alone
        // and store a new one in its place.
        main.getSharedPreferences("primeraVezIniciaApp", Context.MODE_PRIVATE).edit().putBoolean("isPrimeraVez", false).commit();
        Usuario.setContraseniaSharedP("", main);
        LoginActivity login = siguiente(abrir(SplashActivity.class, null), LoginActivity.class);
        siguiente(login, MainActivity.class);
        assertNotEquals(refresh, sesion.getString("refreshToken", ""));
    }

    @Test
    public void sesionCaducadaVuelveAEntrarConLaContraseniaGuardada() throws Exception {
        crearUsuario("caro@correo.mx", "Secreta#1", true);
        MainActivity main = entrar("caro@correo.mx", "Secreta#1");
        // The password must not be kept in inicioSesion after a normal login.
        assertFalse(main.getSharedPreferences("inicioSesion", Context.MODE_PRIVATE).contains("contrasenia"));
        // With the server's tokens cleared, the next call from tab 2 must send MainActivity to
        // LoginActivity with tokenCaducado true.
        servidor.tokens.clear();
        main.goToTab(2);
        LoginActivity login = siguiente(main, LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("tokenCaducado", false));
        siguiente(login, MainActivity.class);
        // Logging in again needs no typing and issues exactly one token; opening LoginActivity
        // again with tokenCaducado adds a second.
        assertEquals(1, servidor.tokens.size());
        siguiente(abrir(LoginActivity.class, new Intent().putExtra("tokenCaducado", true)), MainActivity.class);
        assertEquals(2, servidor.tokens.size());
    }

    @Test
    public void sinIniciarSesionNiTokenCaducadoMuestraElFormulario() {
        LoginActivity login = abrir(LoginActivity.class, new Intent().putExtra("iniciarSesion", false).putExtra("tokenCaducado", false));
        // With both extras false, the form must show without the loading overlay.
        assertEquals(View.GONE, login.findViewById(R.id.viewLoading).getVisibility());
    }

    @Test
    public void loginSinContenidoMuestraElAvisoYElFormulario() throws Exception {
        // POST /Login now answers 204 with an empty body, so the app must show its no-description
        // message and hide the loading view.
        servidor.on("POST /Login", false, r -> { throw new StubServer.Http(204, ""); });
        try {
            LoginActivity login = abrir(LoginActivity.class, null);
            escribir(login, R.id.eTCorreoLoginFra, "dani@correo.mx");
            escribir(login, R.id.eTContraLoginFra, "Secreta#1");
            clic(login, R.id.btnIngresarLoginFra);
            assertTrue(textos(dialogo(login, "advertencia").getView()).contains("No hay descripción del error en el servicio."));
            esperar(() -> login.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        } finally {
            // Restarting the server in finally brings back its usual handlers for later tests,
            // even when an assertion above fails.
            detenerServidor();
            iniciarServidor();
        }
    }
}
