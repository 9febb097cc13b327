/*
 * Hosts the four main tabs under one shared search bar and location label, and keeps only one live
 * instance, so fragments can reach it through static fields. onCreate wires the header and tab
 * buttons, reopens the last stored tab and asks for location permission. It shows the membership
 * dialog when the intent asks for it and fetches promotions awaiting a savings answer. Tab
 * switches all go through mostrarTab on the live instance, which hides or rebuilds fragments in
 * one immediate transaction. Activity results and permission answers are handled here or passed on
 * to every attached fragment.
 */
package com.telmelio.continental;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mapbox.mapboxsdk.Mapbox;
import com.telmelio.continental.dialogs.DinosCuantoAhorrasteDialog;
import com.telmelio.continental.dialogs.DosOpciones001Dialog;
import com.telmelio.continental.dialogs.FuncionalidadLimitadaDialog;
import com.telmelio.continental.googleMaps.GoogleMapsPinFragment;
import com.telmelio.continental.menuPrincipal.favoritos.FavoritosFragment;
import com.telmelio.continental.menuPrincipal.ofertas.BuscadorPromocionesActivity;
import com.telmelio.continental.menuPrincipal.ofertas.HomeFragment;
import com.telmelio.continental.menuPrincipal.ofertas.elegirUbicacion.ElegirUbicacionActivity;
import com.telmelio.continental.menuPrincipal.perfil.MiCuentaFragment;
import com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia.MenuReactivarMembresiaActivity;
import com.telmelio.continental.models.Promociones;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;

import java.util.List;

import retrofit2.Response;

/**
 * Tab host: Home (0), map (1), favourites (2) and account (3). The search field, location label
 * and their overlay are static because fragments reach them through `new MainActivity()`; only
 * one MainActivity lives at a time (a new one finishes the previous).
 */
public class MainActivity extends AppCompatActivity {

