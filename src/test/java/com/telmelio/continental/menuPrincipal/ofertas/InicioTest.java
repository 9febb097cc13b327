/*
 * Robolectric tests of the logged-in home tab near Mexico City: filtering by giro and subgiro,
 * refresh, paging, search with suggestions and saved searches, and choosing a location. The tests
 * also check location permission handling and the release of location listeners. entrarConSesion
 * starts most tests and, when located, waits through both list loads so later waits see only the
 * test's own changes. lista reads establishment names from the static HomeFragment.lVBusqueda. The
 * tests share the static MainActivity and HomeFragment views, the static servidor whose JSON some
 * tests edit, and helpers that other test classes can call.
 */
package com.telmelio.continental.menuPrincipal.ofertas;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.telmelio.continental.AppTest;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.googleMaps.GoogleMapsPinFragment;
import com.telmelio.continental.menuPrincipal.ofertas.elegirUbicacion.ElegirUbicacionActivity;
import com.telmelio.continental.models.BusquedaAutRESPONSE;
import com.telmelio.continental.models.Promociones;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, search and choosing the place, logged in, near Mexico City. */
public class InicioTest extends AppTest {

    @Test
    public void inicioFiltraPorGiroYSubgiroYRefresca() throws Exception {
        // The fourth Giros entry gets an icon path the server never serves; it is restored right
        // after the giro tap.
        JsonObject entretenimiento = servidor.cat("Giros").get(3).getAsJsonObject();
        entretenimiento.addProperty("imagenWebEstab", "sin-icono.png"); // an icon that never arrives
        MainActivity main = entrarConSesion("inicio@correo.example", true);
        esperar(() -> lista().size() == 8);
        // Restaurantes, then its subgiro Pizzas (subgiro rows alternate with spacers); the tap recolours every other giro's icon.
        ViewGroup giro = (ViewGroup) menu(main).getChildAt(2);
        giro.findViewById(R.id.tRGiroItemOpcMenuH).performClick();
        entretenimiento.addProperty("imagenWebEstab", "Images/Giros/entretenimiento.png");
        // Six rows come from three establishments; the next line compares as sets, so order and
        // repeats do not matter.
        esperar(() -> lista().size() == 6);
        assertEquals(new HashSet<>(Arrays.asList("La Casona Mexicana", "Café Aurora", "Pizzería Vesubio")), new HashSet<>(lista()));
        ((ViewGroup) giro.findViewById(R.id.linLaySubgirosItemOpcMenuH)).getChildAt(4).performClick();
        // The Pizzas subgiro leaves a single row.
        esperar(() -> lista().equals(Arrays.asList("Pizzería Vesubio")));
        // Pull to refresh: the widget calls its listener once its spinner animation ends, which needs drawing.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(main.findViewById(R.id.sRLHomeFra))).onRefresh();
        // Back to eight rows means the refresh dropped the giro and subgiro filters.
        esperar(() -> lista().size() == 8);
    }

