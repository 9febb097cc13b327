/*
 * Tests the activation screen that a login with a not-yet-activated user leads to. A wrong code
 * and a resend each show a dialog, and going back logs the user out. The e-mailed code leads to
 * the membership screen, where guest mode opens MainActivity.
 */
package com.telmelio.continental.login;

import android.content.Context;
import android.view.View;

import com.telmelio.continental.AppTest;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.login.activarMembresia.ActivarMembresiaActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Activation with the e-mailed code, and guest mode from the membership menu. */
public class ActivacionTest extends AppTest {

    private static ActivarCuentaActivity activar(String correo) throws Exception {
        // The last argument is false, unlike LoginTest, which passes true and lands on
        // MainActivity; here the login must stop at ActivarCuentaActivity.
        crearUsuario(correo, "Secreta#1", false);
        LoginActivity login = abrir(LoginActivity.class, null);
        escribir(login, R.id.eTCorreoLoginFra, correo);
        escribir(login, R.id.eTContraLoginFra, "Secreta#1");
        clic(login, R.id.btnIngresarLoginFra);
        return siguiente(login, ActivarCuentaActivity.class);
    }

    @Test
    public void codigoErroneoReenvioYAtrasCierraSesion() throws Exception {
        ActivarCuentaActivity a = activar("dani@correo.mx");
        escribir(a, R.id.eTCodigoActivarCuentaAct, "12345");
        clic(a, R.id.btnAceptarActivarCuentaAct);
        assertTrue(textos(dialogo(a, "advertencia").getView()).contains("El código de activación no es válido."));
        clic(a, R.id.tVReenviarCorreoActivarCuentaAct);
        assertTrue(textos(dialogo(a, "hecho").getView()).contains("Te enviamos un nuevo código de activación a dani@correo.mx"));
        // Going back must return to LoginActivity and empty both the inicioSesion and usuario
        // preference files.
        a.onBackPressed();
        siguiente(a, LoginActivity.class);
        assertTrue(a.getSharedPreferences("inicioSesion", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(a.getSharedPreferences("usuario", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void codigoBuenoYModoInvitadoEntraAlInicio() throws Exception {
        ActivarCuentaActivity a = activar("eva@correo.mx");
        // ultimoCorreo supplies the code mailed to this address; after it is accepted, the server
        // must mark the e-mail as validated.
        escribir(a, R.id.eTCodigoActivarCuentaAct, ultimoCorreo("eva@correo.mx"));
        clic(a, R.id.btnAceptarActivarCuentaAct);
        ActivarMembresiaActivity membresia = siguiente(a, ActivarMembresiaActivity.class);
        assertTrue(servidor.user("eva@correo.mx").get("correoValidado").getAsBoolean());
        // Guest mode must be offered. Continuing in the invitado dialog must open MainActivity and
        // finish the membership screen.
        assertEquals(View.VISIBLE, membresia.findViewById(R.id.linLayModoInvitado).getVisibility());
        clic(membresia, R.id.linLayModoInvitado);
        dialogo(membresia, "invitado").getView().findViewById(R.id.btnContinuar).performClick();
        siguiente(membresia, MainActivity.class);
        assertTrue(membresia.isFinishing());
    }
}
