/*
 * Tests of the favourites tab, whose ListView groups favourite establishments under category
 * headers, with rows that expand into their promotions. conFavoritos marks establishments 1, 2 and
 * 4 as favourites through the API and favoritos opens the tab. lista waits for the filled list,
 * fila finds a row by its visible name, and favorito reads the stored entry from the server, so UI
 * taps can be checked against server state. The tests also cover the renewal offer for
 * non-members, the notice for an empty list, and a failing favourites request retried a bounded
 * number of times.
 */
package com.telmelio.continental.perfil;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telmelio.continental.AppTest;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.menuPrincipal.favoritos.FavoritosFragment;
import com.telmelio.continental.menuPrincipal.generarCodigoPromocion.GenerarCodigoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FavoritosTest extends AppTest {

    static ListView favoritos(MainActivity m) {
        clic(m, R.id.btnFavoritos);
        return lista(m);
    }

    /** The favourites list the tab shows now, once filled. */
    static ListView lista(MainActivity m) {
        // A one-element array holds the list found inside the wait's lambda, which cannot assign a
        // local variable; after the wait it holds the list from the successful check.
        ListView[] l = new ListView[1];
        // The list is looked up anew on each check, so the one returned is what the fragment shows
        // when the wait ends, once it has at least one child.
        esperar(() -> (l[0] = m.getSupportFragmentManager().findFragmentByTag("FavoritosFragment").getView().findViewById(R.id.lVFavoritosFra)).getChildCount() > 0);
        return l[0];
    }

    /** The row of an establishment in the list, by its name. */
    static View fila(ListView l, String nombre) {
        // Walks each group's linLayItemsFavoritosItemGiroFavs container and returns the first row
        // whose texts contain the name; returns null if no visible row matches, and callers use
        // the result directly.
        for (int g = 0; g < l.getChildCount(); g++) {
            ViewGroup filas = l.getChildAt(g).findViewById(R.id.linLayItemsFavoritosItemGiroFavs);
            for (int i = 0; i < filas.getChildCount(); i++) if (textos(filas.getChildAt(i)).contains(nombre)) return filas.getChildAt(i);
        }
        return null;
    }

    static JsonObject favorito(String correo, int establecimiento) {
        // Scans the user's _Favoritos for an Establecimiento_id equal to the given id, returning
        // null if there is none.
        for (com.google.gson.JsonElement f : servidor.user(correo).getAsJsonArray("_Favoritos"))
            if (f.getAsJsonObject().get("Establecimiento_id").getAsInt() == establecimiento) return f.getAsJsonObject();
        return null;
    }

    static MainActivity conFavoritos(String correo, boolean miembro) throws Exception {
        MainActivity m = entrar(correo, miembro);
        // Each of establishments 1, 2 and 4 is sent with id_Favorito 0 and with activo and
        // notificaciones true.
        for (int e : new int[]{1, 2, 4}) api("api/App/FavoritoAct", "{id_Favorito:0,Establecimiento_Id:" + e + ",activo:true,notificaciones:true}", CuentaTest.token(m));
        return m;
    }

    @Test
    public void favoritosPorGiroCampanaQuitarYGenerarCodigo() throws Exception {
        MainActivity m = conFavoritos("favoritos@x.mx", true);
        ListView l = favoritos(m);
        List<String> t = textos(l);
        // With those three favourites, the list shows the expected category headers, establishment
        // names and the 2 ofertas count.
        assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("Restaurantes", "La Casona Mexicana", "Café Aurora", "Entretenimiento", "Cinema Estelar", "2 ofertas")));
        // The bell icon turns notifications off for Café Aurora, which is establishment 2 on the
        // server.
        fila(l, "Café Aurora").findViewById(R.id.iVNotificacion).performClick();
        esperar(() -> !favorito("favoritos@x.mx", 2).get("notificaciones").getAsBoolean());
        // The heart deactivates Cinema Estelar; the list then reloads without it and, since it was
        // alone under Entretenimiento, without that header too.
        fila(l, "Cinema Estelar").findViewById(R.id.iVFavItemFavs).performClick();
        esperar(() -> !favorito("favoritos@x.mx", 4).get("activo").getAsBoolean());
        esperar(() -> !textos(lista(m)).contains("Cinema Estelar"));
        ListView l2 = lista(m);
        assertFalse(textos(l2).contains("Entretenimiento"));
        View casona = fila(l2, "La Casona Mexicana");
        casona.performClick();
        ViewGroup promos = casona.findViewById(R.id.linLayPromocionesItemFav);
        assertTrue(textos(promos).contains("2x1 en margaritas de jueves a domingo"));
        // The second promotion's button asks for confirmation; confirming starts
        // GenerarCodigoActivity for result with request code 666 and idPromocion 2.
        promos.getChildAt(1).findViewById(R.id.btnGenerarCodigoFavPromoItem).performClick();
        assertTrue(textos(dialogo(m).getView()).contains("¿Estás listo para usar este cupón?"));
        dialogo(m).getView().findViewById(R.id.btnPrimario).performClick();
        ShadowActivity.IntentForResult i = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(666, i.requestCode);
        assertEquals(2, i.intent.getIntExtra("idPromocion", 0));
        // Running that intent creates the user's _Cupones array on the server.
        abrir(GenerarCodigoActivity.class, i.intent);
        esperar(() -> servidor.user("favoritos@x.mx").getAsJsonArray("_Cupones") != null);
    }

    @Test
    public void sinMembresiaGenerarCodigoOfreceRenovar() throws Exception {
        MainActivity m = conFavoritos("sinmembresia@x.mx", false);
        // A non-member gets the renewal dialog after login, and it is dismissed before the tab is
        // used.
        esperar(() -> textos(dialogo(m).getView()).contains("Renueva tu membresía"));
        dialogo(m).getView().findViewById(R.id.btnSecundario).performClick();
        View casona = fila(favoritos(m), "La Casona Mexicana");
        casona.performClick();
        casona.findViewById(R.id.btnGenerarCodigoFavPromoItem).performClick();
        dialogo(m).getView().findViewById(R.id.btnPrimario).performClick();
        ShadowActivity.IntentForResult i = shadowOf(m).getNextStartedActivityForResult();
        // The code screen refuses, and once its result returns to the main screen the renewal
        // dialog shows again.
        devolver(m, abrir(GenerarCodigoActivity.class, i.intent));
        esperar(() -> textos(dialogo(m).getView()).contains("Renueva tu membresía"));
    }

    @Test
    public void sinFavoritosAvisaComoAgregarlos() throws Exception {
        MainActivity m = entrar("sinfavoritos@x.mx", false);
        clic(m, R.id.btnFavoritos);
        esperar(() -> textos(dialogo(m).getView()).contains("Busca tus establecimientos favoritos y agrégalos para verlos aquí"));
    }

    @Test
    public void error400SePideTresVecesYNoMas() throws Exception {
        MainActivity m = entrar("error400@x.mx", false);
        AtomicInteger pedidos = new AtomicInteger();
        // Replaces the GetFavoritos handler with one that counts calls and answers 400 every time;
        // the handler it returns is put back in the finally block so later tests get the earlier
        // answers.
        StubServer.Handler antes = servidor.on("POST /api/App/GetFavoritos", true, r -> {
            pedidos.incrementAndGet();
            throw new StubServer.Http(400, StubServer.obj("Message", "La solicitud no es válida."));
        });
        try {
            clic(m, R.id.btnFavoritos);
            // Waits for at least three requests and for the fragment's loading view to be hidden,
            // which marks the end of the attempts.
            esperar(() -> pedidos.get() >= 3 && FavoritosFragment.viewLoading.getVisibility() == View.GONE);
            // About a further second of idling and sleeping gives any late retry time to run, so a
            // count of exactly 3 shows the retries stopped.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(3, pedidos.get());
        } finally {
            servidor.on("POST /api/App/GetFavoritos", true, antes);
        }
    }
}
