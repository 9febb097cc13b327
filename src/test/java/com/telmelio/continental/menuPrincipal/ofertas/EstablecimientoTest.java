/*
 * Robolectric tests of the establishment detail screen, opened through its "idEstablecimiento"
 * extra and filled from the stub server behind AppTest. Every test enters through
 * abrirEstablecimiento, so assertions run only once the loading view is hidden. The tests read the
 * header, branch, weekly hours, promotions and contact links, follow the intents each tap starts,
 * and toggle the favourite icon. After each toggle they check the favourite record in the static
 * servidor. One test edits a shared catalogue entry and puts it back in finally, so later tests
 * see the original data.
 */
package com.telmelio.continental.menuPrincipal.ofertas;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telmelio.continental.AppTest;
import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.VerImagenDialog;
import com.telmelio.continental.menuPrincipal.generarCodigoPromocion.GenerarCodigoActivity;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EstablecimientoTest extends AppTest {

    /**
     * Returns the activity only once the loading view is GONE, so callers never read views before
     * the establishment data has been bound.
     */
    static EstablecimientoActivity abrirEstablecimiento(int id) {
        EstablecimientoActivity e = abrir(EstablecimientoActivity.class, new Intent().putExtra("idEstablecimiento", id));
        esperar(() -> e.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        return e;
    }

    @Test
    public void verEstablecimiento() throws Exception {
        entrar("establecimiento@prueba.mx", true);
        EstablecimientoActivity e = abrirEstablecimiento(1);
        assertEquals("La Casona Mexicana", texto(e, R.id.tVNombreItemEstablecimientoEncabezado));
        assertEquals("Restaurantes", texto(e, R.id.tVDescripcionItemEstablecimientoEncabezado));
        assertEquals("Av. Álvaro Obregón, N.Ext 120", texto(e, R.id.tVNombreItemEstablecimientoSucursal));
        // Day and hours are separate TextViews, so they are joined with one space to compare
        // against a single expected string.
        assertEquals("Lunes 13:00 - 23:00", texto(e, R.id.tVDia1) + " " + texto(e, R.id.tVHorario1));
        assertEquals("Domingo 13:00 - 20:00", texto(e, R.id.tVDia7) + " " + texto(e, R.id.tVHorario7));
        // Tapping the hours header expands the per-day layout; the next line checks it became
        // VISIBLE.
        clic(e, R.id.viewHorario);
        assertEquals(View.VISIBLE, e.findViewById(R.id.linLayHorariosItemEstablecimientoHorario).getVisibility());
        // Its promotions; each asks before opening the coupon.
        ListView l = e.findViewById(R.id.lvPromocionesEstablecimientoAct);
        assertEquals(2, l.getAdapter().getCount());
        View item = l.getAdapter().getView(0, null, l);
        assertEquals("20% de descuento en el total de tu cuenta", textos(item).get(0));
        item.findViewById(R.id.btnGenerarCodigoFavPromoItem).performClick();
        // The coupon starts only after the primary button of the dialog tagged "dialog" is
        // pressed, so the intent is read after this click.
        dialogo(e, "dialog").getView().findViewById(R.id.btnPrimario).performClick();
        Intent cupon = shadowOf(e).getNextStartedActivity();
        assertEquals(GenerarCodigoActivity.class.getName(), cupon.getComponent().getClassName());
        // The extra must carry the branch promotion id of the first row; a missing extra reads as
        // the default 0 and fails.
        assertEquals(101, cupon.getIntExtra("idPromocionesSucursal", 0));
        clic(e, R.id.linLayPhone1EstablecimientoAct);
        assertEquals("tel:5555550111", shadowOf(e).getNextStartedActivity().getDataString());
        clic(e, R.id.linLayFacebookEstablecimientoAct);
        assertEquals("http://facebook.com/lacasonamexicana", shadowOf(e).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, e.findViewById(R.id.linLayTwitterEstablecimientoAct).getVisibility());
        clic(e, R.id.tVComoLlegarItemEstablecimientoSucursal);
        // "How to get there" goes through a chooser started for result, so the geo intent is
        // unwrapped from its EXTRA_INTENT.
        Intent elige = shadowOf(e).getNextStartedActivityForResult().intent;
        Intent geo = elige.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("geo:19.419400,-99.161700", geo.getDataString());
        // Returning RESULT_OK with a component set mimics picking a maps app; the activity must
        // then start that exact package.
        shadowOf(e).receiveResult(elige, Activity.RESULT_OK, new Intent(geo).setComponent(new ComponentName("org.mapas", "Mapa")));
        assertEquals("org.mapas", shadowOf(e).getNextStartedActivity().getComponent().getPackageName());
        clic(e, R.id.iVPortadaItemEstablecimientoEncabezado);
        assertTrue(dialogo(e) instanceof VerImagenDialog);
        // Open around the clock: every day 24 h, open now.
        EstablecimientoActivity m = abrirEstablecimiento(7);
        assertEquals("24 hrs.", texto(m, R.id.tVHorario3));
        assertEquals("Abierto ahora", texto(m, R.id.tVStatusHorarioItemEstablecimientoHorario));
        // This establishment has no phone, so its phone row is hidden.
        assertEquals(View.GONE, m.findViewById(R.id.linLayPhone1EstablecimientoAct).getVisibility());
    }

    @Test
    public void favoritoDosVecesQuedaApagadoConElMismoId() throws Exception {
        entrar("fav@prueba.mx", true);
        EstablecimientoActivity e = abrirEstablecimiento(3);
        int fav = R.id.iVFavoritoItemEstablecimientoEncabezado;
        clic(e, fav);
        esperar(() -> PromocionTest.icono(e, fav) == R.drawable.ic_favorites_selected);
        // f is the user's favourite JSON held by the stub server; it is read again after the
        // second tap, so it must reflect the change.
        JsonObject f = PromocionTest.favorito("fav@prueba.mx");
        assertTrue(f.get("activo").getAsBoolean());
        int id = f.get("id_Favorito").getAsInt();
        clic(e, fav);
        esperar(() -> PromocionTest.icono(e, fav) == R.drawable.ic_favorites_unselected);
        assertFalse(f.get("activo").getAsBoolean());
        // Turning the favourite off reuses the same record: activo flips to false, id_Favorito is
        // unchanged, and _Favoritos still holds exactly one entry.
        assertEquals(id, f.get("id_Favorito").getAsInt());
        assertEquals(1, servidor.user("fav@prueba.mx").getAsJsonArray("_Favoritos").size());
    }

    @Test
    public void sinPromocionesVigentesTambienSeMarcaFavorito() throws Exception {
        entrar("favsin@prueba.mx", true);
        JsonObject promo = servidor.cat("Promociones").get(8).getAsJsonObject(); // Spa Serena's only one
        String fin = promo.get("FechaFin").getAsString();
        // Moving the end date to yesterday expires the promotion, so the establishment opens with
        // no adapter on its promotions list.
        promo.addProperty("FechaFin", java.time.LocalDate.now().minusDays(1).toString());
        try {
            EstablecimientoActivity e = abrirEstablecimiento(5);
            assertEquals("Spa Serena", texto(e, R.id.tVNombreItemEstablecimientoEncabezado));
            assertNull(((ListView) e.findViewById(R.id.lvPromocionesEstablecimientoAct)).getAdapter());
            int fav = R.id.iVFavoritoItemEstablecimientoEncabezado;
            clic(e, fav);
            esperar(() -> PromocionTest.icono(e, fav) == R.drawable.ic_favorites_selected);
            assertTrue(PromocionTest.favorito("favsin@prueba.mx").get("activo").getAsBoolean());
            clic(e, fav);
            esperar(() -> PromocionTest.icono(e, fav) == R.drawable.ic_favorites_unselected);
            assertFalse(PromocionTest.favorito("favsin@prueba.mx").get("activo").getAsBoolean());
        } finally {
            // servidor is shared, so the original end date is restored even if an assertion above
            // fails.
            promo.addProperty("FechaFin", fin);
        }
    }
}
