package com.telmelio.continental.menuPrincipal.ofertas;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.telmelio.continental.AppTest;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.VerImagenDialog;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PromocionTest extends AppTest {

    /** The user's favourite on the server ({id_Favorito, activo, ...}), or an empty object. */
    static com.google.gson.JsonObject favorito(String email) {
        com.google.gson.JsonArray a = servidor.user(email).getAsJsonArray("_Favoritos");
        return a == null || a.size() == 0 ? new com.google.gson.JsonObject() : a.get(0).getAsJsonObject();
    }

    static String texto(android.app.Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void c1VerPromocion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = entrar("c1@prueba.mx", true);
        main.startActivityForResult(new Intent(main, PromocionActivity.class).putExtra("idPromocion", 1), 666);
        PromocionActivity p = siguiente(main, PromocionActivity.class);
        esperar(() -> p.findViewById(R.id.btnGenerarCodigoPromocionesAct).getVisibility() == View.VISIBLE);
        assertEquals("La Casona Mexicana", texto(p, R.id.tVNombreItemBusquedaPromo));
        assertEquals("20%", texto(p, R.id.tVCantidadPromocionesAct));
        assertEquals("Av. Álvaro Obregón 120, Roma Norte, Ciudad de México", texto(p, R.id.tVDireccionEstablecimientoAct));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(19.4326);
        l.setLongitude(-99.1332);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        esperar(() -> texto(p, R.id.tVDistanciaPromocionesAct).equals("3.33 km."));
        clic(p, R.id.iVFavoritoPromocionesAct);
        esperar(() -> favorito("c1@prueba.mx").has("activo") && favorito("c1@prueba.mx").get("activo").getAsBoolean());
        clic(p, R.id.iVFavoritoPromocionesAct);
        esperar(() -> !favorito("c1@prueba.mx").get("activo").getAsBoolean());
        clic(p, R.id.iVMasInformacion);
        assertEquals(1, shadowOf(p).getNextStartedActivity().getIntExtra("idEstablecimiento", 0));
        clic(p, R.id.tRGeolocalizacionPromocionesAct);
        Intent elige = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals("geo:19.419400,-99.161700", ((Intent) elige.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        shadowOf(p).receiveResult(elige, android.app.Activity.RESULT_OK, new Intent().setComponent(new ComponentName("com.google.android.apps.maps", "Maps")));
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=19.4194%2C-99.1617", shadowOf(p).getNextStartedActivity().getDataString());
        clic(p, R.id.iVSecundariaPromocionesAct);
        assertTrue(dialogo(p) instanceof VerImagenDialog);
    }
}
