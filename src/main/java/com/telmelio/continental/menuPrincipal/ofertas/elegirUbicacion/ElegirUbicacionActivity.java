/*
 * Shows a location picker with two tabs that swap a city fragment and a country fragment in one
 * container, under a header whose listener closes the screen. onCreate binds the views, loads the
 * country flag from the "filtro" preferences, wires the tab listener and then shows the city
 * fragment first. Tab selection is the path between fragments: goToTab selects a tab, and the
 * listener maps its position to a fragment and replaces the container's content. Permission
 * results that reach the activity are passed on to the attached fragments.
 */
package com.telmelio.continental.menuPrincipal.ofertas.elegirUbicacion;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.telmelio.continental.R;
import com.telmelio.continental.services.ApiClient;
import com.telmelio.continental.customViews.EncabezadoView;
import com.squareup.picasso.Picasso;

public class ElegirUbicacionActivity extends AppCompatActivity {
    /**
     * Held in static fields, so they refer to the views of the most recently created instance of
     * this activity.
     */
    public static TabLayout tabLayout;
    private RelativeLayout relLayEncabezado;
    public static ImageView iVBandera;
    private EncabezadoView encabezadoView;
/*
*
* Actividad donde se encuentran dos fragment
*
* */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elegir_ubicacion);

        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        tabLayout = findViewById(R.id.tabLayElegirUbicacionAct);
        iVBandera = findViewById(R.id.iVBanderaElegirUbiAct);

        // The flag URL comes from the "filtro" preferences. The server's Mexican flag is used until
        // "urlBanderaPais" has been stored.
        SharedPreferences prefs = getSharedPreferences("filtro", Context.MODE_PRIVATE);
        String urlImg =  prefs.getString("urlBanderaPais", ApiClient.getApiClient().baseUrl() + "Images/flags_128/MX.png");

        try {
            // Picasso loads the image asynchronously, so this catch only sees errors raised while
            // the request is built, not download failures.
            Picasso.get().load(urlImg).into(iVBandera);
        }catch (Exception e){
            e.printStackTrace();
        }



        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 0 is the city tab and 1 the country tab; any other position leaves the
                // current fragment in place.
                switch (tab.getPosition()){
                    case 0:
                        goToCiudadFragment();
                        break;
                    case 1:
                        goToPaisFragment();
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Attaching the listener does not fire it for the tab that is already selected, so the
        // city fragment is shown here directly.
        goToCiudadFragment();
        cambiarColorTabs();
        setupEncabezadoView();

    }

    public void goToTab(int indice){
        // Selecting the tab fires onTabSelected above, which swaps the fragment and keeps the
        // highlighted tab in step with the fragment shown.
        tabLayout.getTabAt(indice).select();
    }




    public void goToCiudadFragment(){
        CiudadFragment fragment = new CiudadFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container holds, so each switch builds a new
        // fragment instead of reusing the earlier one.
        fragmentTransaction.replace(R.id.fraLayElegirUbicacionAct, fragment);
        fragmentTransaction.commit();
    }

    public void goToPaisFragment(){
        PaisFragment fragment = new PaisFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fraLayElegirUbicacionAct, fragment);
        fragmentTransaction.commit();
    }


    /** FuncionalidadLimitadaDialog asks through this activity; CiudadFragment starts locating on the answer. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to every fragment the manager holds, whatever the request code, so each
        // fragment has to check the code itself.
        for (Fragment f : getSupportFragmentManager().getFragments()) f.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void cambiarColorTabs(){
        // Unselected tabs use the gray colour resource and the selected tab uses white.
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorGris), Color.parseColor("#ffffff"));
    }

    public void setupEncabezadoView(){
        encabezadoView = new EncabezadoView(this, "Cerca de m\u00ed", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        relLayEncabezado.addView(encabezadoView.getView());
    }
}
