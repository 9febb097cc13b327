/*
 * Tests account recovery. An unknown address is refused, and a known one is mailed a temporary
 * password. Logging in with it must lead to the change-password screen, and the new password must
 * then log in from a fresh LoginActivity.
 */
package com.telmelio.continental.login;

import com.telmelio.continental.AppTest;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.menuPrincipal.perfil.configuracion.CambiarContraseniaActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Recover the account with a temporary password, then change it (wrong current one refused). */
public class RecuperarCuentaTest extends AppTest {

    private static LoginActivity ingresar(LoginActivity login, String contrasenia) {
        // Always the account created in the test; the login screen is returned so the caller
        // chooses which activity to expect next.
        escribir(login, R.id.eTCorreoLoginFra, "fer@correo.mx");
        escribir(login, R.id.eTContraLoginFra, contrasenia);
        clic(login, R.id.btnIngresarLoginFra);
        return login;
    }

    @Test
    public void contraseniaTemporalLlevaACambiarlaYLaNuevaSirve() throws Exception {
        crearUsuario("fer@correo.mx", "Secreta#1", true);
        LoginActivity login = abrir(LoginActivity.class, null);
        clic(login, R.id.tVOlvideMiContraLoginFra);
        RecuperarCuentaActivity recuperar = siguiente(login, RecuperarCuentaActivity.class);
        escribir(recuperar, R.id.eTCorreoRecuperarCuentaAct, "nadie@correo.mx");
        escribir(recuperar, R.id.eTCorreoRep, "nadie@correo.mx");
        clic(recuperar, R.id.btnEnviarRecuperarCuentaAct);
        // An address with no account must be refused in mensajeDialog.
        assertTrue(textos(dialogo(recuperar, "mensajeDialog").getView()).contains("No hay una cuenta con ese correo."));
        escribir(recuperar, R.id.eTCorreoRecuperarCuentaAct, "fer@correo.mx");
        escribir(recuperar, R.id.eTCorreoRep, "fer@correo.mx");
        clic(recuperar, R.id.btnEnviarRecuperarCuentaAct);
        dialogo(recuperar, "hecho").getView().findViewById(R.id.btnPrimario).performClick();
        // The temporary password is read from the last mail to the account, after the hecho dialog
        // is confirmed.
        String temporal = ultimoCorreo("fer@correo.mx");

        login = ingresar(siguiente(recuperar, LoginActivity.class), temporal);
        CambiarContraseniaActivity cambiar = siguiente(login, CambiarContraseniaActivity.class);
        // The original password is refused as the current one, so only the temporary password
        // counts after recovery.
        escribir(cambiar, R.id.eTContraseniaActual, "Secreta#1");
        escribir(cambiar, R.id.eTContraseniaNueva, "Nueva#2024");
        escribir(cambiar, R.id.eTContraseniaNuevaRep, "Nueva#2024");
        clic(cambiar, R.id.btnGuardar);
        assertTrue(textos(dialogo(cambiar, "advertencia").getView()).contains("La contraseña actual no es correcta."));
        escribir(cambiar, R.id.eTContraseniaActual, temporal);
        clic(cambiar, R.id.btnGuardar);
        dialogo(cambiar, "hecho").getView().findViewById(R.id.btnPrimario).performClick();
        siguiente(cambiar, MainActivity.class);

        // The new password must also work from a fresh LoginActivity.
        siguiente(ingresar(abrir(LoginActivity.class, null), "Nueva#2024"), MainActivity.class);
    }
}
