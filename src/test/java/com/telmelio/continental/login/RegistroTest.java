/*
 * Tests sign-up by filling the form through its real widgets: a country spinner, a postal-code
 * search dialog, a gender card and a date picker. It then checks what the server stored for the
 * user and follows the app to activation. A second test checks that an address already registered
 * is refused with the server's message.
 */
package com.telmelio.continental.login;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telmelio.continental.AppTest;
import com.telmelio.continental.R;
import com.telmelio.continental.models.MonedaPais;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register from the first-run menu; a used e-mail is refused. */
public class RegistroTest extends AppTest {

    /** The form filled as a user does: phone code of Colombia, postal code 06700 picked, gender, birth date, terms. */
    private static void llenar(RegistrarseActivity r, String correo, String contrasenia) {
        // The spinner is scanned only once it has items. The loop selects the entry with phone
        // code 57, which later yields +57 followed by the 10 typed digits.
        esperar(() -> ((Spinner) r.findViewById(R.id.spn_paises)).getCount() > 0);
        Spinner paises = r.findViewById(R.id.spn_paises);
        for (int i = 0; i < paises.getCount(); i++)
            if (((MonedaPais) paises.getItemAtPosition(i)).getPhoneCode().equals("57")) paises.setSelection(i);
        escribir(r, R.id.eTNombreRegistrarseFra, "Luisa");
        escribir(r, R.id.eTApellidoPaternoRegistrarseFra, "Pérez");
        escribir(r, R.id.eTCorreoRegistrarseFra, correo);
        escribir(r, R.id.eTCorreoRep, correo);
        escribir(r, R.id.eTNumCel, "5512345678");
        escribir(r, R.id.eTContraRegistrarseFra, contrasenia);
        escribir(r, R.id.eTContraRepRegistrarseFra, contrasenia);
        clic(r, R.id.tVCodigoPostal);
        // The postal-code picker is the dialog tagged "1". Searching 06700 and clicking row 0
        // fills tVCodigoPostal, as the first test checks.
        android.view.View cp = dialogo(r, "1").getView();
        ((TextView) cp.findViewById(R.id.editText)).setText("06700");
        cp.findViewById(R.id.btnBuscar).performClick();
        ListView lista = cp.findViewById(R.id.listView);
        esperar(() -> lista.getAdapter() != null);
        lista.performItemClick(null, 0, 0);
        clic(r, R.id.cVGeneroF);
        clic(r, R.id.tVFechaNac);
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 1990, 4, 12 is sent as 1990-05-12.
        fecha.updateDate(1990, 4, 12);
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the date reach the form before the terms switch is set.
        ShadowLooper.idleMainLooper();
        ((Switch) r.findViewById(R.id.swTerminosYCondiciones)).setChecked(true);
    }

    @Test
    public void registroEntraYPideActivarLaCuenta() {
        MenuNuevoUsuarioRegistroActivity menu = abrir(MenuNuevoUsuarioRegistroActivity.class, null);
        clic(menu, R.id.btnNuevoUsuario);
        RegistrarseActivity r = siguiente(menu, RegistrarseActivity.class);
        llenar(r, "luisa@correo.mx", "corta");
        TextView contrasenia = r.findViewById(R.id.eTContraRegistrarseFra);
        // A 5-character password must put the 8-character rule on the field's error and block
        // sending, so the server has no such user.
        assertTrue(contrasenia.getError().toString().contains("✖Contiene mínimo 8 caracteres"));
        clic(r, R.id.btnSiguienteRegistrarseFra);
        assertNull(servidor.user("luisa@correo.mx"));
        escribir(r, R.id.eTContraRegistrarseFra, "Secreta_1");
        escribir(r, R.id.eTContraRepRegistrarseFra, "Secreta_1");
        // A valid password clears the error; the other fields keep what llenar typed.
        assertNull(contrasenia.getError());
        assertEquals("06700 Cuauhtémoc - Ciudad de México - México", ((TextView) r.findViewById(R.id.tVCodigoPostal)).getText().toString());
        clic(r, R.id.btnSiguienteRegistrarseFra);

        assertEquals("¡Registro completo!", textos(dialogo(r, "registro").getView()).get(0));
        // The registro dialog must open, and the password must not be left in the registrarUsuario
        // preferences.
        assertFalse(r.getSharedPreferences("registrarUsuario", Context.MODE_PRIVATE).contains("contrasenia"));
        JsonObject u = servidor.user("luisa@correo.mx");
        // The server must receive phone code 57 with a leading +, gender id 2 from cVGeneroF, the
        // ISO date and the picked postal code.
        assertEquals("+575512345678", u.get("Telefono").getAsString());
        assertEquals("2", u.get("Genero_Id").getAsString());
        assertEquals("1990-05-12", u.get("FechaNacimiento").getAsString());
        assertEquals("06700", u.get("CodigoPostal").getAsString());
        dialogo(r, "registro").getView().findViewById(R.id.btnPrimario).performClick();
        // Confirming the dialog goes to LoginActivity and then to ActivarCuentaActivity, which
        // must show the registered address.
        ActivarCuentaActivity activar = siguiente(siguiente(r, LoginActivity.class), ActivarCuentaActivity.class);
        assertEquals("luisa@correo.mx", ((TextView) activar.findViewById(R.id.tVCorreo)).getText().toString());
    }

    @Test
    public void correoUsadoSeRechazaConElMensajeDelServidor() throws Exception {
        crearUsuario("usado@correo.mx", "Secreta#1", false);
        RegistrarseActivity r = abrir(RegistrarseActivity.class, null);
        llenar(r, "usado@correo.mx", "Otra$Clave2");
        clic(r, R.id.btnSiguienteRegistrarseFra);
        // The refusal text comes from the server and names the address that is already in use.
        assertTrue(textos(dialogo(r, "advertencia").getView()).contains("El correo usado@correo.mx ya está registrado."));
    }
}
