/*
 * Drives the map tab end to end under Robolectric. Each test logs in a fresh user, may feed a
 * location fix, and opens the map tab. It then reads the map's private markers and polylines lists
 * by reflection to check what GoogleMapsPinFragment drew. Assertions also read the fragment's
 * static state (markers, promocionesList, viewPager, pagerAdapter, icon arrays), so each check
 * must follow the wait for the current load. The tests cover search, area reload, category filter,
 * carousel and marker sync, card actions, routing with external navigation, and parsing a
 * directions response fetched from the server named by the continental.api system property.
 */
package com.telmelio.continental;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.telmelio.continental.googleMaps.GoogleMapsPinFragment;
import com.telmelio.continental.menuPrincipal.ofertas.BuscadorPromocionesActivity;
import com.telmelio.continental.menuPrincipal.ofertas.EstablecimientoActivity;
import com.telmelio.continental.menuPrincipal.ofertas.HomeFragment;
import com.telmelio.continental.menuPrincipal.ofertas.PromocionActivity;
import com.telmelio.continental.models.Promociones;
import com.telmelio.continental.utils.DirectionsJSONParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import static com.telmelio.continental.googleMaps.GoogleMapsPinFragment.markers;
import static com.telmelio.continental.googleMaps.GoogleMapsPinFragment.promocionesList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Map tab on the Google Maps stand-in, hosted by MainActivity as the app does. */
public class MapaTest extends AppTest {

    /**
     * Counter that gives each login a distinct address (mapa1, mapa2, ...). It is static so it
     * survives the new instance JUnit creates for every test method.
     */
    static int usuarios;
    String correo;
    MainActivity main;
    GoogleMap mapa;
    View vista;

    /** A new user logged in (AppTest.sesion) with location allowed, on MainActivity as LoginActivity opens it for a guest. */
    void entrar() throws Exception {
        // Granted before MainActivity is opened, so both permissions are in place by the time its
        // fragments start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        correo = sesion("mapa" + (++usuarios) + "@prueba.mx");
        // The extra keyed by the show_renueva_membresia string resource is true here; the card
        // test relies on the membresia_vencida dialog being present on this activity.
        main = abrir(MainActivity.class, new Intent().putExtra(RuntimeEnvironment.getApplication().getString(R.string.show_renueva_membresia), true));
    }

    /** The device reports a fix, which HomeFragment's listener stores. */
    static void ubicar(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // "latitud" defaults to "0" when absent, so the condition turns true only once
        // HomeFragment's listener has written a latitude other than the string "0".
        esperar(() -> !"0".equals(app.getSharedPreferences("usuario", 0).getString("latitud", "0")));
    }

    /** Logged in, located if asked, on the map tab with its first load shown. */
    void abrirMapa(boolean ubicado) throws Exception {
        entrar();
        // 19.43, -99.13 is the fix that the first test later expects as the camera target and the
        // route test expects as the route start.
        if (ubicado) ubicar(19.43, -99.13);
        clic(main, R.id.btnMapa);
        // The first load is expected to show 8 promotions, with or without a fix.
        verMapa(8);
    }

    /** The map tab of main once its load of n promotions is shown. */
    void verMapa(int n) throws Exception {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("MapaFragment");
        vista = f.getView();
        // The GoogleMap is not taken from a public accessor but from the private "map" field of
        // the child fragment held in R.id.googleMap.
        mapa = (GoogleMap) campo(f.getChildFragmentManager().findFragmentById(R.id.googleMap), "map");
        // Requiring viewLoading to be GONE as well keeps the wait from ending while a load is
        // still running and the count happens to match.
        esperar(() -> enMapa("markers").size() == n && vista.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
    }

    static Object campo(Object o, String nombre) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so a
        // field declared higher up throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(nombre);
        f.setAccessible(true);
        return f.get(o);
    }

    /** What the map stand-in holds: "markers" or "polylines". */
    List<?> enMapa(String que) throws Exception {
        // Unchecked cast; callers only compare sizes and object identities.
        return (List<?>) campo(mapa, que);
    }

    View tarjeta(int i) {
        // Card i is page i of the static pagerAdapter, so card indices line up with markers and
        // promocionesList.
        return GoogleMapsPinFragment.pagerAdapter.getItem(i).getView();
    }

    void cerca(LatLng p, double lat, double lng) {
        // A tolerance of 1e-4 degrees is about 11 m of latitude.
        assertEquals(lat, p.latitude, 1e-4);
        assertEquals(lng, p.longitude, 1e-4);
    }

