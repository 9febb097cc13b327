/*
 * Tests of the account tab: the membership card, the guest path to reactivation, the profile photo
 * from camera and gallery, points, level and savings, and the monthly savings history. Coupons are
 * generated and applied through the API with aplicar before the tab is opened, so the tab reads
 * them from the server. cuenta opens the tab and waits until its loading view is gone. Galeria is
 * registered as the MediaStore provider so that camera and gallery results resolve to files in the
 * temp directory.
 */
package com.telmelio.continental.perfil;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.telmelio.continental.AppTest;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.menuPrincipal.perfil.historial.HistorialActivity;
import com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia.MenuReactivarMembresiaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CuentaTest extends AppTest {

    /**
     * Reads the access token saved at login, or an empty string if none, for direct API calls.
     */
    static String token(Activity a) { return a.getSharedPreferences("usuario", 0).getString("accessToken", ""); }

    /** Uses a coupon of a promotion at a branch through the server's API, saving the amount given. */
    static void aplicar(String token, int promo, int sucursal, double ahorro) throws Exception {
        // Generates a coupon for the promotion and branch and takes its CodigoPromocion, which
        // AplicarPromocion then applies with the saving; for example, aplicar(t, 1, 101, 250)
        // records one applied coupon saving 250.
        String c = new com.google.gson.JsonParser().parse(api("api/App/GeneraCupon", "{Promocion_Id:" + promo + ",PromocionesSucursal_Id:" + sucursal + "}", token))
                .getAsJsonObject().get("CodigoPromocion").getAsString();
        api("api/App/AplicarPromocion", "{CodigoPromocion:'" + c + "',Ahorro:" + ahorro + "}", token);
    }

    static View cuenta(MainActivity m) {
        clic(m, R.id.btnMiCuenta);
        // The fragment is found by its tag, and its loading view turning GONE marks that the
        // account data has arrived.
        View v = m.getSupportFragmentManager().findFragmentByTag("MiCuentaFragment").getView();
        esperar(() -> v.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        return v;
    }

    @Test
    public void miembroVeSuTarjetaPorAmbasCaras() throws Exception {
        View v = cuenta(entrar("miembro@x.mx", true));
        // A member's expired-card block stays hidden, and the card front shows the holder's name.
        assertEquals(View.GONE, v.findViewById(R.id.linLayTarjetaExp).getVisibility());
        assertTrue(textos(v.findViewById(R.id.linLayContTarjeta)).toString(), textos(v.findViewById(R.id.linLayContTarjeta)).contains("Ana Ruiz"));
        // Tapping the card flips it; two seconds of main-looper time let any delayed work of the
        // flip run before the back's texts are read.
        v.findViewById(R.id.contraintLayTarjeta).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(textos(v.findViewById(R.id.linLayContTarjeta)).contains("Número interno"));
        System.out.println(textos(v));
    }

    @Test
    public void invitadoVaAReactivar() throws Exception {
        MainActivity m = entrar("invitado@x.mx", false);
        View v = cuenta(m);
        // A guest sees the expired-card block instead of the card, and its acquire-membership row
        // leads to MenuReactivarMembresiaActivity.
        assertEquals(View.VISIBLE, v.findViewById(R.id.linLayTarjetaExp).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.linLayContTarjeta).getVisibility());
        v.findViewById(R.id.linLayAdquirirMembresiaMiCuentaFra).performClick();
        siguiente(m, MenuReactivarMembresiaActivity.class);
    }

    /** The device's picture store (MediaStore), absent from the host: each inserted image is a file, its path the DATA column. */
    public static class Galeria extends ContentProvider {
        /**
         * Maps a content URI to a temp-directory file named by its numeric id, for example media/7
         * to galeria-7.jpg, so writes and later queries for the same URI meet at one file.
         */
        File archivo(Uri u) { return new File(System.getProperty("java.io.tmpdir"), "galeria-" + ContentUris.parseId(u) + ".jpg"); }
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri u, ContentValues v) {
            // System.nanoTime gives each inserted image a fresh id, so two captures do not share a
            // file.
            Uri n = ContentUris.withAppendedId(u, System.nanoTime());
            // Registers with the shadow content resolver a supplier that opens the URI's file for
            // writing, so writing to the returned URI fills that file; IOException is rethrown
            // unchecked because the supplier cannot throw it.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(n, () -> { try { return new FileOutputStream(archivo(n)); } catch (IOException e) { throw new RuntimeException(e); } });
            return n;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Answers any query with one row holding only the DATA path, whatever projection or
            // selection is asked.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            c.addRow(new Object[]{archivo(u).getPath()});
            return c;
        }
        /**
         * Updates report one row changed and deletes report none; neither touches the stored
         * files.
         */
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return "image/jpeg"; }
    }

    @Test
    public void fotoDeLaCamaraSeSubeYSeMuestra() throws Exception {
        // Registers Galeria under MediaStore's authority for this test, so media inserts and
        // queries reach it.
        Robolectric.setupContentProvider(Galeria.class, MediaStore.AUTHORITY);
        // Camera and storage permissions are granted up front so that choosing the camera starts
        // the capture intent directly.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity m = entrar("foto@x.mx", true);
        View v = cuenta(m);
        ImageView foto = v.findViewById(R.id.iVFotoPerfil);
        foto.performClick();
        // In the picker dialog, the first button chooses the camera and the second the gallery.
        dialogo(m).getView().findViewById(R.id.btnPrimero).performClick();
        Intent camara = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera returns a small bitmap in the data extra. It must be shown as the same
        // instance and uploaded, after which the server's Foto URL points to a non-empty stored
        // file under /Archivos/.
        shadowOf(m).receiveResult(camara, Activity.RESULT_OK, new Intent().putExtra("data", b));
        assertSame(b, ((BitmapDrawable) foto.getDrawable()).getBitmap());
        esperar(() -> textos(dialogo(m).getView()).contains("Tu foto de perfil se actualizó."));
        String url = servidor.user("foto@x.mx").get("Foto").getAsString();
        assertTrue(servidor.files.get(url.substring(url.indexOf("/Archivos/"))).length > 0);
        dialogo(m).getView().findViewById(R.id.btnPrimario).performClick();
        foto.performClick();
        dialogo(m).getView().findViewById(R.id.btnSegundo).performClick();
        Intent galeria = shadowOf(m).getNextStartedActivityForResult().intent;
        // A gallery pick of media id 7 resolves through Galeria.query to galeria-7.jpg in the temp
        // directory; success shows as the server's Foto URL changing from the camera upload.
        shadowOf(m).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        esperar(() -> !servidor.user("foto@x.mx").get("Foto").getAsString().equals(url));
    }

    @Test
    public void puntosNivelYAhorroDelMes() throws Exception {
        MainActivity m = entrar("puntos@x.mx", true);
        // One coupon saving 250 is applied before the tab opens; the tab then shows level Bronce,
        // 25 of 100 points and $250.00 saved.
        aplicar(token(m), 1, 101, 250);
        View v = cuenta(m);
        assertEquals("Bronce", ((android.widget.TextView) v.findViewById(R.id.tVNivel)).getText().toString());
        assertTrue(textos(v).containsAll(java.util.Arrays.asList("25", "/100 Pts.", "$250.00")));
        android.widget.ProgressBar pb = v.findViewById(R.id.pBPuntos);
        // Two seconds of looper time let the progress bar settle before its max and progress are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(100, pb.getMax());
        assertEquals(25, pb.getProgress());
    }

    @Test
    public void historialPorMesSumaLosCuponesAplicados() throws Exception {
        MainActivity m = entrar("historial@x.mx", true);
        String t = token(m);
        aplicar(t, 1, 101, 250);
        aplicar(t, 3, 201, 80);
        aplicar(t, 5, 301, 120);
        java.time.YearMonth antes = java.time.YearMonth.now().minusMonths(1);
        // The third coupon, saving 120, is moved to the 15th of last month. This month keeps 250 +
        // 80 = $330.00, the total stays 250 + 80 + 120 = $450.00, and the spinner offers two
        // periods.
        servidor.user("historial@x.mx").getAsJsonArray("_Cupones").get(2).getAsJsonObject().addProperty("FechaAplicado", antes + "-15T12:00:00");
        cuenta(m).findViewById(R.id.tVVerMas).performClick();
        HistorialActivity h = siguiente(m, HistorialActivity.class);
        android.widget.Spinner sp = h.findViewById(R.id.spnPeriodos);
        esperar(() -> sp.getAdapter() != null && textos(h.findViewById(R.id.recycler_view)).contains("$80.00"));
        assertEquals(2, sp.getAdapter().getCount());
        java.util.List<String> mes = textos(h.findViewById(R.id.recycler_view));
        assertTrue(mes.toString(), mes.contains("$250.00") && !mes.contains("$120.00"));
        assertEquals("$330.00", ((android.widget.TextView) h.findViewById(R.id.tVAhorroMes)).getText().toString());
        assertEquals("$450.00", ((android.widget.TextView) h.findViewById(R.id.tVAhorroTotal)).getText().toString());
        // Selecting the second period, last month, shows only the 120 coupon while the total is
        // unchanged.
        sp.setSelection(1);
        esperar(() -> textos(h.findViewById(R.id.recycler_view)).contains("$120.00"));
        assertEquals("$120.00", ((android.widget.TextView) h.findViewById(R.id.tVAhorroMes)).getText().toString());
        assertEquals("$450.00", ((android.widget.TextView) h.findViewById(R.id.tVAhorroTotal)).getText().toString());
    }

    @Test
    public void camaraSinSuPermisoLoPide() throws Exception {
        // Only storage is granted, so choosing the camera must request CAMERA with request code
        // 6000 instead of starting the capture.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity m = entrar("camara@x.mx", true);
        View v = cuenta(m);
        v.findViewById(R.id.iVFotoPerfil).performClick();
        dialogo(m).getView().findViewById(R.id.btnPrimero).performClick();
        assertEquals(6000, shadowOf(m).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        // Drains every started activity and checks that none is an image capture.
        for (Intent i; (i = shadowOf(m).getNextStartedActivity()) != null; ) assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
    }

    @Test
    public void historialSinRespuestaNoDejaElPeriodoAnterior() throws Exception {
        MainActivity m = entrar("sinrespuesta@x.mx", true);
        String t = token(m);
        aplicar(t, 1, 101, 250);
        aplicar(t, 5, 301, 120);
        // The second coupon, saving 120, goes to last month, which gives the spinner a second
        // period to select.
        servidor.user("sinrespuesta@x.mx").getAsJsonArray("_Cupones").get(1).getAsJsonObject().addProperty("FechaAplicado", java.time.YearMonth.now().minusMonths(1) + "-15T12:00:00");
        cuenta(m).findViewById(R.id.tVVerMas).performClick();
        HistorialActivity h = siguiente(m, HistorialActivity.class);
        android.widget.Spinner sp = h.findViewById(R.id.spnPeriodos);
        esperar(() -> sp.getAdapter() != null && textos(h.findViewById(R.id.recycler_view)).contains("$250.00"));
        servidor.tokens.remove(t); // the session ends on the server: the next period is refused
        // After the refused request, the list must be emptied and the month total reset to $0.00,
        // not left showing this month's 250.
        sp.setSelection(1);
        esperar(() -> h.findViewById(R.id.tVSinAhorros).getVisibility() == View.VISIBLE);
        assertTrue(textos(h.findViewById(R.id.recycler_view)).isEmpty());
        assertEquals("$0.00", texto(h, R.id.tVAhorroMes));
    }
}