    public static EditText eTBusqueda;
    public static TextView tVUbicacion;
    public static View fraLaySobrepuesto;
    private static MainActivity activa;
    private static final String[] TAGS = {"HomeFragment", "MapaFragment", "FavoritosFragment", "MiCuentaFragment"};
    private DosOpciones001Dialog dialogRenueva;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored: goToTab below builds the shown tab again.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Finishes any earlier instance before taking its place. Its later onDestroy then sees
        // that activa is no longer itself and leaves this one in place.
        if (activa != null) activa.finish();
        activa = this;
        // Runs before goToTab below, so Mapbox is set up before any tab is built.
        Mapbox.getInstance(this, getString(R.string.keyMapbox));
        eTBusqueda = findViewById(R.id.eTBusqueda);
        tVUbicacion = findViewById(R.id.tVUbicacion);
        fraLaySobrepuesto = findViewById(R.id.fraLaySobrepuesto);
        // Shows the name of the place chosen in ElegirUbicacionActivity, or "Cerca de mí" when
        // none is stored.
        tVUbicacion.setText(getSharedPreferences("filtro", Context.MODE_PRIVATE).getString("nombreUbicacion", "Cerca de mí"));
        eTBusqueda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, BuscadorPromocionesActivity.class));
            }
        });
        tVUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ElegirUbicacionActivity.class));
            }
        });
        int[] botones = {R.id.btnInicio, R.id.btnMapa, R.id.btnFavoritos, R.id.btnMiCuenta};
        for (int i = 0; i < botones.length; i++) {
            final int tab = i;
            findViewById(botones[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToTab(tab);
                }
            });
        }
        // Reopens the tab stored in prefs "tabMainActivity", or Home (0) when nothing is stored;
        // mostrarTab stores each tab it shows through Utils.
        goToTab(getSharedPreferences("tabMainActivity", Context.MODE_PRIVATE).getInt("tab", 0));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // HomeFragment starts locating when it gets the answer to this request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, FuncionalidadLimitadaDialog.CODIGO_PERMISO_LOCATION);
        }
        // true for a guest (LoginActivity passes usuarioInvitado).
        if (getIntent().getBooleanExtra(getString(R.string.show_renueva_membresia), false)) {
            mostrarRenuevaMembresia();
        }
        // Opens one DinosCuantoAhorrasteDialog for each promotion the server returns, all under
        // the same tag. Any answer other than 200 shows nothing.
        new ApiMetodos(this).wsPromocionNoAplicada(new ApiMetodos.GetDataPromocionListCallback() {
            @Override
            public void getResponse(Response<List<Promociones>> response) {
                if (response.code() == 200) {
                    for (Promociones promocion : response.body()) {
                        new DinosCuantoAhorrasteDialog(MainActivity.this, promocion).show(getSupportFragmentManager(), "dinosCuantoAhorraste");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the static only when this is still the live instance, so a newer MainActivity
        // that replaced it stays reachable.
        if (activa == this) activa = null;
        super.onDestroy();
    }

    /** Works on any instance (also `new MainActivity()`): it acts on the live one. */
    public void goToTab(int tab) {
        activa.mostrarTab(tab, false);
    }

    /** Home with the "Online" giro chosen (the map's giro bar calls it). */
    public void seleccionarGiroOnline() {
        // Unlike goToTab, this acts on this instance and not on the static one.
        mostrarTab(0, true);
    }

    /** Home and map are kept; favourites and account are rebuilt on every visit. */
    private void mostrarTab(int tab, boolean giroOnline) {
        // The tab is stored before the transaction, so the next onCreate reopens it even if the
        // rebuild below is interrupted.
        Utils.SharedPreferencesCustom.setMainTabSelect(tab, this);
        // Favourites and account hide the overlay when their view is built.
        fraLaySobrepuesto.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            // Favourites (2) and account (3) are always removed. Home is removed only when it must
            // come back with giroOnline. Any other existing fragment is only hidden, which keeps
            // its state.
            if (f != null && (i > 1 || (i == 0 && giroOnline))) ft.remove(f);
            else if (f != null) ft.hide(f);
        }
        Fragment f = fm.findFragmentByTag(TAGS[tab]);
        // For example, tab 0 with giroOnline true adds a new Home built with "buscarGiroOnline"
        // true in place of the one removed above. Tab 1 with an existing map only shows it again.
        if (f == null || tab > 1 || giroOnline) {
            ft.add(R.id.fraLayContenedor, tab == 1 ? new GoogleMapsPinFragment() : tab == 2 ? new FavoritosFragment()
                    : tab == 3 ? new MiCuentaFragment() : nuevoHome(giroOnline), TAGS[tab]);
        } else {
            ft.show(f);
        }
        // Commits at once, so the fragment exists when this returns. Allowing state loss keeps the
        // call from throwing when it runs after the state is saved.
        ft.commitNowAllowingStateLoss();
    }

    private HomeFragment nuevoHome(boolean giroOnline) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("buscarGiroOnline", giroOnline);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(arguments);
        return homeFragment;
    }

    public void mostrarRenuevaMembresia() {
        // Kept in a field so the "Renovar" listener can dismiss the same dialog before opening
        // MenuReactivarMembresiaActivity.
        dialogRenueva = new DosOpciones001Dialog(this, "Renueva tu membresía",
                "Adquiere o renueva tu membresía para usar las promociones", getResources().getDrawable(R.drawable.ic_logo_pin),
                "Renovar", "Ahora no", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRenueva.dismissAllowingStateLoss();
                startActivity(new Intent(MainActivity.this, MenuReactivarMembresiaActivity.class));
            }
        }, null);
        dialogRenueva.show(getSupportFragmentManager(), "membresia_vencida");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The renewal flag is checked before the request code, so any returned intent that carries
        // it shows the dialog whatever started it.
        if (data != null && data.getBooleanExtra("show_renueva_membresia_dialog", false)) {
            // 666 from PromocionActivity / GenerarCodigoActivity: the server refused a non-member.
            mostrarRenuevaMembresia();
        } else if (requestCode == GoogleMapsPinFragment.REQUEST_CODE_MY_PICK) {
            // The app picked in the geo chooser.
            if (data != null) startActivity(data);
        } else {
            // Fragments that start activities through the host (MiCuentaFragment's camera, 666).
            for (Fragment f : getSupportFragmentManager().getFragments()) f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes every answer to all attached fragments, hidden ones included, so each checks the
        // request code itself.
        for (Fragment f : getSupportFragmentManager().getFragments()) f.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
