/*
 * Lets the user pick the location used as a search filter, stored as strings in the "filtro"
 * preferences and passed to MainActivity as intent extras. Each text change sends a Mapbox
 * geocoding query with the saved country appended. The server's recent locations fill a history
 * list, and a "use my location" row reuses the last device fix kept in the "usuario" preferences.
 * While the view exists, a Localizacion listener takes fixes from the network provider, and from
 * GPS when fine permission is granted, saves each one and shows its reverse-geocoded address.
 * Picking from any of the three sources starts MainActivity and finishes the host activity.
 */
package com.telmelio.continental.menuPrincipal.ofertas.elegirUbicacion;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.geojson.Point;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemBusquedasRecientesUbicacionesAdapter;
import com.telmelio.continental.dialogs.FuncionalidadLimitadaDialog;
import com.telmelio.continental.models.BusquedasRecientesUbicaciones;
import com.telmelio.continental.services.ApiClient;
import com.telmelio.continental.services.ApiInterface;
import com.telmelio.continental.services.ApiMetodos;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CiudadFragment extends Fragment {

    private ListView lVResultadosBusqueda;
    private TextView tVMiUbicacion;
    private EditText eTBusqueda;
    /**
     * Rebuilt for each non-empty geocoding response; item clicks index into it and into that
     * response's features, which share the same order.
     */
    private List<String> listResultados;
    private MapboxGeocoding mapboxGeocoding;
    private ApiInterface apiInterface;
    private ApiMetodos apiMetodos;
    /**
     * Set in onAttach, before onCreateView runs, and cast to Activity wherever an Activity is
     * required.
     */
    private Context mContext;
    private ListView lVHistorial;
    /**
     * Kept as a field so the history click handler can look rows up by position.
     */
    private List<BusquedasRecientesUbicaciones> listBusquedasRecientesUbicacionesAdapter;
    private ItemBusquedasRecientesUbicacionesAdapter itemBusquedasRecientesUbicacionesAdapter;
    private LinearLayout linLayUsarMiUbicacion;
    /** The one listener locationStart registers, removed again with the view. */
    private final Localizacion localizacion = new Localizacion();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_ciudad, container, false);

        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        // Relies on onAttach having set mContext already.
        apiMetodos = new ApiMetodos((Activity) mContext);

        lVResultadosBusqueda = vista.findViewById(R.id.lVCiudadFragment);
        tVMiUbicacion = vista.findViewById(R.id.tVMiUbicacion);
        eTBusqueda = vista.findViewById(R.id.eTBusquedaCiudadFragment);
        lVHistorial = vista.findViewById(R.id.lVHistorialCiudadFragment);
        linLayUsarMiUbicacion = vista.findViewById(R.id.linLayUsarMiUbicacionCiudadFra);

        SharedPreferences sharedPrefFiltro = getContext().getSharedPreferences("filtro", Context.MODE_PRIVATE);
        sharedPrefFiltro.getString("urlBanderaPais", "http://wsapp.example:9201/Images/flags_128/MX.png");
        // With no saved name the label starts empty, until a device fix is reverse-geocoded into
        // it.
        String ubicacion = sharedPrefFiltro.getString("nombreUbicacion", "");
        tVMiUbicacion.setText(ubicacion);

        eTBusqueda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    // Re-read on every keystroke, so a country changed elsewhere applies to the
                    // next query.
                    SharedPreferences sharedPref = getContext().getSharedPreferences("filtro", Context.MODE_PRIVATE);
                    // Example: typing "Pue" with no saved country builds the query "Pue México".
                    String busquedaPais = sharedPref.getString("pais", "México");

                    // A new request is built and enqueued for each text change, with no minimum
                    // length; earlier requests keep running, so whichever non-empty response
                    // arrives last fills the list.
                    mapboxGeocoding = MapboxGeocoding.builder()
                            .baseUrl(ApiClient.getApiClient().baseUrl().toString())
                            .accessToken(getResources().getString(R.string.keyMapbox))
                            .query(s.toString() + " " + busquedaPais)
                            .build();

                    mapboxGeocoding.enqueueCall(new Callback<GeocodingResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<GeocodingResponse> call, @NonNull Response<GeocodingResponse> response) {
                            // A refused request (e.g. rate limited) has no body and is treated as
                            // an empty result.
                            if (response.body() == null) {
                                return;
                            }
                            final List<CarmenFeature> results = response.body().features();

                            // An empty feature list leaves the previous suggestions and their
                            // click handler unchanged.
                            if (results.size() > 0) {

                                listResultados = new ArrayList<>();
                                for (int x = 0; x < results.size(); x++){
                                    listResultados.add(results.get(x).placeName());
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<> (getContext(), android.R.layout.
                                        simple_list_item_1,listResultados);
                                lVResultadosBusqueda.setAdapter(adapter);
                                lVResultadosBusqueda.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        // The feature's center is a GeoJSON Point whose latitude()
                                        // and longitude() give the picked coordinates.
                                        Point point = results.get(i).center();
                                        SharedPreferences.Editor editorFiltro = getContext().getSharedPreferences("filtro", Context.MODE_PRIVATE).edit();
                                        editorFiltro.putString("nombreUbicacion", listResultados.get(i));

                                        // Coordinates are saved as their decimal string form, e.g.
                                        // 19.43 becomes "19.43", matching how the history and
                                        // guardarFiltro paths write them.
                                        editorFiltro.putString("latitud", ""+ point.latitude());
                                        editorFiltro.putString("longitud", ""+point.longitude());
                                        // commit updates the preferences synchronously, so the
                                        // MainActivity started below already sees the new filter.
                                        editorFiltro.commit();

                                        LatLng pos = new LatLng(point.latitude(), point.longitude());

                                        // Records the pick in the server's location history; the
                                        // answer is not awaited.
                                        wsAddUbicacion(pos, listResultados.get(i));

                                        Intent nextScreen = new Intent(getContext(), MainActivity.class);
                                        nextScreen.putExtra("nombreUbicacion", listResultados.get(i));
                                        nextScreen.putExtra("latitudFiltro", point.latitude()).putExtra("longitudFiltro", point.longitude());
                                        // The flag is set to true on both list paths but is not
                                        // sent by the "use my location" row.
                                        nextScreen.putExtra("cambiarPos", true);
                                        startActivity(nextScreen);
                                        // Finishing the host activity destroys this view, so
                                        // onDestroyView removes the location listener.
                                        getActivity().finish();
                                    }
                                });

                                adapter.notifyDataSetChanged();
                            }
                        }
                        @Override
                        public void onFailure(@NonNull Call<GeocodingResponse> call, @NonNull Throwable throwable) {
                            // Network failures are only logged, and the list keeps its previous
                            // contents, as it does for exceptions while the request is built.
                            throwable.printStackTrace();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The history loads once for each creation of the view.
        wsGetUbicaciones();

        // Both flags are true when the permission is missing. The dialog therefore appears only
        // when neither coarse nor fine access is granted; with either one, locationStart runs.
        boolean hasLocationCoarsePermissions = ActivityCompat.checkSelfPermission((Activity)mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
        boolean hasLocationFinePermission = ActivityCompat.checkSelfPermission((Activity)mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;

        if( hasLocationFinePermission && hasLocationCoarsePermissions) {
            mostrarDialogFuncionalidadLimitada();
        }else {
            locationStart();
        }

        linLayUsarMiUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences sharedpreferences = getActivity().getSharedPreferences("usuario", Context.MODE_PRIVATE);
                // Reads the last fix saved by guardarUltimaUbicacionUsuario. If none was ever
                // saved, both defaults parse to 0, giving the point 0,0.
                LatLng loc = new LatLng(Double.parseDouble(sharedpreferences.getString("latitud", "0")), Double.parseDouble(sharedpreferences.getString("longitud", "0")));

                Intent nextScreen = new Intent(getContext(), MainActivity.class);
                // Unlike the list paths, this intent carries only the name; the coordinates are
                // stored only in "filtro" by guardarFiltro.
                guardarFiltro(loc, "Cerca de mí");
                nextScreen.putExtra("nombreUbicacion", "Cerca de mí");
                startActivity(nextScreen);
                getActivity().finish();
            }
        });

        return vista;
    }

    /**
     * Called from onCreateView and again from onRequestPermissionsResult once a permission is
     * granted; it re-checks permissions each time before registering.
     */
    private void locationStart() {

        LocationManager mlocManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The host must be an ElegirUbicacionActivity, or this cast throws ClassCastException.
        localizacion.setMainActivity((ElegirUbicacionActivity) getActivity());

        final boolean gpsEnabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // With GPS off, the system location settings screen opens, but registration below still
        // goes ahead with whatever providers are available.
        if(!gpsEnabled) {
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
        }

        boolean hasLocationCoarsePermissions = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
        boolean hasLocationFinePermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;

        if( hasLocationFinePermission && hasLocationCoarsePermissions) {
            mostrarDialogFuncionalidadLimitada();
            return;
        }

        // Zero minimum time and distance, so every fix from both providers reaches Localizacion.
        // GPS needs the fine permission (the flag is true when it is missing).
        mlocManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, (LocationListener) localizacion);
        if (!hasLocationFinePermission) {
            mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, (LocationListener) localizacion);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Updates start with the view (onCreateView), so they stop with it.
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(localizacion);
    }

    /**
     * Needs mContext to be an Activity, and uses the fragment's own FragmentManager to show the
     * dialog.
     */
    public void mostrarDialogFuncionalidadLimitada(){
        FuncionalidadLimitadaDialog funcionalidadLimitadaDialog = new FuncionalidadLimitadaDialog((Activity) mContext);
        funcionalidadLimitadaDialog.show(getFragmentManager(), "funcionalidadLimitadaDialog");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Captured here so it is available before the view exists and stays set if the view is
        // recreated.
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location request code is handled, and only the first grant result is checked.
        if (requestCode == FuncionalidadLimitadaDialog.CODIGO_PERMISO_LOCATION) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // locationStart re-checks both permissions itself, so a partial grant still
                // registers only the providers allowed.
                locationStart();
            }
        }
    }

    public void wsGetUbicaciones() {
        apiMetodos.wsGetUbicaciones(new ApiMetodos.GetDataBusquedasRecientesUbicacionesList() {
            @Override
            public void getResponse(Response<List<BusquedasRecientesUbicaciones>> response) {
                // Any other status leaves the history list without an adapter.
                if(response.code() == 200) {

                    listBusquedasRecientesUbicacionesAdapter = response.body();
                    itemBusquedasRecientesUbicacionesAdapter = new ItemBusquedasRecientesUbicacionesAdapter(listBusquedasRecientesUbicacionesAdapter, getContext());
                    lVHistorial.setAdapter(itemBusquedasRecientesUbicacionesAdapter);
                    lVHistorial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            SharedPreferences.Editor editorFiltro = getContext().getSharedPreferences("filtro", Context.MODE_PRIVATE).edit();
                            // Writes the same three "filtro" keys as a geocoding pick, but makes
                            // no wsAddUbicacion call for a place taken from history.
                            editorFiltro.putString("nombreUbicacion", listBusquedasRecientesUbicacionesAdapter.get(i).getUbicacion());
                            editorFiltro.putString("latitud", ""+ listBusquedasRecientesUbicacionesAdapter.get(i).getLatitud());
                            editorFiltro.putString("longitud", ""+listBusquedasRecientesUbicacionesAdapter.get(i).getLongitud());
                            editorFiltro.commit();

                            Intent nextScreen = new Intent(getContext(), MainActivity.class);
                            nextScreen.putExtra("nombreUbicacion", listBusquedasRecientesUbicacionesAdapter.get(i).getUbicacion());
                            nextScreen.putExtra("latitudFiltro", listBusquedasRecientesUbicacionesAdapter.get(i).getLatitud())
                                    .putExtra("longitudFiltro", listBusquedasRecientesUbicacionesAdapter.get(i).getLongitud());
                            nextScreen.putExtra("cambiarPos", true);
                            startActivity(nextScreen);
                            getActivity().finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Writes the same keys, in the same string form, as the list item handlers.
     */
    public void guardarFiltro(LatLng loc, String ubicacion){
        SharedPreferences sharedPref = getContext().getSharedPreferences("filtro",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("latitud", ""+loc.latitude);
        editor.putString("longitud", ""+loc.longitude);
        editor.putString("nombreUbicacion", ubicacion);
        editor.apply();
        editor.commit();
    }

    /**
     * The callback ignores the server's answer, so a failed save is not reported to the user.
     */
    public void wsAddUbicacion(LatLng posicion, String ubicacion) {
        apiMetodos.wsAddUbicacion(ubicacion, posicion, new ApiMetodos.GetDataStringCallback() {
            @Override
            public void getResponse(Response<String> response) {

            }
        });
    }

    /**
     * Listens to the providers locationStart registers. Only onLocationChanged acts, passing each
     * fix to the fragment's setLocation; exceptions there are only logged.
     */
    public class Localizacion implements LocationListener {
        ElegirUbicacionActivity elegirUbicacionActivity;
        public void setMainActivity(ElegirUbicacionActivity elegirUbicacionActivity) {
            this.elegirUbicacionActivity = elegirUbicacionActivity;
        }

        @Override
        public void onLocationChanged(Location loc) {
            try {
                // Runs the outer fragment's setLocation, which needs the fragment's activity for
                // preferences, so fixes are only meaningful while the view is registered.
                setLocation(loc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status changes are only logged; they do not affect which providers are registered.
            switch (status) {
                case LocationProvider.AVAILABLE:
                    Log.d("debug", "LocationProvider.AVAILABLE");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    Log.d("debug", "LocationProvider.OUT_OF_SERVICE");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.d("debug", "LocationProvider.TEMPORARILY_UNAVAILABLE");
                    break;
            }
        }

    }

    public void setLocation(Location loc) {
        // A fix is ignored when either coordinate is exactly 0.0. For example, (0.0, -99.13) is
        // dropped, while (19.43, -99.13) is saved and reverse-geocoded.
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                // Saved before reverse geocoding, so the "use my location" row gets the new fix
                // even if no address is found.
                guardarUltimaUbicacionUsuario(loc.getLatitude()+"", loc.getLongitude()+"");
                getCityNameLatLng(loc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses "usuario", a separate preferences file from "filtro": this one holds the device's
     * latest fix, while "filtro" holds the chosen search location.
     */
    public void guardarUltimaUbicacionUsuario(String latitud, String longitud){
        SharedPreferences sharedPref = getActivity().getSharedPreferences("usuario",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("latitud", latitud);
        editor.putString("longitud", longitud);
        editor.apply();
        editor.commit();
    }

    public void getCityNameLatLng(Location loc){
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            // Asks for at most one address through a blocking call made on the thread that
            // delivers location updates, here the main thread's looper.
            addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            // An empty result makes get(0) throw; the catch logs it and the label keeps its
            // previous text.
            String address = addresses.get(0).getAddressLine(0);
            tVMiUbicacion.setText(address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