    @Test
    public void mapaMuestraPromocionesCercanasBuscaYCargaElArea() throws Exception {
        abrirMapa(true);
        cerca(mapa.getCameraPosition().target, 19.43, -99.13);
        // For each of the 8 markers, it must be the same object the map holds at that index,
        // titled with its establishment. Only marker 0 carries the selected icon. Distances must
        // not decrease; i - 1 is clamped to 0, so at i = 0 the first item is compared with itself.
        for (int i = 0; i < 8; i++) {
            assertSame(markers[i], enMapa("markers").get(i));
            assertEquals(promocionesList.get(i).getEstablecimiento(), markers[i].getTitle());
            assertEquals(promocionesList.get(i).getLatitud(), markers[i].getPosition().latitude, 0);
            assertSame((i == 0 ? GoogleMapsPinFragment.iconsSelected : GoogleMapsPinFragment.iconsUnselected)[i], campo(markers[i], "icon"));
            assertTrue(promocionesList.get(i).getDistancia() >= promocionesList.get(Math.max(0, i - 1)).getDistancia());
        }
        assertEquals("Café Aurora", markers[0].getTitle());

        clic(main, R.id.eTBusqueda);
        BuscadorPromocionesActivity buscador = siguiente(main, BuscadorPromocionesActivity.class);
        // Confirming the search with btnHecho is expected to reload the map with one match and
        // move the camera near it at ZOOM_ALEJAMIENTO.
        escribir(buscador, R.id.eTBuscadorPromociones, "masajes");
        clic(buscador, R.id.btnHecho);
        esperar(() -> enMapa("markers").size() == 1);
        assertEquals("Spa Serena", markers[0].getTitle());
        cerca(mapa.getCameraPosition().target, 19.433, -99.195);
        assertEquals(GoogleMapsPinFragment.ZOOM_ALEJAMIENTO, mapa.getCameraPosition().zoom, 0);

        // Two quick changes of the search text: both answers arrive, only the last one's markers stay.
        MainActivity.eTBusqueda.setText("masaj");
        MainActivity.eTBusqueda.setText("masajes");
        // About 1.5 s in all (60 rounds of 25 ms), draining the main looper each round so
        // callbacks posted for both answers run before the checks.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(1, enMapa("markers").size());
        // assertSame ties the static markers array to what the map holds, so a marker left over
        // from the earlier answer would fail here.
        assertSame(markers[0], enMapa("markers").get(0));
        assertEquals("Spa Serena", markers[0].getTitle());

        MainActivity.eTBusqueda.setText("");
        mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(20.67, -103.35), 12));
        clic(main, R.id.btnBuscarEnArea);
        // With the search text empty and the camera over 20.67, -103.35, the area reload is
        // expected to bring 7 promotions, all with latitude above 20.5.
        esperar(() -> enMapa("markers").size() == 7);
        for (Promociones p : promocionesList) assertTrue(p.getDireccion(), p.getLatitud() > 20.5);
        // btnBuscarEnArea is expected to hide again once the area load finishes.
        assertEquals(View.GONE, vista.findViewById(R.id.btnBuscarEnArea).getVisibility());

        // A place chosen as CiudadFragment does: saved in "filtro", MainActivity started with cambiarPos.
        RuntimeEnvironment.getApplication().getSharedPreferences("filtro", 0).edit().putString("latitud", "20.67").putString("longitud", "-103.35").commit();
        // main is replaced by a new MainActivity, so verMapa runs again to point vista and mapa at
        // the new map tab.
        main = abrir(MainActivity.class, new Intent().putExtra("cambiarPos", true));
        verMapa(7);
        cerca(mapa.getCameraPosition().target, 20.672, -103.35);
    }

    @Test
    public void barraDeGirosFiltraYOnlinePasaAInicio() throws Exception {
        abrirMapa(true);
        ViewGroup giros = vista.findViewById(R.id.linLayMenuHorizontal);
        assertEquals("Restaurantes", textos(giros.getChildAt(2)).get(0));
        giros.getChildAt(2).performClick();
        esperar(() -> enMapa("markers").size() == 6);
        // Choosing the Restaurantes entry (child 2) must leave only promotions with giro id 8 and
        // change the search hint to match.
        for (Promociones p : promocionesList) assertEquals(8, p.getIdGiro());
        assertEquals("Buscar Restaurantes", MainActivity.eTBusqueda.getHint().toString());

        assertEquals("Online", textos(giros.getChildAt(5)).get(0));
        // Online (child 5) does not filter the map. It must open HomeFragment with
        // buscarGiroOnline set, hide the map tab, and leave its 6 markers in place.
        giros.getChildAt(5).performClick();
        esperar(() -> main.getSupportFragmentManager().findFragmentByTag("HomeFragment") != null);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        assertTrue(home.getArguments().getBoolean("buscarGiroOnline"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MapaFragment").isHidden());
        assertEquals(6, enMapa("markers").size());
    }

    @Test
    public void areaSinPromocionesConservaLosMarcadores() throws Exception {
        abrirMapa(true);
        // The test expects no promotions around 25.67, -100.31, so the reload must keep the 8
        // earlier markers and leave the bottom sheet collapsed.
        mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.67, -100.31), 12));
        clic(main, R.id.btnBuscarEnArea);
        // Only the loading indicator can be waited on here, since the marker count does not
        // change.
        esperar(() -> vista.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        assertEquals(8, enMapa("markers").size());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(vista.findViewById(R.id.linLayBottomSheet)).getState());
    }

    @Test
    public void carruselYMarcadoresSeSiguenYLaTarjetaAbrePromocionEstablecimientoYFavorito() throws Exception {
        abrirMapa(true);
        // Paging the carousel to 2 must move the selection: posLastMarkerSelect becomes 2, marker
        // 2 gets its selected icon, marker 0 goes back to unselected, and the camera centres on
        // promotion 2.
        GoogleMapsPinFragment.viewPager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, GoogleMapsPinFragment.posLastMarkerSelect);
        assertSame(GoogleMapsPinFragment.iconsSelected[2], campo(markers[2], "icon"));
        assertSame(GoogleMapsPinFragment.iconsUnselected[0], campo(markers[0], "icon"));
        cerca(mapa.getCameraPosition().target, promocionesList.get(2).getLatitud(), promocionesList.get(2).getLongitud());

        // The reverse direction: clicking marker 5 must be reported as handled, move the pager to
        // page 5 and swap the icons of markers 5 and 2.
        assertTrue(mapa.clickMarker(markers[5]));
        ShadowLooper.idleMainLooper();
        assertEquals(5, GoogleMapsPinFragment.viewPager.getCurrentItem());
        assertSame(GoogleMapsPinFragment.iconsSelected[5], campo(markers[5], "icon"));
        assertSame(GoogleMapsPinFragment.iconsUnselected[2], campo(markers[2], "icon"));
        Promociones p = promocionesList.get(5);
        assertEquals(textos(tarjeta(5)).get(0), p.getEstablecimiento());

        tarjeta(5).findViewById(R.id.iVFavoritoCarruselMapItem).performClick();
        // The wait is on the promotion's own isFavorito flag. The user's first _Favoritos entry on
        // the server must then match its establishment, be active, and carry the id stored back on
        // the promotion.
        esperar(p::isFavorito);
        JsonObject fav = servidor.user(correo).getAsJsonArray("_Favoritos").get(0).getAsJsonObject();
        assertEquals(p.getIdEstablecimiento(), fav.get("Establecimiento_id").getAsInt());
        assertTrue(fav.get("activo").getAsBoolean());
        assertEquals(fav.get("id_Favorito").getAsInt(), p.getIdFavorito());

        ShadowActivity sm = shadowOf(main);
        // Earlier started intents are cleared so the next getNextStartedActivity returns the one
        // from this click.
        sm.clearNextStartedActivities();
        tarjeta(5).findViewById(R.id.iVPrincipalCarruselMapItem).performClick();
        Intent est = sm.getNextStartedActivity();
        assertEquals(EstablecimientoActivity.class.getName(), est.getComponent().getClassName());
        assertEquals(p.getIdEstablecimiento(), est.getIntExtra("idEstablecimiento", 0));

        DialogFragment renueva = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("membresia_vencida");
        // The dialog is dismissed and confirmed gone, so its presence at the end can only come
        // from handling the result of PromocionActivity.
        renueva.dismiss();
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("membresia_vencida"));
        tarjeta(5).findViewById(R.id.iVImgSecundariaCarruselMapItem).performClick();
        ShadowActivity.IntentForResult pedida = sm.getNextStartedActivityForResult();
        // Request code 666 goes with the card's secondary image. The result is delivered by hand
        // with receiveResult, from the result code and intent PromocionActivity set before
        // finishing.
        assertEquals(666, pedida.requestCode);
        assertEquals(p.getIdPromocion(), pedida.intent.getIntExtra("idPromocion", 0));
        PromocionActivity promocion = abrir(PromocionActivity.class, pedida.intent);
        esperar(promocion::isFinishing);
        sm.receiveResult(pedida.intent, shadowOf(promocion).getResultCode(), shadowOf(promocion).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("membresia_vencida"));
    }

    @Test
    public void rutaAlaPromocionNavegacionYCancelar() throws Exception {
        abrirMapa(false);
        // Without a location fix, the route button must open funcionalidadLimitadaDialog and draw
        // no polyline.
        tarjeta(0).findViewById(R.id.btnItemCarruselMapa).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment limitada = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("funcionalidadLimitadaDialog");
        assertNotNull(limitada);
        limitada.dismiss();
        assertEquals(0, enMapa("polylines").size());

        ubicar(19.43, -99.13);
        tarjeta(0).findViewById(R.id.btnItemCarruselMapa).performClick();
        // After a fix the same button must draw one polyline from the device position to marker 0,
        // and show the cancel button.
        esperar(() -> enMapa("polylines").size() == 1);
        List<LatLng> ruta = GoogleMapsPinFragment.polylineFinal.getPoints();
        cerca(ruta.get(0), 19.43, -99.13);
        cerca(ruta.get(ruta.size() - 1), markers[0].getPosition().latitude, markers[0].getPosition().longitude);
        assertEquals(View.VISIBLE, vista.findViewById(R.id.btnCancelarRutaMapaFra).getVisibility());

        clic(main, R.id.btnIniciarNavegacionMapaFra);
        ShadowActivity sm = shadowOf(main);
        ShadowActivity.IntentForResult pick = sm.getNextStartedActivityForResult();
        assertEquals(GoogleMapsPinFragment.REQUEST_CODE_MY_PICK, pick.requestCode);
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.intent.getAction());
        Intent geo = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Navigation goes through an ACTION_PICK_ACTIVITY chooser whose EXTRA_INTENT carries a geo
        // URI for marker 0. %f prints six decimals (19.5 as 19.500000), and Locale.ENGLISH keeps a
        // dot as the decimal separator.
        assertEquals(String.format(java.util.Locale.ENGLISH, "geo:%f,%f", markers[0].getPosition().latitude, markers[0].getPosition().longitude), geo.getDataString());
        // The pick result is the geo intent with a component set. The fragment must then start
        // exactly that component.
        Intent elegida = new Intent(geo).setClassName("mx.mapas", "mx.mapas.Navegar");
        sm.receiveResult(pick.intent, Activity.RESULT_OK, elegida);
        assertEquals("mx.mapas.Navegar", sm.getNextStartedActivity().getComponent().getClassName());

        // Cancelling must remove the polyline and hide both route buttons.
        clic(main, R.id.btnCancelarRutaMapaFra);
        assertEquals(0, enMapa("polylines").size());
        assertEquals(View.GONE, vista.findViewById(R.id.btnIniciarNavegacionMapaFra).getVisibility());
        assertEquals(View.GONE, vista.findViewById(R.id.btnCancelarRutaMapaFra).getVisibility());
    }

    @Test
    public void directionsJSONParserLeeLaRutaDelServidor() throws Exception {
        String json = new Scanner(new URL(System.getProperty("continental.api") + "maps/api/directions/json?origin=19.43,-99.13&destination=19.4194,-99.1617")
                .openStream(), "UTF-8").useDelimiter("\\A").next();
        List<List<HashMap<String, String>>> rutas = new DirectionsJSONParser().parse(new JSONObject(json));
        assertEquals(1, rutas.size());
        List<HashMap<String, String>> r = rutas.get(0);
        assertEquals("3.5 km", r.get(0).get("distance"));
        assertEquals("7 min", r.get(1).get("duration"));
        // 26 entries in all: entry 0 holds the distance, entry 1 the duration, and the 24 that
        // follow are points, the first at the origin and the last at the destination.
        assertEquals(2 + 4 * 6, r.size());
        assertEquals(19.43, Double.parseDouble(r.get(2).get("lat")), 1e-5);
        assertEquals(-99.13, Double.parseDouble(r.get(2).get("lng")), 1e-5);
        assertEquals(19.4194, Double.parseDouble(r.get(r.size() - 1).get("lat")), 1e-5);
        assertEquals(-99.1617, Double.parseDouble(r.get(r.size() - 1).get("lng")), 1e-5);
        // Longitudes must not increase from point to point, so the route runs west from -99.13 to
        // -99.1617.
        for (int i = 3; i < r.size(); i++)
            assertTrue(Double.parseDouble(r.get(i).get("lng")) <= Double.parseDouble(r.get(i - 1).get("lng")));
    }
}
