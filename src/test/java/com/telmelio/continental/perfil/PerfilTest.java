/*
 * Robolectric tests that open the profile screens from the account view and check what their
 * buttons start: dial, WhatsApp, mail and share intents, the clipboard, permission requests, and
 * the mail bodies the fake server records in servidor.correos. A MainActivity is signed in through
 * entrar and the account view comes from CuentaTest.cuenta. The AppTest helpers click, type and
 * poll with esperar until asynchronous work lands. Two tests change shared server state, either by
 * stopping it or by replacing its "Paises" data, and put it back in finally so later tests see the
 * normal server.
 */
package com.telmelio.continental.perfil;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.telmelio.continental.AppTest;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.login.activarMembresia.recomiendanosTuEmpresa.AfiliarEmpresaActivity;
import com.telmelio.continental.menuPrincipal.perfil.AfiliaTuNegocioActivity;
import com.telmelio.continental.menuPrincipal.perfil.ContactanosActivity;
import com.telmelio.continental.menuPrincipal.perfil.GarantiaDeSatisfaccionActivity;
import com.telmelio.continental.menuPrincipal.perfil.RefiereYGanaActivity;
import com.telmelio.continental.menuPrincipal.perfil.RefiereYGanaInfoActivity;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PerfilTest extends AppTest {

    /**
     * Polls until the shadow activity reports a started intent and returns it. A one-element array
     * holds the result because the lambda may only capture effectively final locals. Each call
     * takes one intent off the queue, so calls must follow their clicks in the same order.
     */
    static Intent enviado(android.app.Activity a) {
        Intent[] i = new Intent[1];
        esperar(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    @Test
    public void contactoYGarantiaAbrenLlamadaWhatsappYCorreo() throws Exception {
        MainActivity m = entrar("contacto@x.mx", false);
        View v = CuentaTest.cuenta(m);
        // The shadow package manager lists com.whatsapp as installed from here on, before the
        // contact screen is opened.
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        shadowOf(m.getPackageManager()).installPackage(wa);
        v.findViewById(R.id.linLayContactanos).performClick();
        ContactanosActivity c = siguiente(m, ContactanosActivity.class);
        clic(c, R.id.btnLlamar);
        // Each enviado call takes the next started intent, so every assertion checks the intent
        // from the click just before it.
        assertEquals(Intent.ACTION_DIAL, enviado(c).getAction());
        clic(c, R.id.btnWhatsapp);
        assertTrue(enviado(c).getDataString().startsWith("https://api.whatsapp.com/send?phone="));
        clic(c, R.id.btnEmail);
        assertEquals("mailto", enviado(c).getData().getScheme());
        v.findViewById(R.id.tVGarantiaDeSatisfaccion).performClick();
        GarantiaDeSatisfaccionActivity g = siguiente(m, GarantiaDeSatisfaccionActivity.class);
        clic(g, R.id.tVDescripcionCorreoGarantiaSatisAct);
        assertEquals(Intent.ACTION_SENDTO, enviado(g).getAction());
        clic(g, R.id.tVDescripcionWhatsappGarantiaSatisAct);
        assertEquals(Intent.ACTION_VIEW, enviado(g).getAction());
        clic(g, R.id.btnVolver);
        assertTrue(g.isFinishing());
    }

    @Test
    public void refiereYGanaCopiaYComparteElCodigo() throws Exception {
        MainActivity m = entrar("refiere@x.mx", true);
        // The code is read from the fake server's user record, so the test compares against what
        // the server handed out rather than a fixed string.
        String codigo = servidor.user("refiere@x.mx").get("codigoReferencia").getAsString();
        CuentaTest.cuenta(m).findViewById(R.id.linLayComparteYGana).performClick();
        RefiereYGanaInfoActivity r = siguiente(m, RefiereYGanaInfoActivity.class);
        assertTrue(textos(r.getWindow().getDecorView()).contains(codigo));
        clic(r, R.id.cVCopiarCodigo);
        assertEquals(codigo, ((ClipboardManager) r.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText());
        clic(r, R.id.cVCompartirMiCodigo);
        // The share click starts a chooser, and the send intent itself travels inside it as
        // EXTRA_INTENT.
        Intent compartir = enviado(r).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(codigo, compartir.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void recomiendaTuEmpresaSinCodigosDePaisPideElegirlo() throws Exception {
        // With the server stopped, no country codes arrive. The form then ends with the "Elige el
        // código de país" error on the phone field. iniciarServidor in finally restarts the server
        // even if an assertion fails.
        detenerServidor();
        try {
            AfiliarEmpresaActivity e = abrir(AfiliarEmpresaActivity.class, null);
            escribir(e, R.id.eTNombreEmpresaAfiliarEmpresaAct, "Aceros SA");
            escribir(e, R.id.eTPersonaResponsableAfiliarEmpresaAct, "Luis Paz");
            escribir(e, R.id.eTTelefonoAfiliarEmpresaAct, "5587654321");
            escribir(e, R.id.eTCorreoAfiliarEmpresaAct, "rh@aceros.mx");
            escribir(e, R.id.eTCorreoRep, "rh@aceros.mx");
            ((Switch) e.findViewById(R.id.swTerminos)).setChecked(true);
            clic(e, R.id.btnAceptarAfiliarEmpresaAct);
            assertEquals("Elige el código de país", ((TextView) e.findViewById(R.id.eTTelefonoAfiliarEmpresaAct)).getError().toString());
        } finally {
            iniciarServidor();
        }
    }

    @Test
    public void afiliaTuNegocioYRecomiendaTuEmpresaLlegan() throws Exception {
        MainActivity m = entrar("afilia@x.mx", false);
        View v = CuentaTest.cuenta(m);
        v.findViewById(R.id.linLayAfiliaNegocio).performClick();
        AfiliaTuNegocioActivity a = siguiente(m, AfiliaTuNegocioActivity.class);
        // Waits until the country spinner has an adapter, meaning the country list loaded, before
        // filling the form. Without it the submit could meet the missing-country case tested
        // above.
        esperar(() -> ((Spinner) a.findViewById(R.id.spnPaises)).getAdapter() != null);
        escribir(a, R.id.eTEstablecimiento, "Tacos Luna");
        escribir(a, R.id.eTNombreContacto, "Ana Luna");
        escribir(a, R.id.eTNumSucursales, "3");
        escribir(a, R.id.eTTelefono, "5512345678");
        escribir(a, R.id.eTCorreo, "tacos@luna.mx");
        escribir(a, R.id.eTCorreoRep, "tacos@luna.mx");
        escribir(a, R.id.eTProducto, "Tacos");
        ((Spinner) a.findViewById(R.id.spnCobertura)).setSelection(1);
        ((Switch) a.findViewById(R.id.swTerminos)).setChecked(true);
        clic(a, R.id.btnContinuar);
        esperar(() -> textos(dialogo(a).getView()).contains("Gracias por compartir los datos"));
        // The newest recorded mail is the one this submit produced. It is also passed as the
        // assertion message, so a failure prints the whole body.
        String c = servidor.correos.get(servidor.correos.size() - 1);
        assertTrue(c, c.contains("\"nombre\":\"Tacos Luna\"") && c.contains("\"nombreContacto\":\"Ana Luna\"") && c.contains("\"tipoCobertura_Id\":2"));
        v.findViewById(R.id.linLayRecomiendaEmpresa).performClick();
        AfiliarEmpresaActivity e = siguiente(m, AfiliarEmpresaActivity.class);
        esperar(() -> ((Spinner) e.findViewById(R.id.spnAfiliarEmpresaAct)).getAdapter() != null);
        escribir(e, R.id.eTNombreEmpresaAfiliarEmpresaAct, "Aceros SA");
        escribir(e, R.id.eTPersonaResponsableAfiliarEmpresaAct, "Luis Paz");
        escribir(e, R.id.eTTelefonoAfiliarEmpresaAct, "5587654321");
        escribir(e, R.id.eTCorreoAfiliarEmpresaAct, "rh@aceros.mx");
        escribir(e, R.id.eTCorreoRep, "rh@aceros.mx");
        ((Switch) e.findViewById(R.id.swTerminos)).setChecked(true);
        clic(e, R.id.btnAceptarAfiliarEmpresaAct);
        esperar(() -> textos(dialogo(e).getView()).contains("Gracias por compartir los datos"));
        assertTrue(servidor.correos.get(servidor.correos.size() - 1).contains("Aceros SA"));
    }

    @Test
    public void afiliaTuNegocioSinListaDePaisesNoSeCierra() throws Exception {
        // Keeps the original entry so finally can restore it for the other tests.
        com.google.gson.JsonElement paises = servidor.data.get("Paises");
        servidor.data.add("Paises", new com.google.gson.JsonObject()); // the country codes answer 500
        try {
            AfiliaTuNegocioActivity a = abrir(AfiliaTuNegocioActivity.class, null);
            // Waits on the coverage spinner, because the country spinner never gets data in this
            // test.
            esperar(() -> ((Spinner) a.findViewById(R.id.spnCobertura)).getAdapter() != null);
            escribir(a, R.id.eTEstablecimiento, "Tacos Luna");
            escribir(a, R.id.eTNombreContacto, "Ana Luna");
            escribir(a, R.id.eTNumSucursales, "3");
            escribir(a, R.id.eTTelefono, "5512345678");
            escribir(a, R.id.eTCorreo, "tacos@luna.mx");
            escribir(a, R.id.eTCorreoRep, "tacos@luna.mx");
            ((Switch) a.findViewById(R.id.swTerminos)).setChecked(true);
            // The mail count taken before the click proves the submit sent nothing. The screen
            // must also stay open with the loading view hidden.
            int correos = servidor.correos.size();
            clic(a, R.id.btnContinuar);
            assertFalse(a.isFinishing());
            assertEquals(View.GONE, a.findViewById(R.id.viewLoading).getVisibility());
            assertEquals(correos, servidor.correos.size());
        } finally {
            servidor.data.add("Paises", paises);
        }
    }

    @Test
    public void refiereYGanaPideLosPermisosQueFaltan() {
        // Only read access is granted, so WRITE_EXTERNAL_STORAGE is the missing permission the
        // share button must request, with request code 1200.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        RefiereYGanaActivity r = abrir(RefiereYGanaActivity.class, null);
        clic(r, R.id.linLayCompartirRefiereYGanaAct);
        assertEquals(1200, shadowOf(r).getLastRequestedPermission().requestCode);
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(r).getLastRequestedPermission().requestedPermissions[0]);
        // Drains every started intent to show that no ACTION_SEND went out while the permission
        // was still missing.
        for (Intent i; (i = shadowOf(r).getNextStartedActivity()) != null; ) assertNotEquals(Intent.ACTION_SEND, i.getAction());
    }
}
