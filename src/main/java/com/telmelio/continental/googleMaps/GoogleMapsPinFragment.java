/*
 * Shows promotions on a map with a matching card carousel in a bottom sheet, and can draw a
 * driving route to the selected promotion. When the map is ready it fetches the categories to
 * build a horizontal menu and loads the promotions near a start point. Each category tap, search
 * keystroke or "search this area" tap clears the map, requests promotions, and passes them through
 * setupMarkers and then cargarCarrusel. promocionesList, markers, the two icon arrays and carousel
 * pages share one index, and posLastMarkerSelect points into all of them. A route is fetched by
 * DownloadTask, parsed by ParserTask and drawn as one polyline.
 */
package com.telmelio.continental.googleMaps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.services.ApiClient;
import com.telmelio.continental.adapters.CardFragmentPagerAdapter;
import com.telmelio.continental.customViews.ShadowTransformer;
import com.telmelio.continental.dialogs.FuncionalidadLimitadaDialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.models.Giro;
import com.telmelio.continental.models.ObjetoPromocion;
import com.telmelio.continental.models.Promociones;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.DirectionsJSONParser;
import com.telmelio.continental.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Most state is held in static fields, so each new instance overwrites the map, marker and
 * carousel references left by the previous one.
 */
public class GoogleMapsPinFragment extends Fragment {

    /**
     * Request code for the app chooser. The chooser is started through the host activity, so the
     * result goes to that activity and not to this fragment.
     */
    public final static int REQUEST_CODE_MY_PICK = 1;

    private ApiMetodos apiMetodos;
    /**
     * Null until onMapReady runs. Every method that adds markers, clears the map or moves the
     * camera relies on it being set.
     */
    public static GoogleMap googleMap;
    private SupportMapFragment supportMapFragment;

    /**
     * The promotions currently on screen. Entry i matches markers[i], iconsSelected[i],
     * iconsUnselected[i] and carousel page i.
     */
    public static List<Promociones> promocionesList;

    /**
     * The icon arrays and markers are sized from promocionesList in setupMarkers. A slot stays
     * null when its promotion's logo URL is malformed, so loops over these arrays catch
     * exceptions.
     */
    public static BitmapDescriptor[] iconsUnselected;
    public static BitmapDescriptor[] iconsSelected;
    public static Marker[] markers;
    /**
     * Index of the highlighted marker. setupMarkers resets it to 0. The navigation button and
     * showNavigationRoute read it to find the destination.
     */
    public static int posLastMarkerSelect;

    public static ViewPager viewPager;
    public static CardFragmentPagerAdapter pagerAdapter;
    private LinearLayout linLayBtmSheet;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Category id sent with every promotion request. It is 0 until a category is tapped, and it is
     * set back to 0 each time the categories load.
     */
    private int idGiroPresionado;

    private View viewLoading;
    private Boolean primeraVez;

    public static LinearLayout btnIniciarNavegacion;
    public static ImageView btnCancelar;

    private ObjetoPromocion objetoPromocion;
    private EditText eTBusqueda;

    public final static float ZOOM_MAXIMO = 5;
    public final static float ZOOM_ALEJAMIENTO = 12.5f;
    public final static float ZOOM_ACERCAMIENTO = 16;
    public final static float ZOOM_ALEJAMIENTO_VIAJES = 4.5f;

    private Button btnBuscarEnEstaArea;

    /**
     * Center used for category and text searches. It comes from the saved "filtro" coordinates
     * when the intent asks for cambiarPos; otherwise cargarPromosDeUnGiro fills it from the device
     * location the first time it runs.
     */
    private LatLng latLngFiltro;

    private LinearLayout linLayMenuHorizontal;

    /**
     * Set in onAttach. It is cast to Activity, AppCompatActivity and MainActivity, so the host
     * must be a MainActivity.
     */
    private Context mContext;

    /**
     * Kept in the same order as the children of linLayMenuHorizontal, so getChildAt(i) is the menu
     * item for listGiros.get(i).
     */
    public static List<Giro> listGiros;

    /**
     * The route drawn last. removeRoute takes it off the map but keeps the reference.
     */
    public static Polyline polylineFinal;

    public GoogleMapsPinFragment() {
    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_google_maps_pin, container,
                false);

