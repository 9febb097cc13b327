/*
 * Covers the coupon flow behind a promotion: generating a code, showing it as a QR code and a
 * barcode, applying the amount saved, sharing the saving, and reporting a problem with a ticket
 * photo. Each test signs in as its own user and drives GenerarCodigoActivity and its dialogs. It
 * then reads that user's first coupon or incident on the server, coupons through cupon(). Some
 * tests replace the server's GeneraCupon handler and put back the kept one in finally. Others
 * rebuild a screen through an ActivityController to check that open dialogs are dropped on
 * recreation and that the amount is sent only once.
 */
package com.telmelio.continental.menuPrincipal.generarCodigoPromocion;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.telmelio.continental.AppTest;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.IngresaMontoAhorradoDialog;
import com.telmelio.continental.menuPrincipal.ofertas.PromocionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test that reads a coupon signs in with a distinct email, so index 0 of that user's coupon
 * list is the coupon that test produced.
 */
public class CuponTest extends AppTest {

    /** The user's coupon on the server. */
    static JsonObject cupon(String email) {
        // Throws if the user has no coupon yet, so it is called only after the code has been
        // shown.
        return servidor.user(email).getAsJsonArray("_Cupones").get(0).getAsJsonObject();
    }

    static void boton(DialogFragment d, int id) {
        // Needs the dialog's view to exist, so it is called on a dialog already returned by
        // dialogo.
        d.getView().findViewById(id).performClick();
    }

    /** GenerarCodigoActivity opened from the host for a result, as the favourites list does, once its code is shown. */
    static GenerarCodigoActivity generar(MainActivity main, int promocion, int sucursal) {
        main.startActivityForResult(new Intent(main, GenerarCodigoActivity.class).putExtra("idPromocion", promocion).putExtra("idPromocionesSucursal", sucursal), 666);
        GenerarCodigoActivity g = siguiente(main, GenerarCodigoActivity.class);
        // Returns once the code label carries its prefix, which means the server has answered with
        // the code.
        esperar(() -> texto(g, R.id.tVCodigoDeCuponGenerarCodigoAct).startsWith("Código de cupón: "));
        return g;
    }

