/*
 * Robolectric tests of the promotion screen and nearby screens. Each test starts from a logged-in
 * MainActivity built with the shared AppTest helpers and checks the result both on screen and in
 * the server's stored user. The longest test follows one promotion from its loaded texts to the
 * distance after a GPS fix, favourite toggling mirrored on the server, and the links to the
 * establishment, maps and the image dialog. The others check that location listeners are released
 * on destroy, that renewal is offered to guests and expired members, that back from a push goes to
 * MainActivity, and that open dialogs are dropped when the screen is recreated.
 */
package com.telmelio.continental.menuPrincipal.ofertas;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.telmelio.continental.AppTest;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.VerImagenDialog;
import com.telmelio.continental.menuPrincipal.generarCodigoPromocion.GenerarCodigoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PromocionTest extends AppTest {

    /** The user's favourite on the server ({id_Favorito, activo, ...}). */
    static JsonObject favorito(String email) {
        return servidor.user(email).getAsJsonArray("_Favoritos").get(0).getAsJsonObject();
    }

    /**
     * Returns the drawable resource id that the ImageView's current image was created from, as
     * recorded by Robolectric's drawable shadow; comparing it with R.drawable ids tells which icon
     * is shown.
     */
    static int icono(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void verPromocion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The location permission is granted before login so that the promotion screen can
        // register for updates and later receive the fix simulated below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = entrar("promocion@prueba.mx", true);
        main.startActivityForResult(new Intent(main, PromocionActivity.class).putExtra("idPromocion", 1), 666);
        PromocionActivity p = siguiente(main, PromocionActivity.class);
        // The generate-code button becomes visible only once the promotion has loaded, so the text
        // assertions that follow run on loaded data.
        esperar(() -> p.findViewById(R.id.btnGenerarCodigoPromocionesAct).getVisibility() == View.VISIBLE);
        assertEquals("La Casona Mexicana", texto(p, R.id.tVNombreItemBusquedaPromo));
        assertEquals("20%", texto(p, R.id.tVCantidadPromocionesAct));
        assertEquals("Av. Álvaro Obregón 120, Roma Norte, Ciudad de México", texto(p, R.id.tVDireccionEstablecimientoAct));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(19.4326);
        l.setLongitude(-99.1332);
        // Pushes a GPS fix to the shadow location manager; the distance label is then computed
        // from this point, which is why the next wait expects a new text.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        esperar(() -> texto(p, R.id.tVDistanciaPromocionesAct).equals("3.33 km."));
        // The first tap makes the establishment a favourite, which switches the icon to the
        // selected drawable and makes the server entry active; the second tap reverses both.
        clic(p, R.id.iVFavoritoPromocionesAct);
        esperar(() -> icono(p, R.id.iVFavoritoPromocionesAct) == R.drawable.ic_favorites_selected);
        assertTrue(favorito("promocion@prueba.mx").get("activo").getAsBoolean());
        clic(p, R.id.iVFavoritoPromocionesAct);
        esperar(() -> icono(p, R.id.iVFavoritoPromocionesAct) == R.drawable.ic_favorites_unselected);
        assertFalse(favorito("promocion@prueba.mx").get("activo").getAsBoolean());
        clic(p, R.id.iVMasInformacion);
        // The more-information link starts an activity whose idEstablecimiento extra must be 1;
        // the default 0 would mean the extra was absent.
        assertEquals(1, shadowOf(p).getNextStartedActivity().getIntExtra("idEstablecimiento", 0));
        clic(p, R.id.tRGeolocalizacionPromocionesAct);
        // The directions row starts a chooser for result, and the intent wrapped in EXTRA_INTENT
        // carries a geo URI with the branch coordinates.
        Intent elige = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals("geo:19.419400,-99.161700", ((Intent) elige.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // Answering the chooser with a component from the Maps package makes the screen open a
        // Maps directions URL instead, with the same coordinates as its destination.
        shadowOf(p).receiveResult(elige, android.app.Activity.RESULT_OK, new Intent().setComponent(new ComponentName("com.google.android.apps.maps", "Maps")));
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=19.4194%2C-99.1617", shadowOf(p).getNextStartedActivity().getDataString());
        clic(p, R.id.iVSecundariaPromocionesAct);
        assertTrue(dialogo(p) instanceof VerImagenDialog);
    }

    @Test
    public void alSalirDejaDeLocalizar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = entrar("salir@prueba.mx", true);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Counts the listeners already registered after login so that later checks compare against
        // this baseline rather than a fixed number.
        int escuchas = lm.getLocationUpdateListeners().size();
        ActivityController<PromocionActivity> c = Robolectric.buildActivity(PromocionActivity.class, new Intent(main, PromocionActivity.class).putExtra("idPromocion", 1)).setup();
        esperar(() -> lm.getLocationUpdateListeners().size() == escuchas + 1);
        // The full pause, stop, destroy sequence must remove the single listener the screen added,
        // returning the count to the baseline.
        c.pause().stop().destroy();
        assertEquals(escuchas, lm.getLocationUpdateListeners().size());
    }

    @Test
    public void invitadoRecibeOfertaDeRenovar() throws Exception {
        MainActivity main = entrar("invitado@prueba.mx", false);
        // The expired-membership dialog shown to a guest after login is dismissed with its
        // secondary button, and the test waits until it is gone, so the dialog found later is a
        // new one raised on return from the promotion.
        dialogo(main, "membresia_vencida").getView().findViewById(R.id.btnSecundario).performClick();
        esperar(() -> main.getSupportFragmentManager().findFragmentByTag("membresia_vencida") == null);
        main.startActivityForResult(new Intent(main, PromocionActivity.class).putExtra("idPromocion", 1), 666);
        devolver(main, siguiente(main, PromocionActivity.class));
        assertTrue(textos(dialogo(main, "membresia_vencida").getView()).contains("Renueva tu membresía"));
        // Reads the stored access token to call the coupon API directly; for a guest the server
        // answers 404, which this call surfaces as FileNotFoundException.
        String token = main.getSharedPreferences("usuario", 0).getString("accessToken", "");
        assertThrows(java.io.FileNotFoundException.class, () -> api("api/App/GeneraCupon", "{Promocion_Id:1,Establecimiento_Id:1,PromocionesSucursal_Id:101}", token)); // 404
    }

    @Test
    public void membresiaVencidaRecibeOfertaDeRenovar() throws Exception {
        MainActivity main = entrar("vencido@prueba.mx", true);
        // Sets the user's Vence date on the server to yesterday after login, so the membership is
        // already expired when the code-generation screen opens.
        servidor.user("vencido@prueba.mx").addProperty("Vence", java.time.LocalDate.now().minusDays(1).toString());
        main.startActivityForResult(new Intent(main, GenerarCodigoActivity.class).putExtra("idPromocion", 1).putExtra("idPromocionesSucursal", 101), 666);
        devolver(main, siguiente(main, GenerarCodigoActivity.class));
        assertTrue(textos(dialogo(main, "membresia_vencida").getView()).contains("Renueva tu membresía"));
    }

    @Test
    public void desdeUnPushAtrasVaAMainActivity() throws Exception {
        MainActivity main = entrar("push@prueba.mx", true);
        // A push delivers its extras as strings, including promotion id "2". Back from a screen
        // opened this way must start MainActivity and finish the screen itself.
        PromocionActivity p = abrir(PromocionActivity.class, new Intent()
                .putExtra(main.getString(R.string.is_load_from_push), "true").putExtra(main.getString(R.string.promocion_id), "2"));
        esperar(() -> texto(p, R.id.tVCantidadPromocionesAct).equals("2x1"));
        clic(p, R.id.linLayBackEncabezado);
        siguiente(p, MainActivity.class);
        assertTrue(p.isFinishing());
        // With the push's own position: the branch nearest to it.
        EstablecimientoActivity e = abrir(EstablecimientoActivity.class, new Intent().putExtra(main.getString(R.string.is_load_from_push), "true")
                .putExtra(main.getString(R.string.establecimiento_id), "1").putExtra("latitud", "20.67").putExtra("longitud", "-103.35"));
        esperar(() -> texto(e, R.id.tVNombreItemEstablecimientoSucursal).equals("Av. Juárez, N.Ext 350"));
        clic(e, R.id.linLayBackEncabezado);
        siguiente(e, MainActivity.class);
        assertTrue(e.isFinishing());
    }

    @Test
    public void imagenYConfirmacionSeCierranAlRecrearLaPantalla() throws Exception {
        MainActivity main = entrar("recrear@prueba.mx", true);
        ActivityController<PromocionActivity> c = Robolectric.buildActivity(PromocionActivity.class, new Intent(main, PromocionActivity.class).putExtra("idPromocion", 1)).setup();
        // Each dialog is open when the screen is built again (as after a restart): it closes, and the screen works on.
        for (int abre : new int[]{R.id.iVSecundariaPromocionesAct, R.id.btnGenerarCodigoPromocionesAct}) {
            PromocionActivity p = c.get();
            esperar(() -> p.findViewById(R.id.btnGenerarCodigoPromocionesAct).getVisibility() == View.VISIBLE);
            clic(p, abre);
            // Both openers show a fragment tagged "dialog"; this lookup confirms the dialog is
            // open before the recreation.
            dialogo(p, "dialog");
            c.recreate();
            assertNull(c.get().getSupportFragmentManager().findFragmentByTag("dialog"));
        }
    }
}