        viewLoading = view.findViewById(R.id.viewLoading);
        btnIniciarNavegacion = view.findViewById(R.id.btnIniciarNavegacionMapaFra);
        // The map fragment is nested in this layout, so it is found through the child fragment
        // manager.
        supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.googleMap);
        // This relies on onAttach having stored mContext, which the fragment lifecycle does before
        // onCreateView.
        apiMetodos = new ApiMetodos((Activity) mContext);

        btnBuscarEnEstaArea = view.findViewById(R.id.btnBuscarEnArea);
        linLayMenuHorizontal = view.findViewById(R.id.linLayMenuHorizontal);
        viewPager = view.findViewById(R.id.vPCarru);

        linLayBtmSheet = view.findViewById(R.id.linLayBottomSheet);

        MainActivity ml = new MainActivity();
        eTBusqueda = ml.eTBusqueda;
        btnCancelar = view.findViewById(R.id.btnCancelarRutaMapaFra);

        bottomSheetBehavior = BottomSheetBehavior.from(linLayBtmSheet);
        int peekTest = 88;
        // setPeekHeight takes pixels, not dp, so the collapsed sheet is 88 px tall on every screen
        // density.
        bottomSheetBehavior.setPeekHeight(peekTest);

        // The marker index and first-load flag start fresh on each new view.
        posLastMarkerSelect = 0;
        primeraVez = true;

        // Stays hidden until the camera moves; the onCameraMove listener in setupMap shows it.
        btnBuscarEnEstaArea.setVisibility(View.GONE);

        btnBuscarEnEstaArea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hidden before reloading, so it only reappears after the next camera move.
                btnBuscarEnEstaArea.setVisibility(View.GONE);
                cargarPromosAlNavegarMapa();

            }
        });

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
        {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState)
            {
                // The sheet cannot stay hidden: a swipe to hidden is turned back into collapsed,
                // so the peek strip always remains.
                if(newState == BottomSheetBehavior.STATE_HIDDEN)
                {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset)
            {

            }
        });

        eTBusqueda.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                try
                {
                    // Every non-empty change, including each keystroke, starts a full search.
                    // Clearing the field to empty starts none, so setText("") elsewhere does not
                    // trigger a request.
                    if(!charSequence.toString().equals(""))
                    {
                        buscarPromocionesPorTxtEnHome(charSequence.toString(),true);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }
        });

        // setupMap only registers a callback; markers load later, when the map is ready.
        setupMap();
        setupIniciarNavegacion();

        return view;
    }

    /**
     * Wires the two route buttons. Cancel hides both buttons and removes the drawn route. Start
     * opens an app chooser for the selected marker's position.
     */
    public void setupIniciarNavegacion() {

        btnCancelar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showIniciarNavegacion(false);
                removeRoute();
            }
        });

        btnIniciarNavegacion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Locale.ENGLISH keeps a dot as decimal separator. %f gives six decimals, so a
                // marker at -12.046, -77.043 yields "geo:-12.046000,-77.043000".
                String uri = String.format(Locale.ENGLISH, "geo:%f,%f",
                        markers[posLastMarkerSelect].getPosition().latitude,
                        markers[posLastMarkerSelect].getPosition().longitude);

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

                // ACTION_PICK_ACTIVITY wraps the map intent, so the user chooses which app handles
                // the geo URI.
                Intent pickIntent = new Intent();
                pickIntent.setAction(Intent.ACTION_PICK_ACTIVITY);
                pickIntent.putExtra(Intent.EXTRA_TITLE, "Launch using");
                pickIntent.putExtra(Intent.EXTRA_INTENT, mapIntent);

                ((Activity) mContext).startActivityForResult(pickIntent, REQUEST_CODE_MY_PICK);
            }
        });

    }

    /**
     * Shows or hides the loading overlay. Every request path calls it with false on each outcome
     * so the overlay does not stay up.
     */
    public void mostrarLoading(boolean mostrar) {
        if (mostrar)
            viewLoading.setVisibility(View.VISIBLE);
        else
            viewLoading.setVisibility(View.GONE);
    }

    /**
     * Everything map-related runs inside onMapReady, because googleMap is only available there.
     */
    public void setupMap() {

        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap mMap) {
                googleMap = mMap;

                try {
                    // setMyLocationEnabled throws a SecurityException without location permission.
                    // It is caught so the rest of the setup still runs.
                    googleMap.setMyLocationEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                googleMap.getUiSettings().setMyLocationButtonEnabled(false);

                googleMap.getUiSettings().setMapToolbarEnabled(false);

                googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() { //CUANDO SE ALEJA O SE MUEVE
                    @Override
                    public void onCameraMove() {

                        // Any camera movement offers a reload around the new center through
                        // cargarPromosAlNavegarMapa.
                        btnBuscarEnEstaArea.setVisibility(View.VISIBLE);

                    }
                });
                // The category request runs alongside the first promotion load started below; the
                // two do not wait for each other.
                wsGetGirosYSubgiros();

                // The "filtro" preferences store latitud and longitud as strings, with "0" as the
                // default when nothing is saved.
                SharedPreferences settings = mContext.getSharedPreferences("filtro", Context.MODE_PRIVATE);

                try
                {

                    if(((Activity) mContext).getIntent().getExtras() != null)
                    {
                        // With cambiarPos the camera and search center go 0.002 degrees north of
                        // the saved point. A saved latitud of "-12.050" gives -12.048.
                        if (((Activity) mContext).getIntent().getExtras().getBoolean("cambiarPos", false))
                        {

                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(settings.getString("latitud", "0")) + 0.002, Double.parseDouble(settings.getString("longitud", "0"))), ZOOM_ALEJAMIENTO));
                            latLngFiltro = new LatLng(Double.parseDouble(settings.getString("latitud", "0")) + 0.002, Double.parseDouble(settings.getString("longitud", "0")));

                        } else
                        {
                            // Without that extra, the camera starts on the stored device location
                            // and latLngFiltro stays null until cargarPromosDeUnGiro fills it.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Utils.SharedPreferencesCustom.getDeviceLocation((Activity) mContext), ZOOM_ALEJAMIENTO));
                        }
                    } else
                    {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Utils.SharedPreferencesCustom.getDeviceLocation((Activity) mContext), ZOOM_ALEJAMIENTO));
                    }


                    // The first load uses category 0, which matches the initial idGiroPresionado.
                    cargarPromosDeUnGiro(0);

                } catch (Exception e) {
                    // A saved coordinate that fails to parse ends up here, and the initial load is
                    // skipped.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the category list. Only a 200 response rebuilds the menu and resets the pressed
     * category to 0; any other code is ignored.
     */
    private void wsGetGirosYSubgiros() {

        apiMetodos.wsGirosSubgiros(new ApiMetodos.GetDataGiroListCallback() {
            @Override
            public void getResponse(Response<List<Giro>> response) {

                if (response.code() == 200) {

                    idGiroPresionado = 0;

                    listGiros = response.body();

                    setupMenuHorizontal();
                }
            }
        });

    }

    /**
     * Requires googleMap and a non-empty promocionesList. For each promotion it downloads the
     * logo, renders a pin view in two styles, adds a marker, and finally builds the carousel.
     */
    public void setupMarkers() {

        // permitAll stops StrictMode from rejecting the blocking logo download at 374 on the
        // calling thread.
        StrictMode.ThreadPolicy policy
                = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        iconsUnselected = new BitmapDescriptor[promocionesList.size()]; //ICONOS DEL MARKER SIN SELECCIONAR.
        iconsSelected = new BitmapDescriptor[promocionesList.size()]; //ICONOS DEL MARKER SELECCIONADO.
        markers = new Marker[promocionesList.size()]; //MARKERS DE GOOGLE.

        posLastMarkerSelect = 0;

        for (int i = 0; i < promocionesList.size(); i++) {

            Promociones promociones = promocionesList.get(i);

            View marker = LayoutInflater.from(mContext).inflate(R.layout.item_marker_mapa, null);
            ImageView iVLogoItemPinMapa = marker.findViewById(R.id.iVLogoItemPinMapa);
            ImageView iVCirculo = marker.findViewById(R.id.iVCirculo);

            try {

                // A malformed URL throws before any icon or marker is made. Control jumps to the
                // catch below and leaves slot i empty.
                URL url = new URL(promocionesList.get(i).getImgPerfilEstablecimiento());
                Bitmap bmp;

                try {
                    // If opening or reading the stream throws, the bundled pin logo is used
                    // instead.
                    bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                } catch (Exception o) {
                    bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_logo_pin);
                }

                iVLogoItemPinMapa.setImageBitmap(bmp);
                // The same view is rendered twice. First a colored circle, scaled to 125x125 px,
                // gives the selected icon. Then a gray circle, scaled to 70x70 px, gives the
                // unselected icon. The second drawable replaces the first, so this order matters.
                iVCirculo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_image));
                Bitmap bmpCreateCircleMarkerSelected = Utils.ImagesCustom.createBitmapFromView(mContext, marker);
                Bitmap bmpResizedSelected = Bitmap.createScaledBitmap(bmpCreateCircleMarkerSelected, 125, 125, false);
                BitmapDescriptor smallMarkerSelected = BitmapDescriptorFactory.fromBitmap(bmpResizedSelected);
                iconsSelected[i] = smallMarkerSelected;

                iVCirculo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_image_gray));
                Bitmap bmpCreateCircle = Utils.ImagesCustom.createBitmapFromView(mContext, marker);
                Bitmap bmpResized = Bitmap.createScaledBitmap(bmpCreateCircle, 70, 70, false);
                BitmapDescriptor smallMarker = BitmapDescriptorFactory.fromBitmap(bmpResized);
                iconsUnselected[i] = smallMarker;

                // Each marker starts unselected. Its tag holds index i, and the click listener
                // uses that tag to find the icons and carousel page.
                Marker m = googleMap.addMarker(new MarkerOptions()
                        .position(promociones.getLatLngPromocion())
                        .title(promociones.getEstablecimiento()));
                m.setIcon(iconsUnselected[i]);
                m.setTag(i);
                markers[i] = m;

                // The listener is re-registered on each pass. Every copy runs the same code
                // against the static arrays, so the last one registered behaves like all the
                // others.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {

                        try {

                            for (int i = 0; i < markers.length; i++) {
                                markers[i].setIcon(iconsUnselected[i]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The tapped marker is highlighted and remembered. A collapsed sheet
                            // is expanded, and the carousel scrolls to the page with the same
                            // index.
                            marker.setIcon(iconsSelected[(int) marker.getTag()]);
                            posLastMarkerSelect = (int) marker.getTag();

                            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                            viewPager.setCurrentItem((int) posLastMarkerSelect,true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Returning false keeps the map's default behavior, which centers on the
                        // marker and opens its info window.
                        return false;
                    }
                });

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        try {
            // The first marker starts highlighted, matching posLastMarkerSelect 0 and carousel
            // page 0.
            markers[0].setIcon(iconsSelected[0]);
            markers[0].showInfoWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The carousel is built after the markers, so its page count equals the current list size.
        cargarCarrusel();
    }

    /**
     * GoogleMap.clear removes every marker and polyline, including a drawn route. The list is
     * emptied in place and the carousel is detached. Before the map or list exists, the exception
     * is swallowed.
     */
    public void limpiarBusqueda() {

        try {
            googleMap.clear();
            promocionesList.clear();
            viewPager.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Text search. The center is latLngFiltro when a saved latitud other than "0" exists, and the
     * device location otherwise.
     */
    public void buscarPromocionesPorTxtEnHome(String txt, final boolean buscarNuevamente) {

        mostrarLoading(true);
        limpiarBusqueda();
        SharedPreferences settings = mContext.getSharedPreferences("filtro", Context.MODE_PRIVATE);
        LatLng latLng;

        // The check reads the saved preference string, not latLngFiltro itself.
        if (!settings.getString("latitud", "0").equals("0")) {
            latLng = latLngFiltro;
        } else {
            latLng = Utils.SharedPreferencesCustom.getDeviceLocation((Activity) mContext);
        }

        apiMetodos.wsGetPromociones(txt, 1, latLng, idGiroPresionado, 0, false, new ApiMetodos.GetDataObjetoPromocionCallback() {
            @Override
            public void getResponse(Response<ObjetoPromocion> response) {
                if (response.code() == 200) {

                    // A missing or empty promotion list shows the no-results dialog instead of
                    // drawing anything.
                    if (response.body().getPromociones() == null || response.body().getPromociones().isEmpty()) {
                        showDialogSinResultados(buscarNuevamente);
                    } else {
                        // Cleared again here: an answer to an earlier, overlapping request may
                        // have drawn its markers since this request cleared the map.
                        limpiarBusqueda();
                        objetoPromocion = response.body();
                        promocionesList = objetoPromocion.getPromociones();
                        // The camera moves to the first result at zoom 12.5 before the markers are
                        // drawn.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(promocionesList.get(0).getLatLngPromocion(), ZOOM_ALEJAMIENTO));
                        setupMarkers();
                    }

                } else {
                    mostrarLoading(false);
                }

            }
        });

    }

    /**
     * Hides the loader and shows a one-button dialog. If the search field had text, it clears the
     * field, switches to the category whose id is in R.string.idTodas, reloads, and highlights
     * that category in the menu.
     */
    public void showDialogSinResultados(boolean buscarNuevamente) {

        mostrarLoading(false);

        try {

            UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog((Activity) mContext, "Ups!!!", "De momento no está disponible\nbusca otras opciones", mContext.getResources().getDrawable(R.drawable.ic_emoji_meh), "Aceptar", null);
            unaOpcion001Dialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "dialog");

            if (!eTBusqueda.getText().toString().equals("")) {

                // The watcher ignores empty text, so this setText("") starts no extra search
                // alongside the category reload below.
                eTBusqueda.setText("");
                // The id is parsed from a string resource; a NumberFormatException lands in the
                // catch below.
                idGiroPresionado = Integer.parseInt(mContext.getResources().getString(R.string.idTodas));
                cargarPromosDeUnGiro(idGiroPresionado);
                seleccionarGiroTodas();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach, so mContext is available to every later lifecycle step.
        this.mContext = context;
        super.onAttach(context);
    }

    /**
     * Rebuilds the carousel for promocionesList and sets the sheet state for the pressed category.
     * The loader is hidden on success and on failure.
     */
    public void cargarCarrusel() {

        try {

            // The adapter gets a 2 dp value converted to pixels and the page count, which equals
            // the marker count.
            pagerAdapter = new CardFragmentPagerAdapter(getActivity().getSupportFragmentManager(),
                    dpToPixels(2, mContext), promocionesList.size());

            pagerAdapter.notifyDataSetChanged();

            ShadowTransformer fragmentCardShadowTransformer = new ShadowTransformer(viewPager, pagerAdapter, mContext);
            fragmentCardShadowTransformer.enableScaling(true);

            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setPageTransformer(false, fragmentCardShadowTransformer);

            // Keeps three pages on each side of the current page alive while swiping.
            viewPager.setOffscreenPageLimit(3);

            // Categories other than Novedades and Viajes collapse the sheet. Those two expand it,
            // and Viajes also pulls the camera back.
            if (idGiroPresionado != Integer.parseInt(mContext.getResources().getString(R.string.idNovedades)) && idGiroPresionado != Integer.parseInt(mContext.getResources().getString(R.string.idViajes))) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            } else {

                if (idGiroPresionado == Integer.parseInt(mContext.getResources().getString(R.string.idViajes))) {
                    // This local shadows the field, so the stored search center does not change. A
                    // device at latitude -12.0 puts the camera at -15.0 with zoom 4.5.
                    LatLng latLngFiltro = new LatLng(Utils.SharedPreferencesCustom.getDeviceLocation((Activity) mContext).latitude - 3, Utils.SharedPreferencesCustom.getDeviceLocation((Activity) mContext).longitude);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngFiltro, ZOOM_ALEJAMIENTO_VIAJES));
                }

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            }

            mostrarLoading(false);

        } catch (Exception e) {
            mostrarLoading(false);
            e.printStackTrace();
        }


    }

    public static float dpToPixels(int dp, Context context) {
        // Multiplies by the screen density. For example, 2 dp at density 3.0 gives 6.0 px.
        return dp * (context.getResources().getDisplayMetrics().density);
    }

    /**
     * Focuses marker pos. It resets all icons, removes any route, highlights pos, and zooms to 16
     * on that promotion. An out-of-range pos or empty slot is caught.
     */
    public void goToMarkerSelected(int pos) {

        unselectMarkers();

        try {
            removeRoute();
            posLastMarkerSelect = pos;
            markers[pos].setIcon(iconsSelected[pos]);
            markers[pos].showInfoWindow();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(promocionesList.get(pos).getLatLngPromocion(), ZOOM_ACERCAMIENTO));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs markers built by setupMarkers first. Each slot has its own try, so an empty slot does
     * not stop the rest from resetting.
     */
    public static void unselectMarkers() {

        for (int i = 0; i < markers.length; i++) {

            try {
                markers[i].setIcon(iconsUnselected[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    //AL MOVER EL MAPA SI TOCA LA PANTALLA...
    public void cargarPromosAlNavegarMapa() {

        // Reloads around the current camera center instead of latLngFiltro. It keeps the current
        // search text and the pressed category.
        mostrarLoading(true);

        MainActivity f = new MainActivity();
        String eTBusquedaStr = "";

        if (!f.eTBusqueda.getText().toString().equals("")) {
            eTBusquedaStr = f.eTBusqueda.getText().toString();
        }

        // With category 0 the field is cleared only after its text was captured above, so this
        // request still uses the old text.
        if (idGiroPresionado == 0) {
            f.eTBusqueda.setText("");
        }

        LatLng latLng = googleMap.getCameraPosition().target;
        apiMetodos.wsGetPromociones(eTBusquedaStr, 1, latLng, idGiroPresionado, 0, false, new ApiMetodos.GetDataObjetoPromocionCallback() {
            @Override
            public void getResponse(Response<ObjetoPromocion> response) {
                if (response.code() == 200) {

                    // The map is only cleared when results arrive. An empty answer keeps the old
                    // markers and just collapses the sheet.
                    if (response.body().getPromociones() != null && response.body().getPromociones().size() > 0) {
                        limpiarBusqueda();
                        promocionesList = response.body().getPromociones();
                        setupMarkers();
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        mostrarLoading(false);
                    }
                } else {
                    mostrarLoading(false);
                }
            }
        });

    }

    /**
     * Adds one menu item per category in list order, so child i belongs to listGiros.get(i).
     * Children are only appended, never removed.
     */
    private void setupMenuHorizontal() {

        for (int k = 0; k < listGiros.size(); k++) {

            View childLinLay = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_opcion_menu_mapa, null);
            LinearLayout linLayRoot = childLinLay.findViewById(R.id.linLayRoot);
            TextView tVGiro = childLinLay.findViewById(R.id.tVGiro);
            ImageView iVGiro = childLinLay.findViewById(R.id.iVGiro);

            tVGiro.setText(listGiros.get(k).getNombre());

            try {
                // Picasso loads the icon asynchronously. On success the loaded bitmap is replaced
                // by a red-gradient copy; on error the view is left as it is.
                Picasso.get()
                        .load(listGiros.get(k).getImgGiro())
                        .into(iVGiro, new Callback() {
                            @Override
                            public void onSuccess() {

                                try {

                                    Bitmap bitmap = Utils.addRedGradientToBitmap(((BitmapDrawable) iVGiro.getDrawable()).getBitmap());
                                    iVGiro.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });

            } catch (Exception e) {
                e.getStackTrace();
            }

            TableRow.LayoutParams tVGiroLayoutParams = new TableRow.LayoutParams(80, 80);
            tVGiro.setPadding(0, 0, 5, 0);

            // Copies the loop index, because the click listener runs later and needs the position
            // of its own item.
            final int finalK = k;

            childLinLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listGiros.get(finalK).getIdGiro() != idGiroPresionado) {
                        MainActivity f = new MainActivity();
                        f.eTBusqueda.setText("");
                    }

                    // Three category ids ignore the tap. The Online id only restyles the menu and
                    // calls the activity, without loading or changing idGiroPresionado. Any other
                    // id loads its promotions.
                    if (listGiros.get(finalK).getIdGiro() == Integer.parseInt(mContext.getResources().getString(R.string.idRefiereYGana))) {
                        //ESTE GIRO NO CARGA PROMOCIONES EN EL MAPA.

                    } else if (listGiros.get(finalK).getIdGiro() == Integer.parseInt(mContext.getResources().getString(R.string.idMasAdelanto))) {
                        //ESTE GIRO NO CARGA PROMOCIONES EN EL MAPA.

                    } else if (listGiros.get(finalK).getIdGiro() == Integer.parseInt(mContext.getResources().getString(R.string.idSeguros))) {
                        //ESTE GIRO NO CARGA PROMOCIONES EN EL MAPA.

                    } else if (listGiros.get(finalK).getIdGiro() == Integer.parseInt(mContext.getResources().getString(R.string.idOnline))) {

                        for (int i = 0; i < listGiros.size(); i++) {
                            View childLinLay = linLayMenuHorizontal.getChildAt(i);
                            TextView textView = childLinLay.findViewById(R.id.tVGiro);
                            ImageView ivGiro = childLinLay.findViewById(R.id.iVGiro);

                            // Unselected items get the shadow border, black text, no filter, and
                            // the red gradient reapplied. The tapped item gets the gradient
                            // background, white text and a solid white filter.
                            if (i != finalK) {
                                try {
                                    childLinLay.setBackground(getResources().getDrawable(R.drawable.background_border_shadow));
                                    textView.setTextColor(getResources().getColor(R.color.colorNegro));

                                    ivGiro.setColorFilter(null);

                                    Bitmap bitmap = Utils.addRedGradientToBitmap(((BitmapDrawable) ivGiro.getDrawable()).getBitmap());
                                    ivGiro.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    childLinLay.setBackground(getResources().getDrawable(R.drawable.background_button_gradient_001));
                                    textView.setTextColor(getResources().getColor(R.color.colorBlanco));

                                    ivGiro.setColorFilter(Color.argb(255, 255, 255, 255));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        ((MainActivity) mContext).seleccionarGiroOnline();

                    } else {
                        // The id is stored before loading, so cargarCarrusel's sheet and camera
                        // branch sees the new category.
                        eTBusqueda.setHint("Buscar " + listGiros.get(finalK).getNombre());
                        idGiroPresionado = listGiros.get(finalK).getIdGiro();
                        cargarPromosDeUnGiro(idGiroPresionado);

                        for (int i = 0; i < listGiros.size(); i++) {
                            View childLinLay = linLayMenuHorizontal.getChildAt(i);
                            TextView textView = childLinLay.findViewById(R.id.tVGiro);
                            ImageView ivGiro = childLinLay.findViewById(R.id.iVGiro);

                            //CUANDO SE CAMBIA DE CATEGORIA DE GIRO

                            if (i == finalK) {
                                try {

                                    childLinLay.setBackground(getResources().getDrawable(R.drawable.background_button_gradient_001));
                                    textView.setTextColor(getResources().getColor(R.color.colorBlanco));

                                    ivGiro.setColorFilter(Color.argb(255, 255, 255, 255));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    childLinLay.setBackground(getResources().getDrawable(R.drawable.background_border_shadow));
                                    textView.setTextColor(getResources().getColor(R.color.colorNegro));

                                    ivGiro.setColorFilter(null);

                                    Bitmap bitmap = Utils.addRedGradientToBitmap(((BitmapDrawable) ivGiro.getDrawable()).getBitmap());
                                    ivGiro.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    }

                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Items are spaced by a 15 px right margin.
            layoutParams.setMargins(0, 0, 15, 0);

            childLinLay.setLayoutParams(layoutParams);
            linLayMenuHorizontal.addView(childLinLay);

        }

    }

    /**
     * Uses the child fragment manager, while showDialogFuncionalidadLimitada uses the activity's.
     */
    public void mostrarDialogFuncionalidadLimitada() {
        FuncionalidadLimitadaDialog funcionalidadLimitadaDialog = new FuncionalidadLimitadaDialog((Activity) mContext);
        funcionalidadLimitadaDialog.show(getChildFragmentManager(), "funcionalidadLimitadaDialog");
    }

    /**
     * Clears the map, collapses the sheet and requests the category's promotions with the current
     * search text. An empty answer shows the no-results dialog.
     */
    public void cargarPromosDeUnGiro(int idGiro) {

        mostrarLoading(true);
        limpiarBusqueda();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        MainActivity f = new MainActivity();
        String eTBusquedaStr = "";

        if (!f.eTBusqueda.getText().toString().equals("")) {
            eTBusquedaStr = f.eTBusqueda.getText().toString();
        }

        LatLng latLng;

        // A latitude of exactly 0 counts as no center. The device location is then stored in
        // latLngFiltro, so later loads keep using that point even if the device moves.
        if (latLngFiltro != null && latLngFiltro.latitude != 0) {
            latLng = latLngFiltro;
        } else {
            latLngFiltro = Utils.SharedPreferencesCustom.getDeviceLocation((Activity) mContext);
            latLng = latLngFiltro;
        }

        apiMetodos.wsGetPromociones(eTBusquedaStr, 1, latLng, idGiro, 0, false, new ApiMetodos.GetDataObjetoPromocionCallback() {
            @Override
            public void getResponse(Response<ObjetoPromocion> response) {

                if (response.code() == 200) {

                    if (response.body().getPromociones() != null && response.body().getPromociones().size() > 0) {
                        limpiarBusqueda();
                        promocionesList = response.body().getPromociones();
                        setupMarkers();
                    } else {
                        showDialogSinResultados(false);
                    }

                } else {
                    mostrarLoading(false);
                }

            }
        });

        // Set as soon as the request is sent, before its answer arrives.
        primeraVez = false;

    }

    /**
     * Runs the directions JSON through DirectionsJSONParser off the UI thread and returns null on
     * any parse failure. onPostExecute then draws the route on the UI thread.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        // Parsing the data in non-ui thread
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {

            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();
            String distance = "";
            String duration = "";

            // With no routes, nothing is drawn and any existing route stays on the map.
            if (result == null || result.size() < 1) {
                return;
            }

            // Traversing through all the routes
            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // The first two entries of each path hold distance and duration, not
                    // coordinates. A path of 5 entries therefore gives 3 points.
                    if (j == 0) {    // Get distance from the list
                        distance = point.get("distance");
                        continue;
                    } else if (j == 1) { // Get duration from the list
                        duration = point.get("duration");
                        continue;
                    }

                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);

                lineOptions.color(Color.parseColor("#56A8FB"));


            }

            // Drawing polyline in the Google Map for the last route
            removeRoute();
            polylineFinal = googleMap.addPolyline(lineOptions);

        }
    }

    /**
     * Downloads the directions text off the UI thread, then chains into ParserTask. On failure it
     * logs and passes "", which makes the parse fail, so nothing is drawn.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {

            String data = "";
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }

    /**
     * A device latitude of 0 counts as unknown and shows the limited-function dialog. Otherwise it
     * starts the route download, frames origin and destination, and shows the route buttons,
     * without waiting for the route.
     */
    public void showNavigationRoute(Activity a)
    {

        DownloadTask downloadTask = new DownloadTask();

        // Start downloading json data from Google Directions API

        if(Utils.SharedPreferencesCustom.getDeviceLocation(a).latitude == 0)
        {
            showDialogFuncionalidadLimitada(a);
        } else
        {
            downloadTask.execute(getDirectionsUrl(Utils.SharedPreferencesCustom.getDeviceLocation(a), markers[posLastMarkerSelect].getPosition()));

            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(markers[posLastMarkerSelect].getPosition())
                    .include(Utils.SharedPreferencesCustom.getDeviceLocation(a))
                    .build();

            int padding = 200;

            int width = a.getResources().getDisplayMetrics().widthPixels;
            int height = a.getResources().getDisplayMetrics().heightPixels;
            // Passing width and height lets newLatLngBounds work before the map is laid out. The
            // 200 px padding keeps both points off the edges.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
            // Zooms out one level from the fitted view, so 14.0 becomes 13.0.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(googleMap.getCameraPosition().target, googleMap.getCameraPosition().zoom - 1));
            showIniciarNavegacion(true);
        }

    }

    /**
     * Coordinates use Double.toString, so they are not locale formatted. Origin -12.0,-77.0 gives
     * "origin=-12.0,-77.0", and the parameters follow ApiClient's base URL plus
     * "maps/api/directions/json?".
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Sensor parameter
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = ApiClient.getApiClient().baseUrl() + "maps/api/directions/" + output + "?" + parameters + "&key=" +"YOUR_API_KEY";

        return url;
    }

    /**
     * Reads the whole body line by line and joins the lines without separators. Any failure inside
     * the try is swallowed and returns ""; only the close calls in finally can throw.
     */
    private String downloadUrl(String strUrl) throws IOException {

        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    public void showDialogFuncionalidadLimitada(Activity a) {
        FuncionalidadLimitadaDialog funcionalidadLimitadaDialog = new FuncionalidadLimitadaDialog(a);
        // The activity must be a FragmentActivity for this cast.
        funcionalidadLimitadaDialog.show(((FragmentActivity)a).getSupportFragmentManager(), "funcionalidadLimitadaDialog");
    }

    /**
     * After remove the field still points to the removed polyline until the next route replaces
     * it.
     */
    public void removeRoute()
    {
        if(polylineFinal != null)
        {
            polylineFinal.remove();
        }

    }

    /**
     * Both route buttons always show or hide together.
     */
    public void showIniciarNavegacion(boolean mostrar){

        if(mostrar)
        {
            btnIniciarNavegacion.setVisibility(View.VISIBLE);
            btnCancelar.setVisibility(View.VISIBLE);
        } else
        {
            btnIniciarNavegacion.setVisibility(View.GONE);
            btnCancelar.setVisibility(View.GONE);
        }

    }

    /**
     * Only highlights the Todas item. Other items keep their current style, and menu position i
     * must match listGiros index i.
     */
    public void seleccionarGiroTodas()
    {
        for(int i = 0; i < listGiros.size(); i++){

            if(listGiros.get(i).getIdGiro() == Integer.parseInt(mContext.getResources().getString(R.string.idTodas))){
                View childLinLay = linLayMenuHorizontal.getChildAt(i);
                TextView textView = childLinLay.findViewById(R.id.tVGiro);
                ImageView ivGiro = childLinLay.findViewById(R.id.iVGiro);

                try{
                    childLinLay.setBackground(getResources().getDrawable(R.drawable.background_button_gradient_001));
                    textView.setTextColor(getResources().getColor(R.color.colorBlanco));

                    ivGiro.setColorFilter(Color.argb(255, 255, 255, 255));

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }
    }
}