    @Test
    public void usarCupon() throws Exception {
        MainActivity main = entrar("cupon@prueba.mx", true);
        main.startActivityForResult(new Intent(main, PromocionActivity.class).putExtra("idPromocion", 1), 666);
        PromocionActivity p = siguiente(main, PromocionActivity.class);
        // The generate button shows only after the promotion is loaded.
        esperar(() -> p.findViewById(R.id.btnGenerarCodigoPromocionesAct).getVisibility() == View.VISIBLE);
        clic(p, R.id.btnGenerarCodigoPromocionesAct);
        // Generating first asks for confirmation in the "dialog" fragment.
        boton(dialogo(p, "dialog"), R.id.btnPrimario);
        GenerarCodigoActivity g = siguiente(p, GenerarCodigoActivity.class);
        esperar(() -> texto(g, R.id.tVCodigoDeCuponGenerarCodigoAct).startsWith("Código de cupón: "));
        String codigo = cupon("cupon@prueba.mx").get("CodigoPromocion").getAsString();
        // The label is the prefix followed by exactly the code the server stored.
        assertEquals("Código de cupón: " + codigo, texto(g, R.id.tVCodigoDeCuponGenerarCodigoAct));
        clic(g, R.id.iVGenerarQr);
        DialogFragment qr = dialogo(g, "qrDialog");
        assertNotNull(((ImageView) qr.getView().findViewById(R.id.iVQrDialogQr)).getDrawable());
        boton(qr, R.id.btnVolver);
        clic(g, R.id.iVGenerarBarCode);
        // The barcode is also behind a confirmation. While its dialog is open the screen is forced
        // to landscape, and closing it brings back portrait.
        boton(dialogo(g, "dialog"), R.id.btnPrimario);
        DialogFragment barras = dialogo(g, "barcode");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, g.getRequestedOrientation());
        boton(barras, R.id.btnVolver);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, g.getRequestedOrientation());
        // No amount typed: the dialog asks for it and applies the coupon.
        clic(g, R.id.btnFinalizarGenerarCodigoAct);
        DialogFragment monto = dialogo(g, "advertencia");
        ((TextView) monto.getView().findViewById(R.id.eTMontoAhorrado)).setText("150");
        boton(monto, R.id.btnFinalizar);
        // Applying the amount opens the "promocion" dialog, whose share row leads to the sharing
        // screen.
        boton(dialogo(g, "promocion"), R.id.linLayCompartir);
        CompartirAhorroActivity c = siguiente(g, CompartirAhorroActivity.class);
        assertTrue(cupon("cupon@prueba.mx").get("Aplicado").getAsBoolean());
        assertEquals(150, cupon("cupon@prueba.mx").get("Ahorro").getAsDouble(), 0);
        // The sucursal id 101 is not passed by the test, since the promotion screen was opened
        // with idPromocion only.
        assertEquals(101, c.getIntent().getIntExtra("idPromocionesSucursales", 0));
        assertEquals("La Casona Mexicana", texto(c, R.id.tVNombreEstablecimientoCompartirAhorroAct));
        // Sharing names the capture by its date, with no spaces or colons.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clic(c, R.id.linLayCompartirCompartirAhorro);
        Intent compartir = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        String imagen = ((Uri) compartir.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
        // The image travels as EXTRA_STREAM, and its file name may hold only digits, underscores
        // and hyphens before ".jpeg".
        assertTrue(imagen, imagen.matches("[0-9_-]+\\.jpeg"));
        clic(c, R.id.btnFinalizarCompartirAhorroAct);
        siguiente(c, MainActivity.class);
    }

    @Test
    public void cuantoAhorrasteAplicaElPendiente() throws Exception {
        MainActivity main = entrar("ahorro@prueba.mx", true);
        // The code is generated but no amount is entered, so the coupon is left pending.
        generar(main, 1, 101);
        // The app starts again with the coupon not applied.
        MainActivity otra = abrir(MainActivity.class, new Intent());
        // The new MainActivity asks for the pending saving in "dinosCuantoAhorraste", naming the
        // establishment of sucursal 101.
        DialogFragment d = dialogo(otra, "dinosCuantoAhorraste");
        assertEquals("La Casona Mexicana", ((TextView) d.getView().findViewById(R.id.tVNombreEstablecimiento)).getText().toString());
        ((TextView) d.getView().findViewById(R.id.eTAhorro)).setText("80");
        boton(d, R.id.btnContinuar);
        esperar(() -> cupon("ahorro@prueba.mx").get("Aplicado").getAsBoolean());
        assertEquals(80, cupon("ahorro@prueba.mx").get("Ahorro").getAsDouble(), 0);
        // The dialog closes once the server has the amount.
        esperar(() -> otra.getSupportFragmentManager().findFragmentByTag("dinosCuantoAhorraste") == null);
    }

    @Test
    public void reportarProblemaConFotoDelTicket() throws Exception {
        // Both permissions are granted first, so the send dialog goes straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = entrar("problema@prueba.mx", true);
        GenerarCodigoActivity g = generar(main, 1, 101);
        clic(g, R.id.linLayProblemaConPromo);
        ProblemaConLaPromocionActivity r = siguiente(g, ProblemaConLaPromocionActivity.class);
        escribir(r, R.id.eTTelefonoProblemaConLaPromoAct, "5512345678");
        escribir(r, R.id.eTMensajeProblemaConLaPromoAct, "No aplicaron el descuento");
        clic(r, R.id.btnEnviarProblemaConLaPromoAct);
        // Sending without a photo asks for one, and its primary button opens the camera.
        boton(dialogo(r, "dialog"), R.id.btnPrimario);
        Intent camara = shadowOf(r).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        byte[] foto = "foto del ticket".getBytes();
        // The test acts as the camera, writing the bytes to the file named in EXTRA_OUTPUT before
        // returning RESULT_OK.
        Files.write(new File(((Uri) camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), foto);
        shadowOf(r).receiveResult(camara, Activity.RESULT_OK, null);
        clic(r, R.id.btnEnviarProblemaConLaPromoAct);
        boton(dialogo(r, "hecho"), R.id.btnPrimario);
        siguiente(r, MainActivity.class);
        JsonObject i = servidor.user("problema@prueba.mx").getAsJsonArray("_Incidentes").get(0).getAsJsonObject();
        // The expected line joins phone, message, coupon code, sucursal 101 and promotion 1 with
        // single spaces, in the same order as the incident fields read below.
        assertEquals("5512345678 No aplicaron el descuento " + cupon("problema@prueba.mx").get("CodigoPromocion").getAsString() + " 101 1",
                i.get("TelefonoContacto").getAsString() + " " + i.get("Mensaje").getAsString() + " " + i.get("CodigoPromocion").getAsString()
                        + " " + i.get("PromocionSucursal_Id").getAsString() + " " + i.get("Promocion_Id").getAsString());
        String ticket = i.get("Ticket").getAsString();
        // Ticket holds a path containing "/Archivos/"; from that point on it is the key under
        // which the server kept the upload, and the stored bytes must match the photo exactly.
        assertArrayEquals(foto, servidor.files.get(ticket.substring(ticket.indexOf("/Archivos/"))));
    }

    @Test
    public void montoMenorAlMinimoAvisaYNoDaPuntos() throws Exception {
        MainActivity main = entrar("minimo@prueba.mx", true);
        // At promotion 9, sucursal 501, the 150 typed below is under the minimum, so a warning
        // comes first.
        GenerarCodigoActivity g = generar(main, 9, 501);
        escribir(g, R.id.eTDineroAhorradoGenerarCodigoAct, "150");
        clic(g, R.id.btnFinalizarGenerarCodigoAct);
        DialogFragment aviso = dialogo(g, "advertencia");
        assertTrue(textos(aviso.getView()).contains("El monto ingresado es menor al mínimo establecido. ¿Deseas continuar?"));
        // The secondary button declines, so nothing is applied yet.
        boton(aviso, R.id.btnSecundario);
        assertFalse(cupon("minimo@prueba.mx").get("Aplicado").getAsBoolean());
        // Asked once: the second try applies it, with no points below the minimum.
        clic(g, R.id.btnFinalizarGenerarCodigoAct);
        boton(dialogo(g, "promocion"), R.id.btnContinuar);
        siguiente(g, MainActivity.class);
        assertEquals(150, cupon("minimo@prueba.mx").get("Ahorro").getAsDouble(), 0);
        // Below the minimum the saving is recorded but earns no points.
        assertEquals(0, cupon("minimo@prueba.mx").get("Puntos").getAsInt());
    }

    @Test
    public void montoQueNoEsNumeroLoPide() throws Exception {
        MainActivity main = entrar("punto@prueba.mx", true);
        GenerarCodigoActivity g = generar(main, 1, 101);
        // A lone "." is not a number, so finishing treats it as no amount and opens the amount
        // dialog instead of applying.
        escribir(g, R.id.eTDineroAhorradoGenerarCodigoAct, ".");
        clic(g, R.id.btnFinalizarGenerarCodigoAct);
        assertTrue(dialogo(g, "advertencia") instanceof IngresaMontoAhorradoDialog);
        assertFalse(cupon("punto@prueba.mx").get("Aplicado").getAsBoolean());
    }

    @Test
    public void errorDelServidorCierraLaPantalla() throws Exception {
        MainActivity main = entrar("error@prueba.mx", true);
        // A promotion the server no longer has: 400.
        main.startActivityForResult(new Intent(main, GenerarCodigoActivity.class).putExtra("idPromocion", 99).putExtra("idPromocionesSucursal", 101), 666);
        GenerarCodigoActivity g = siguiente(main, GenerarCodigoActivity.class);
        // The screen finishes on its own when the server refuses.
        esperar(g::isFinishing);
        // A coupon error whose body is plain text, not JSON.
        StubServer.Handler cupon = servidor.on("POST /api/App/GeneraCupon", true, r -> { throw new StubServer.Http(500, "Error interno del servidor"); });
        try {
            main.startActivityForResult(new Intent(main, GenerarCodigoActivity.class).putExtra("idPromocion", 1).putExtra("idPromocionesSucursal", 101), 666);
            GenerarCodigoActivity g2 = siguiente(main, GenerarCodigoActivity.class);
            // A body that is not JSON must also end with the screen finishing.
            esperar(g2::isFinishing);
        } finally {
            servidor.on("POST /api/App/GeneraCupon", true, cupon);
        }
    }

    @Test
    public void problemaAntesDelCodigoEsperaAlCodigo() throws Exception {
        MainActivity main = entrar("antes@prueba.mx", true);
        // The server holds the coupon until the test lets it go.
        CountDownLatch suelta = new CountDownLatch(1);
        // A one-element array lets the lambda call the handler that on() returns, which is known
        // only after the lambda is created.
        StubServer.Handler[] cupon = new StubServer.Handler[1];
        // The replacement blocks on the latch, then hands the request to the kept handler, so the
        // coupon is real but late.
        cupon[0] = servidor.on("POST /api/App/GeneraCupon", true, r -> { suelta.await(); return cupon[0].handle(r); });
        try {
            main.startActivityForResult(new Intent(main, GenerarCodigoActivity.class).putExtra("idPromocion", 1).putExtra("idPromocionesSucursal", 101), 666);
            GenerarCodigoActivity g = siguiente(main, GenerarCodigoActivity.class);
            esperar(() -> g.findViewById(R.id.linLayProblemaConPromo).hasOnClickListeners(), false);
            clic(g, R.id.linLayProblemaConPromo);
            // Every activity started while the code is missing has no component, so the report
            // screen is not opened before a code exists.
            for (Intent i; (i = shadowOf(g).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
            suelta.countDown();
            esperar(() -> texto(g, R.id.tVCodigoDeCuponGenerarCodigoAct).startsWith("Código de cupón: "));
            clic(g, R.id.linLayProblemaConPromo);
            // The report screen receives the same code the server stored.
            assertEquals(cupon("antes@prueba.mx").get("CodigoPromocion").getAsString(), siguiente(g, ProblemaConLaPromocionActivity.class).getIntent().getStringExtra("CodigoPromocion"));
        } finally {
            // countDown on a latch already at zero has no effect. If the test fails before the
            // release, this call still unblocks the waiting handler.
            suelta.countDown();
            servidor.on("POST /api/App/GeneraCupon", true, cupon[0]);
        }
    }

    @Test
    public void fotoDelTicketPideAmbosPermisosYNoTomaLaCancelada() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The same extras, with a fixed code, open both report screen instances below.
        Intent reporte = new Intent().putExtra("idPromocion", 1).putExtra("idPromocionesSucursal", 101).putExtra("CodigoPromocion", "ABCD2345");
        // Camera allowed, storage not: both are asked for, from the photo row and from the send dialog.
        ProblemaConLaPromocionActivity fila = abrir(ProblemaConLaPromocionActivity.class, reporte);
        clic(fila, R.id.linLayFotoTicketProblemaConLaPromoAct);
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(fila).getNextStartedActivityForResult().intent.getAction());
        // A second instance checks the same request, this time coming from the send dialog.
        ProblemaConLaPromocionActivity r = abrir(ProblemaConLaPromocionActivity.class, reporte);
        escribir(r, R.id.eTTelefonoProblemaConLaPromoAct, "5512345678");
        escribir(r, R.id.eTMensajeProblemaConLaPromoAct, "No aplicaron el descuento");
        clic(r, R.id.btnEnviarProblemaConLaPromoAct);
        boton(dialogo(r, "dialog"), R.id.btnPrimario);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(r).getNextStartedActivityForResult().intent.getAction());
        // With both, the camera opens; cancelled, it leaves no photo, so sending asks for one again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clic(r, R.id.linLayFotoTicketProblemaConLaPromoAct);
        Intent camara = shadowOf(r).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        shadowOf(r).receiveResult(camara, Activity.RESULT_CANCELED, null);
        clic(r, R.id.btnEnviarProblemaConLaPromoAct);
        // The send dialog appears again because the cancelled capture left no photo.
        dialogo(r, "dialog");
    }

    @Test
    public void dialogosDelCuponSeCierranAlRecrearYElMontoSeAplicaUnaVez() throws Exception {
        MainActivity main = entrar("recrear@prueba.mx", true);
        main.startActivity(new Intent(main, GenerarCodigoActivity.class).putExtra("idPromocion", 1).putExtra("idPromocionesSucursal", 101));
        // Built through an ActivityController from the intent MainActivity started, so the same
        // screen can be recreated.
        ActivityController<GenerarCodigoActivity> c = Robolectric.buildActivity(GenerarCodigoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Each dialog is open when the screen is built again (as after a restart): it closes, and the screen works on.
        int[] abre = {R.id.iVGenerarQr, R.id.iVGenerarBarCode, R.id.linLayRestricciones, R.id.btnFinalizarGenerarCodigoAct};
        // tag[i] is the fragment tag of the dialog that abre[i] opens, so both arrays must keep
        // the same length and order.
        String[] tag = {"qrDialog", "dialog", "restricciones", "advertencia"};
        for (int i = 0; i < abre.length; i++) {
            // Each pass takes the current instance, because recreate replaced the previous one.
            GenerarCodigoActivity g = c.get();
            esperar(() -> texto(g, R.id.tVCodigoDeCuponGenerarCodigoAct).startsWith("Código de cupón: "));
            clic(g, abre[i]);
            dialogo(g, tag[i]);
            c.recreate();
            assertNull(c.get().getSupportFragmentManager().findFragmentByTag(tag[i]));
        }
        GenerarCodigoActivity g = c.get();
        esperar(() -> texto(g, R.id.tVCodigoDeCuponGenerarCodigoAct).startsWith("Código de cupón: "));
        clic(g, R.id.btnFinalizarGenerarCodigoAct);
        DialogFragment monto = dialogo(g, "advertencia");
        TextView campo = monto.getView().findViewById(R.id.eTMontoAhorrado);
        campo.setText(".");
        // With only "." in the field, the warning message stays hidden.
        assertEquals(View.GONE, monto.getView().findViewById(R.id.tVMensaje).getVisibility());
        campo.setText("150");
        View finalizar = monto.getView().findViewById(R.id.btnFinalizar);
        finalizar.performClick();
        // A second tap while the answer is pending is not taken.
        assertFalse(finalizar.isEnabled());
        // The "promocion" dialog shows once the amount is applied.
        dialogo(g, "promocion");
        c.recreate();
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("promocion"));
        // After the recreations the saving is 150, the amount typed and sent once.
        assertEquals(150, cupon("recrear@prueba.mx").get("Ahorro").getAsDouble(), 0);
    }

    @Test
    public void cuantoAhorrasteConSoloUnPuntoNoAvisaYAplicaUnaVez() throws Exception {
        MainActivity main = entrar("solopunto@prueba.mx", true);
        generar(main, 1, 101);
        MainActivity otra = abrir(MainActivity.class, new Intent());
        DialogFragment d = dialogo(otra, "dinosCuantoAhorraste");
        TextView campo = d.getView().findViewById(R.id.eTAhorro);
        campo.setText(".");
        // As in the coupon screen's amount dialog, a lone "." raises no warning.
        assertEquals(View.GONE, d.getView().findViewById(R.id.tVMensaje).getVisibility());
        campo.setText("80");
        View continuar = d.getView().findViewById(R.id.btnContinuar);
        continuar.performClick();
        // The button is disabled after the first tap, so a second tap cannot send the amount
        // again.
        assertFalse(continuar.isEnabled());
        esperar(() -> otra.getSupportFragmentManager().findFragmentByTag("dinosCuantoAhorraste") == null);
        // The stored saving equals the single 80 sent.
        assertEquals(80, cupon("solopunto@prueba.mx").get("Ahorro").getAsDouble(), 0);
    }
}