    @Test
    public void alLlegarAlFinalCargaLaPaginaSiguiente() throws Exception {
        entrarConSesion("paginas@correo.example", true);
        esperar(() -> lista().size() == 8);
        // Waits until the list grows past the first page of eight.
        paginar(8);
        ListView l = HomeFragment.lVBusqueda;
        HashSet<Integer> ids = new HashSet<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) ids.add(((Promociones) l.getAdapter().getItem(i)).getIdPromociones());
        // Distinct promotion ids are counted, so a page that repeated earlier rows would not reach
        // 11.
        assertEquals(11, ids.size());
    }

    @Test
    public void laPaginaSiguienteDeUnaBusquedaSigueEnSuGiro() throws Exception {
        HomeFragment.latLng = new LatLng(); // no position yet, as in a new process: all places count
        MainActivity main = entrarConSesion("giropag@correo.example", false);
        menu(main).getChildAt(2).findViewById(R.id.tRGiroItemOpcMenuH).performClick();
        esperar(() -> lista().size() == 8);
        // The giro's adapter is kept so the next wait can tell the search's list apart from the
        // giro's list, which also had eight rows.
        Object delGiro = HomeFragment.lVBusqueda.getAdapter();
        MainActivity.eTBusqueda.setText("en");
        esperar(() -> HomeFragment.lVBusqueda.getAdapter() != delGiro && lista().size() == 8);
        paginar(8);
        ListView l = HomeFragment.lVBusqueda;
        // Every row on both pages keeps giro id 8, showing the next page was asked for with the
        // search's giro.
        for (int i = 0; i < l.getAdapter().getCount(); i++) assertEquals(8, ((Promociones) l.getAdapter().getItem(i)).getIdGiro());
    }

    /** Shows the last row, which asks for the next page (again if a late location fix reloaded the list), until the list outgrows n. */
    static void paginar(int n) {
        esperar(() -> {
            // The list is reselected on every poll because a reload can replace its contents, and
            // the 50 ms clock step lets delayed work run.
            HomeFragment.lVBusqueda.setSelection(HomeFragment.lVBusqueda.getCount() - 1);
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return lista().size() > n;
        });
    }

    @Test
    public void sinResultadosBuscaEnTodas() throws Exception {
        MainActivity main = entrarConSesion("nada@correo.example", true);
        esperar(() -> lista().size() == 8);
        menu(main).getChildAt(2).findViewById(R.id.tRGiroItemOpcMenuH).performClick();
        esperar(() -> lista().size() == 6);
        // "zzz" matches nothing in the chosen giro.
        MainActivity.eTBusqueda.setText("zzz");
        esperar(() -> lista().size() == 8);
        androidx.fragment.app.Fragment d = main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getChildFragmentManager().findFragmentByTag("dialog");
        assertEquals("Ups!!!", textos(d.getView()).get(0));
        assertEquals("", MainActivity.eTBusqueda.getText().toString());
        // After the "Ups!!!" dialog, the text box is empty and eight rows from every giro are
        // shown, yet idGiroElegido still holds 2.
        assertEquals(2, HomeFragment.idGiroElegido);
    }

    @Test
    public void buscadorSugiereBuscaEnInicioYMapaYGuarda() throws Exception {
        MainActivity main = entrarConSesion("buscador@correo.example", true);
        esperar(() -> lista().size() == 8);
        clic(main, R.id.btnMapa);
        // Each poll advances the clock 50 ms until the map fragment has created its markers.
        esperar(() -> { ShadowSystemClock.advanceBy(Duration.ofMillis(50)); return GoogleMapsPinFragment.markers != null; });
        clic(main, R.id.btnInicio);
        BuscadorPromocionesActivity b = buscador(main);
        escribir(b, R.id.eTBuscadorPromociones, "caf");
        ListView sugerencias = b.findViewById(R.id.lVAutocompletado);
        esperar(() -> sugerencias.getAdapter() != null);
        // Suggestions mix an establishment name and a giro name for the typed prefix.
        assertEquals(Arrays.asList("Café Aurora", "Cafeterías"), palabras(sugerencias));
        sugerencias.performItemClick(null, 0, 0);
        // Choosing a suggestion closes the search screen at once.
        assertTrue(b.isFinishing());
        // The choice must reach both views, with three list rows and three map markers, and save
        // one search on the server.
        esperar(() -> lista().equals(Arrays.asList("Café Aurora", "Café Aurora", "Café Aurora")) && GoogleMapsPinFragment.markers.length == 3
                && busquedas("buscador@correo.example").size() == 1);
        b = buscador(main);
        escribir(b, R.id.eTBuscadorPromociones, "pizza");
        clic(b, R.id.btnHecho);
        esperar(() -> lista().equals(Arrays.asList("Pizzería Vesubio")) && busquedas("buscador@correo.example").size() == 2);
        ListView recientes = buscador(main).findViewById(R.id.lVBusquedasRecientes);
        esperar(() -> recientes.getAdapter() != null);
        // Recent searches are listed newest first.
        assertEquals(Arrays.asList("pizza", "Café Aurora"), palabras(recientes));
        // Position 1 reruns "Café Aurora", which lists three rows.
        recientes.performItemClick(null, 1, 0);
        esperar(() -> lista().size() == 3);
    }

    @Test
    public void busquedaBorradaYaNoSeLista() throws Exception {
        MainActivity main = entrarConSesion("borra@correo.example", false);
        BuscadorPromocionesActivity b = buscador(main);
        escribir(b, R.id.eTBuscadorPromociones, "pizza");
        clic(b, R.id.btnHecho);
        esperar(() -> busquedas("borra@correo.example").size() == 1);
        b = buscador(main);
        ListView recientes = b.findViewById(R.id.lVBusquedasRecientes);
        esperar(() -> recientes.getChildCount() == 1);
        // The only recent search is deleted from its row's delete icon.
        recientes.getChildAt(0).findViewById(R.id.iVDelete).performClick();
        esperar(() -> busquedas("borra@correo.example").size() == 0);
        // A freshly started search screen must list no recent searches.
        ListView otra = siguiente(b, BuscadorPromocionesActivity.class).findViewById(R.id.lVBusquedasRecientes);
        esperar(() -> otra.getAdapter() != null);
        assertEquals(0, otra.getAdapter().getCount());
    }

    @Test
    public void elegirCiudadMuestraLoCercanoYGuardaElLugar() throws Exception {
        MainActivity main = entrarConSesion("ciudad@correo.example", true);
        esperar(() -> lista().size() == 8);
        clic(main, R.id.tVUbicacion);
        ElegirUbicacionActivity e = siguiente(main, ElegirUbicacionActivity.class);
        // A search the geocoding service refuses (too many requests) lists nothing and the screen stays.
        AtomicBoolean rechazada = new AtomicBoolean();
        // The handler answers HTTP 429 and flags that the request arrived, so the test can wait
        // for it.
        servidor.on("GET /geocoding/v5/mapbox.places/Tope México.json", false, x -> { rechazada.set(true); return new StubServer.Http(429, "{\"message\":\"Too Many Requests\"}"); });
        escribir(e, R.id.eTBusquedaCiudadFragment, "Tope");
        esperar(rechazada::get);
        Thread.sleep(300); // the refusal reaches the screen
        // Draining the main looper delivers the failed response before the adapter is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView r = e.findViewById(R.id.lVCiudadFragment);
        assertEquals(null, r.getAdapter());
        escribir(e, R.id.eTBusquedaCiudadFragment, "Guadalajara");
        esperar(() -> r.getAdapter() != null);
        assertEquals("Guadalajara, Jalisco, México", r.getAdapter().getItem(0));
        r.performItemClick(null, 0, 0);
        // Picking a city closes the chooser and returns to MainActivity.
        siguiente(e, MainActivity.class);
        // Nearest first: the place's own search, not the newest promotions.
        esperar(() -> lista().equals(Arrays.asList("ModaNet", "La Casona Mexicana", "Viajes Horizonte", "Café Aurora", "Cinema Estelar", "Pizzería Vesubio", "Pizzería Vesubio")));
        assertEquals("Guadalajara, Jalisco, México", MainActivity.tVUbicacion.getText().toString());
        // The chosen place is also stored as the first entry of the user's _Ubicaciones on the
        // server.
        assertEquals("Guadalajara, Jalisco, México", servidor.user("ciudad@correo.example").getAsJsonArray("_Ubicaciones").get(0).getAsJsonObject().get("Ubicacion").getAsString());
        MainActivity.eTBusqueda.setText("pizza");
        // A text search now runs within the chosen place.
        esperar(() -> lista().equals(Arrays.asList("Pizzería Vesubio", "Pizzería Vesubio")));
    }

    @Test
    public void cadaVistaDejaDeLocalizarAlCerrarse() throws Exception {
        MainActivity main = entrarConSesion("escuchas@correo.example", true);
        ShadowLocationManager lm = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        // Baseline count of registered location listeners after login.
        int escuchas = lm.getLocationUpdateListeners().size();
        main.seleccionarGiroOnline(); // the map's "Online" giro builds Home again
        shadowOf(Looper.getMainLooper()).idle();
        // Rebuilding Home must leave the listener count unchanged, so the old Home released its
        // listener.
        assertEquals(escuchas, lm.getLocationUpdateListeners().size());
        ActivityController<ElegirUbicacionActivity> c = Robolectric.buildActivity(ElegirUbicacionActivity.class, new android.content.Intent(main, ElegirUbicacionActivity.class)).setup();
        // The location chooser adds exactly one listener while open, and destroy must remove it.
        assertEquals(escuchas + 1, lm.getLocationUpdateListeners().size());
        c.pause().stop().destroy();
        assertEquals(escuchas, lm.getLocationUpdateListeners().size());
    }

    @Test
    public void permisoCanceladoDejaElInicio() throws Exception {
        MainActivity main = entrarConSesion("cancela@correo.example", false);
        // Login asks for location with request code 1000 because the permission was not granted.
        assertEquals(1000, shadowOf(main).getLastRequestedPermission().requestCode);
        // Empty arrays stand for a request closed unanswered; the giro menu must still be built.
        main.onRequestPermissionsResult(1000, new String[0], new int[0]); // the request was closed unanswered
        assertTrue(menu(main).getChildCount() > 0);
    }

    @Test
    public void lugaresRecientesYMiUbicacion() throws Exception {
        MainActivity main = entrarConSesion("recientes@correo.example", true);
        // The app's access token, read from the "usuario" preferences, authorizes the direct API
        // calls.
        String token = main.getSharedPreferences("usuario", Context.MODE_PRIVATE).getString("accessToken", "");
        api("api/App/AddUbicacion", "{Ubicacion:'Zapopan, Jalisco, México',Latitud:20.7214,Longitud:-103.3918}", token);
        api("api/App/AddUbicacion", "{Ubicacion:'Coyoacán, Ciudad de México, México',Latitud:19.35,Longitud:-99.162}", token);
        clic(main, R.id.tVUbicacion);
        ElegirUbicacionActivity e = siguiente(main, ElegirUbicacionActivity.class);
        ListView h = e.findViewById(R.id.lVHistorialCiudadFragment);
        // Both added places appear in the history.
        esperar(() -> h.getChildCount() == 2);
        // Row 0 is Coyoacán, the later addition, since the remaining entry chosen below turns out
        // to be Zapopan.
        h.getChildAt(0).findViewById(R.id.iVEliminar).performClick();
        dialogo(e).getView().findViewById(R.id.btnPrimario).performClick();
        // Confirming the deletion restarts the chooser, so the history is read from the new
        // activity.
        e = siguiente(e, ElegirUbicacionActivity.class);
        ListView h2 = e.findViewById(R.id.lVHistorialCiudadFragment);
        esperar(() -> h2.getAdapter() != null && h2.getAdapter().getCount() == 1);
        h2.performItemClick(null, 0, 0);
        main = siguiente(e, MainActivity.class);
        // Seven rows near Zapopan, with the Guadalajara-area establishments first.
        esperar(() -> lista().size() == 7);
        assertEquals(Arrays.asList("Pizzería Vesubio", "Pizzería Vesubio", "Cinema Estelar"), lista().subList(0, 3));
        assertEquals("Zapopan, Jalisco, México", MainActivity.tVUbicacion.getText().toString());
        clic(main, R.id.tVUbicacion);
        e = siguiente(main, ElegirUbicacionActivity.class);
        // "Use my location" returns Home to the eight rows near the device fix and labels the
        // place "Cerca de mí".
        clic(e, R.id.linLayUsarMiUbicacionCiudadFra);
        siguiente(e, MainActivity.class);
        esperar(() -> lista().size() == 8);
        assertEquals("Cerca de mí", MainActivity.tVUbicacion.getText().toString());
    }

    @Test
    public void permisoDesdeElDialogoYPaisDeLaBusqueda() throws Exception {
        MainActivity main = entrarConSesion("pais@correo.example", false);
        clic(main, R.id.tVUbicacion);
        ElegirUbicacionActivity e = siguiente(main, ElegirUbicacionActivity.class);
        // Without permission, the chooser's dialog button asks for it with code 1000.
        dialogo(e).getView().findViewById(R.id.btnPrimario).performClick();
        assertEquals(1000, shadowOf(e).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Grant result 0 is PERMISSION_GRANTED, so the chooser starts listening and the fix below
        // is stored as text in "usuario".
        e.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        fijarUbicacion(e, 20.67, -103.35);
        assertEquals("20.67", e.getSharedPreferences("usuario", Context.MODE_PRIVATE).getString("latitud", ""));
        // Tab 1 lists countries; picking the third one must switch back to tab 0 and store that
        // country's flag URL.
        ElegirUbicacionActivity.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListView paises = e.findViewById(R.id.lVPaisFragment);
        esperar(() -> paises.getChildCount() == 3);
        paises.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ElegirUbicacionActivity.tabLayout.getSelectedTabPosition());
        assertTrue(e.getSharedPreferences("filtro", Context.MODE_PRIVATE).getString("urlBanderaPais", "").endsWith("/Images/Banderas/co.png"));
        // City search is now limited to the chosen country, so the Medellín result is Colombian.
        escribir(e, R.id.eTBusquedaCiudadFragment, "Medellín");
        ListView r = e.findViewById(R.id.lVCiudadFragment);
        esperar(() -> r.getAdapter() != null);
        assertEquals("Medellín, Antioquia, Colombia", r.getAdapter().getItem(0));
    }

    static List<String> lista() {
        List<String> r = new ArrayList<>();
        // Without an adapter the list is empty, so waits can poll before the first load.
        if (HomeFragment.lVBusqueda.getAdapter() != null)
            for (int i = 0; i < HomeFragment.lVBusqueda.getAdapter().getCount(); i++)
                r.add(((Promociones) HomeFragment.lVBusqueda.getAdapter().getItem(i)).getEstablecimiento());
        return r;
    }

    static BuscadorPromocionesActivity buscador(MainActivity main) {
        // Tapping the home search field starts the search screen, which siguiente returns.
        clic(main, R.id.eTBusqueda);
        return siguiente(main, BuscadorPromocionesActivity.class);
    }

    static List<String> palabras(ListView l) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) r.add(((BusquedaAutRESPONSE) l.getAdapter().getItem(i)).getPalabra());
        return r;
    }

    static JsonArray busquedas(String correo) {
        JsonArray a = servidor.user(correo).getAsJsonArray("_Busquedas");
        // Users with no saved searches have no _Busquedas array, so an empty one is returned and
        // size() is 0.
        return a == null ? new JsonArray() : a;
    }

    /** The giro menu once its rows are there. */
    static ViewGroup menu(MainActivity main) {
        ViewGroup menu = main.findViewById(R.id.linLayMenu);
        // The giro rows are added after loading, so the menu is returned only once it has
        // children.
        esperar(() -> menu.getChildCount() > 0);
        return menu;
    }

    static void fijarUbicacion(Context c, double la, double lo) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(la);
        l.setLongitude(lo);
        // A current timestamp is set, and idling the main looper delivers the simulated fix to the
        // registered listeners.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new user, registered and validated through the server's HTTP API, logged in through LoginActivity; if
     *  located, with location allowed and a fix in Mexico City. */
    static MainActivity entrarConSesion(String correo, boolean ubicado) throws Exception {
        // Permission is granted before login so the app finds it already allowed.
        if (ubicado) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = entrar(correo, false);
        if (ubicado) { // Home loads once when the giros arrive and again on the first fix: wait for both
            esperar(() -> HomeFragment.lVBusqueda.getAdapter() != null);
            // The first adapter is kept so the wait can detect the reload triggered by the fix.
            Object primera = HomeFragment.lVBusqueda.getAdapter();
            fijarUbicacion(main, 19.43, -99.13);
            esperar(() -> HomeFragment.lVBusqueda.getAdapter() != primera);
        }
        return main;
    }
}
