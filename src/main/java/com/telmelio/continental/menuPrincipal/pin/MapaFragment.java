/*
 * Shows promotions near a saved location on a Mapbox map, with a card carousel in a bottom sheet
 * and a horizontal row of category (giro) buttons. The search location comes from the "filtro" or
 * "usuario" SharedPreferences, and every search goes through ApiMetodos.wsGetPromociones. A
 * successful response replaces the static listPromociones. cargarCarrusel then builds a pager over
 * that list, and cargarPins adds one marker per promotion as each logo loads. goToCameraPosition
 * and the marker click listener keep the carousel page, the enlarged marker and
 * latLngUltimoMarketPresionado in step, and getRoute draws a route from the saved user location to
 * that point. onAttach must supply mContext before onCreate reads preferences, and onMapReady must
 * store mapboxMap before any load clears or adds markers.
 */
package com.telmelio.continental.menuPrincipal.pin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.services.android.navigation.ui.v5.route.NavigationMapRoute;
import com.mapbox.services.android.navigation.v5.navigation.MapboxNavigation;
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.adapters.CardFragmentPagerAdapter;
import com.telmelio.continental.adapters.MenuMapaAdapter;
import com.telmelio.continental.customViews.ShadowTransformer;
import com.telmelio.continental.dialogs.FuncionalidadLimitadaDialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.models.Giro;
import com.telmelio.continental.models.ObjetoPromocion;
import com.telmelio.continental.models.Promociones;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Most views, the map, the icon arrays and the lists are static fields, so every instance shares
 * them and each onCreateView overwrites the previous instance's references.
 */
public class MapaFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {
    private View viewLoading;

    /**
     * Holds the first route of the last directions response that had a body and at least one
     * route; only getRoute sets it.
     */
    public static DirectionsRoute currentRoute;

    private PermissionsManager permissionsManager;
    private MapboxNavigation navigation;

    /**
     * Static, like mapboxMap below, which stays null until onMapReady runs; limpiarPromociones and
     * cargarCarrusel catch the exception a call on the null map would throw.
     */
    public static MapView mapView;
    private Context mContext;
    private FrameLayout fraLayUp;

    private Style stylePersonalizado;
    public static MapboxMap mapboxMap;

    /**
     * Duration in milliseconds passed to every animateCamera call in this class.
     */
    private final int velMovimientoCam = 900;

    /**
     * Pixel size the unselected pin bitmap is stretched to by getResizedBitmap, whatever the
     * rendered view's own size; 180 by 120 is a 3:2 box.
     */
    public static  int widthMarkerNormal = 180;
    public static  int heightMarkerNormal  = 120;

    /**
     * Pixel size of the enlarged pin for the selected promotion; 260 by 176 is about 1.44 times
     * the normal width.
     */
    public static  int widthMarkerSelect = 260;
    public static  int heightMarkerSelect  = 176;

    /**
     * Mutated in place with setters, never replaced. It is the destination for getRoute, the geo
     * URI and the camera target when a route is cancelled.
     */
    public static LatLng latLngUltimoMarketPresionado = new LatLng();

    /**
     * Created on the first route getRoute receives and reused afterwards; goToCameraPosition and
     * the cancel button remove its route without discarding it.
     */
    public static NavigationMapRoute navigationMapRoute;
    /**
     * Rebuilt by each cargarPins call. goToCameraPosition swaps a marker's icon between the
     * entries of iconsNormal and iconsSelected at one index.
     */
    public static Icon[] iconsNormal, iconsSelected;
    public static int[] iconsSelectedId;

    private LocationComponent locationComponent;

    public static ImageView btnCancelar;
    public static LinearLayout btnIniciarNavegacion;
    public static ImageButton btnMiUbicacion;

    /**
     * Search centre for giro loads: onCreate sets it from the filter or the user location,
     * obtenerFiltro overwrites it from the filter alone, and cargarPromosDeUnGiro replaces it with
     * the user location when its longitude is 0.
     */
    private LatLng latLngFiltro;
    public static CameraPosition cameraPosition;

    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout linLayBtmSheet;

    private ObjetoPromocion objetoPromocion;
    public static List<Promociones> listPromociones;
    public static List<Giro> listGiros;
    private ApiMetodos apiMetodos;
    private Usuario usuario;
    private LinearLayout linLayMenuHorizontal;
    private EditText eTBusqueda;
    private TextWatcher buscadorWatcher;
    public static ViewPager viewPager;
    /**
     * Request code handed to startActivityForResult with the app chooser built in getRoute.
     */
    final static int REQUEST_CODE_MY_PICK = 1;
    /**
     * Id of the giro whose promotions are shown, 0 when none is chosen; each search in this class
     * sends it or a value derived from it.
     */
    private int idGiroPresionado;
    private Button btnBuscarEnEstaArea;
    public static ListView lVMenu;
    private MenuMapaAdapter adapterOpcionesMenu;
    public static CardFragmentPagerAdapter pagerAdapter;
    /**
     * Set true in onCreateView and false at the end of every cargarPromosDeUnGiro call, so only
     * the first giro load can run without a saved user latitude.
     */
    private Boolean primeraVez;
    /**
     * Camera centre recorded on each camera move and read when the "search in this area" button is
     * clicked.
     */
    private LatLng latLngCentroDelMapa;
    /**
     * posAnteriorMarkerSelect indexes mapboxMap.getMarkers(), and posAnteriorIconSelect indexes
     * iconsNormal. Together they name the marker currently enlarged and the icon that shrinks it
     * back.
     */
    public static int posAnteriorMarkerSelect, posAnteriorIconSelect;

    public MapaFragment() {
        // Created here so obtenerDatosUsuario can store the access token on it during onCreate.
        usuario = new Usuario();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is already set because the framework calls onAttach before onCreate; both the
        // preference reads here and Mapbox.getInstance use it.
        obtenerDatosUsuario();
        // Mapbox.getInstance runs before onCreateView inflates the layout that holds the MapView,
        // which the Mapbox SDK requires.
        Mapbox.getInstance(mContext, getResources().getString(R.string.keyMapbox));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mapa, container, false);
        viewLoading = view.findViewById(R.id.viewLoading);

        // The loading view stays up until onStyleLoaded or a finished request hides it.
        mostrarLoading(true);

        apiMetodos = new ApiMetodos((Activity)mContext);
        linLayMenuHorizontal = view.findViewById(R.id.linLayMenuHorizontal);

        // The search box is MainActivity's static field, the same view that cargarPromosDeUnGiro
        // and cargarPromosAlNavegarMapa read as MainActivity.eTBusqueda.
        eTBusqueda =  ((MainActivity)new MainActivity()).eTBusqueda;

        navigation = new MapboxNavigation(mContext, getResources().getString(R.string.keyMapbox));
        mapView = view.findViewById(R.id.mapView);
        btnMiUbicacion = view.findViewById(R.id.btnMiUbicacionMapaFra);
        btnCancelar = view.findViewById(R.id.btnCancelarRutaMapaFra);
        btnIniciarNavegacion = view.findViewById(R.id.btnIniciarNavegacionMapaFra);
        viewPager = view.findViewById(R.id.vPCarru);
        lVMenu = view.findViewById(R.id.lVMenuMapFra);
        fraLayUp = view.findViewById(R.id.fraLayUpMapaFra);
        btnBuscarEnEstaArea = view.findViewById(R.id.btnBuscarEnEstaAreaMapaFra);

        linLayBtmSheet = view.findViewById(R.id.linLayBottomSheet);

        // Ties the behaviour to the sheet so its state calls below move the carousel container.
        bottomSheetBehavior = BottomSheetBehavior.from(linLayBtmSheet);
        // setPeekHeight takes pixels, so the collapsed sheet shows 88 px whatever the screen
        // density.
        bottomSheetBehavior.setPeekHeight(88);

        // Reset so the first goToCameraPosition call shrinks marker 0 with icon 0 before enlarging
        // its target.
        posAnteriorMarkerSelect = 0;
        posAnteriorIconSelect = 0;


        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A drag that hides the sheet snaps it back to collapsed, so the peek strip always
                // stays on screen.
                if(newState ==  BottomSheetBehavior.STATE_HIDDEN)
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });


        // The watcher is kept so onDestroyView can take it off the shared field.
        eTBusqueda.addTextChangedListener(buscadorWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each non-empty text change sends its own request, one per keystroke. Clearing the
            // text starts no search; the code that clears it loads what follows itself.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The text is compared with "" so that clearing the box triggers nothing;
                    // exceptions from the search are printed and dropped.
                    if ( ! s.toString().equals("") ){
                        buscarPromocionesPorTxtEnHome();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both buttons start hidden: getRoute shows the navigation button, and the end of a drag
        // gesture shows "search in this area".
        btnIniciarNavegacion.setVisibility(View.GONE);
        btnBuscarEnEstaArea.setVisibility(View.GONE);


        // MapView needs its onCreate before getMapAsync; onMapReady then arrives later, after
        // onCreateView has returned.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        primeraVez = true;
        // Runs after onCreate's obtenerDatosUsuario and replaces its latLngFiltro with the raw
        // filter values, which are (0, 0) when no filter is saved.
        obtenerFiltro();
        // The giro request runs alongside the map load; either may finish first.
        wsGetGirosYSubgiros();

        return view;
    }

    /**
     * On a 200 response this resets the selected giro to 0, stores the list and builds the row.
     * Any other code leaves listGiros and the row as they were.
     */
    private void wsGetGirosYSubgiros() {
        apiMetodos.wsGirosSubgiros(new ApiMetodos.GetDataGiroListCallback() {
            @Override
            public void getResponse(retrofit2.Response<List<Giro>> response) {
                if(response.code() == 200){
                    idGiroPresionado = 0;
                    listGiros = response.body();
                    setupMenuHorizontal();
                }
            }
        });
    }

    /**
     * Appends one inflated item per giro without removing existing children. Child k of
     * linLayMenuHorizontal therefore matches listGiros index k, which the click handler relies on
     * when it restyles items with getChildAt.
     */
    private void setupMenuHorizontal(){
        for ( int k = 0 ; k < listGiros.size() ; k++){
            LayoutInflater liTemp = LayoutInflater.from(mContext);
            View viewInflate = liTemp.inflate(R.layout.item_opcion_menu_mapa, null);

            LinearLayout linLayRoot = viewInflate.findViewById(R.id.linLayRoot);
            TextView tVTItulo = viewInflate.findViewById(R.id.tVGiro);
            ImageView iVIcono = viewInflate.findViewById(R.id.iVGiro);

            tVTItulo.setText(listGiros.get(k).getNombre());


            try {

                // On success the loaded drawable is replaced by a copy from
                // Utils.addRedGradientToBitmap; on error the icon keeps whatever Picasso set.
                Picasso.get().load(listGiros.get(k).getImgGiro()).into(iVIcono, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // The cast assumes Picasso put a BitmapDrawable in the view; a
                            // ClassCastException here is caught and leaves the plain image.
                            Bitmap bitmap =  Utils.addRedGradientToBitmap(((BitmapDrawable) iVIcono.getDrawable()).getBitmap());
                            iVIcono.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });


            }catch (Exception e){
                e.getStackTrace();
            }

            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(80,80);
            tVTItulo.setPadding(0,0,5,0);

            // The listener needs a final copy because the loop variable k changes on each pass.
            final int tempK = k;

            viewInflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Clearing the text starts no search of its own; the giro chosen below loads
                    // its promotions.
                    if ( listGiros.get(tempK).getIdGiro() != idGiroPresionado){
                            ((MainActivity)new MainActivity()).eTBusqueda.setText("");

                    }
                    // Ids are read from string resources and parsed with Integer.parseInt, which
                    // throws NumberFormatException if a resource is not an integer. For these two
                    // ids, and for idSeguros below, a click does nothing beyond the text clear
                    // above.
                    if ( listGiros.get(tempK).getIdGiro() == Integer.parseInt( mContext.getResources().getString(R.string.idRefiereYGana) )
                    || listGiros.get(tempK).getIdGiro() == Integer.parseInt( mContext.getResources().getString(R.string.idMasAdelanto) ))
                    {

                    }else
                    {
                        if ( listGiros.get(tempK).getIdGiro() == Integer.parseInt(mContext.getResources().getString(R.string.idSeguros)) ) {

                        }
                        else {
                            // The online giro highlights only its own item and passes control to
                            // MainActivity.seleccionarGiroOnline; idGiroPresionado and the shown
                            // promotions stay as they were.
                            if ( listGiros.get(tempK).getIdGiro() == Integer.parseInt( mContext.getResources().getString(R.string.idOnline) ) ){

                                for (int k = 0; k < listGiros.size(); k++ ){

                                    View itemGiroAnterior = linLayMenuHorizontal.getChildAt(k);
                                    TextView tVTitulo = itemGiroAnterior.findViewById(R.id.tVGiro);
                                    ImageView iVIconoItem = itemGiroAnterior.findViewById(R.id.iVGiro);

                                    if ( k != tempK){

                                        try {
                                            itemGiroAnterior.setBackground( getResources().getDrawable( R.drawable.background_border_shadow ));
                                            tVTitulo.setTextColor(getResources().getColor(R.color.colorNegro));
                                            iVIconoItem.setColorFilter(null);
                                            Bitmap bitmap = Utils.addRedGradientToBitmap(((BitmapDrawable) iVIcono.getDrawable()).getBitmap());
                                            iVIcono.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }else
                                    {

                                        try {
                                            itemGiroAnterior.setBackground( getResources().getDrawable( R.drawable.background_button_gradient_001 ));
                                            tVTitulo.setTextColor( getResources().getColor( R.color.colorBlanco ));
                                            // setColorFilter with a colour uses SRC_ATOP, so every
                                            // opaque pixel of the selected icon turns white on the
                                            // gradient background.
                                            iVIconoItem.setColorFilter(Color.argb(255, 255, 255, 255));

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }

                               ((MainActivity) mContext).seleccionarGiroOnline();

                            }else {

                                // idGiroPresionado is set before the load, so later text searches
                                // and "search in this area" requests send this giro too.
                                eTBusqueda.setHint("Buscar " + listGiros.get(tempK).getNombre());
                                idGiroPresionado = listGiros.get(tempK).getIdGiro();

                                cargarPromosDeUnGiro(idGiroPresionado);


                                // Restyles all items on each click: the clicked index gets the
                                // gradient background and white text, and every other index
                                // returns to the shadow background and black text.
                                for (int k = 0; k < listGiros.size(); k++ ){

                                    View itemGiroAnterior = linLayMenuHorizontal.getChildAt(k);
                                    TextView tVTitulo = itemGiroAnterior.findViewById(R.id.tVGiro);
                                    ImageView iVIconoItem = itemGiroAnterior.findViewById(R.id.iVGiro);

                                    if ( k == tempK){
                                        try {
                                            itemGiroAnterior.setBackground( getResources().getDrawable( R.drawable.background_button_gradient_001 ));
                                            tVTitulo.setTextColor( getResources().getColor( R.color.colorBlanco ));
                                            iVIconoItem.setColorFilter(Color.argb(255, 255, 255, 255));

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }else
                                        {
                                            try {
                                                itemGiroAnterior.setBackground( getResources().getDrawable( R.drawable.background_border_shadow ));
                                                tVTitulo.setTextColor(getResources().getColor(R.color.colorNegro));
                                                iVIconoItem.setColorFilter(null);
                                                Bitmap bitmap = Utils.addRedGradientToBitmap(((BitmapDrawable) iVIcono.getDrawable()).getBitmap());
                                                iVIcono.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));

                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                }

                            }

                        }
                    }

                }
            });




            // Items are MATCH_PARENT wide with a 15 px right margin that spaces them in the row.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(0,0, 15,0);
            viewInflate.setLayoutParams(layoutParams1);

            linLayMenuHorizontal.addView(viewInflate);
        }
    }

    /**
     * listPromociones is cleared before the request once a first load has set it. The location
     * comes from the saved filter when its latitude is not "0", otherwise from the saved user
     * location.
     */
    public void buscarPromocionesPorTxtEnHome() {
        if ( listPromociones != null ){
            listPromociones.clear();
        }

        LatLng latLngActual = null;
        SharedPreferences sharedPreferencesUsuario = this.mContext.getSharedPreferences("usuario", Context.MODE_PRIVATE);

        /**obtenemos la latitud y longitud del filtro o ubicación**/
        SharedPreferences sharedPreferencesFiltro = this.mContext.getSharedPreferences("filtro",Context.MODE_PRIVATE);
        // The check reads the preference rather than latLngFiltro, so a saved filter latitude
        // selects latLngFiltro even after cargarPromosDeUnGiro has replaced it with the user
        // location.
        if ( ! sharedPreferencesFiltro.getString("latitud", "0").equals("0")  ){

            latLngActual = new LatLng( latLngFiltro.getLatitude(), latLngFiltro.getLongitude() );

        }else
        {
            latLngActual = new LatLng(Double.parseDouble( sharedPreferencesUsuario.getString("latitud", "0")),
                    Double.parseDouble(sharedPreferencesUsuario.getString("longitud", "0"))
            );
        }

        // wsGetPromociones takes the Google Maps LatLng type, so the Mapbox coordinates are copied
        // into one.
        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(
                latLngActual.getLatitude(), latLngActual.getLongitude());

         // Sends the current box text with the selected giro; the remaining arguments are the same
         // constants every request in this class passes.
         apiMetodos.wsGetPromociones(eTBusqueda.getText().toString(), 1,latLng, idGiroPresionado,
                0, false, new ApiMetodos.GetDataObjetoPromocionCallback() {
            @Override
            public void getResponse(retrofit2.Response<ObjetoPromocion> response) {
                // Both branches clear markers and cards first, so a failed request leaves an empty
                // map rather than the previous results.
                if ( response.code() != 200){

                    limpiarPromociones();

                }else {

                    limpiarPromociones();

                            // Only a null list counts as no results here; a non-null empty list
                            // still reaches cargarCarrusel, which builds a pager with zero cards.
                            if ( response.body().getPromociones() == null ){
                                showDialogSinResultados();

                            }else
                            {
                                 objetoPromocion = response.body();
                                 listPromociones = objetoPromocion.getPromociones();
                                cargarCarrusel();

                            }

                    }

            }
        });
    }

    /**
     * Shows the saved place name in MainActivity's location text when one exists. It then sets
     * latLngFiltro from the filter preferences, which gives (0, 0) when none are saved;
     * parseDouble throws on a non-numeric value.
     */
    public void obtenerFiltro(){
        SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("filtro", Context.MODE_PRIVATE);
        if ( ! sharedPreferences.getString("nombreUbicacion", "").equals("")  ){
            ((MainActivity)new MainActivity()).tVUbicacion.setText( sharedPreferences.getString("nombreUbicacion", "") );
        }
        latLngFiltro = new LatLng( Double.parseDouble( sharedPreferences.getString("latitud", "0") ),
                Double.parseDouble( sharedPreferences.getString("longitud", "0") ));
    }

    /**
     * With no saved user latitude, only the first call, made while primeraVez is still true, sends
     * a request; later calls show the limited-functionality dialog instead. For example, the
     * onStyleLoaded call goes through, and a later giro click shows the dialog.
     */
    public void cargarPromosDeUnGiro(int idGiro){
        SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        if ( sharedPreferences.getString("latitud", "0").equals("0") && ! primeraVez ){
            mostrarDialogFuncionalidadLimitada();
        }else{
            mostrarLoading(true);
            new MainActivity();
            String textoBusqueda = "";
            // An empty box leaves textoBusqueda as ""; otherwise the current box text is sent with
            // the giro.
            if (  ! MainActivity.eTBusqueda.getText().toString().equals("") ){
                textoBusqueda = MainActivity.eTBusqueda.getText().toString();
            }

            com.google.android.gms.maps.model.LatLng latLng = null;

            // A longitude of exactly 0 marks an unset filter, as obtenerFiltro parses a missing
            // value as "0". The user location then replaces latLngFiltro for this call and every
            // later one. With no user location either, the request goes to (0, 0).
            if ( latLngFiltro.getLongitude() == 0){

                latLngFiltro = new LatLng( Double.parseDouble( sharedPreferences.getString("latitud","0")),
                        Double.parseDouble( sharedPreferences.getString("longitud", "0")) );
                latLng = new com.google.android.gms.maps.model.LatLng( latLngFiltro.getLatitude(),
                        latLngFiltro.getLongitude() );
            }else {

                latLng = new com.google.android.gms.maps.model.LatLng( latLngFiltro.getLatitude(),
                        latLngFiltro.getLongitude() );
            }

            apiMetodos.wsGetPromociones(textoBusqueda, 1, latLng, idGiro,
                    0, false,
                    new ApiMetodos.GetDataObjetoPromocionCallback() {
                        @Override
                        public void getResponse(retrofit2.Response<ObjetoPromocion> response) {
                            if ( response.code() != 200){

                                limpiarPromociones();

                            }else {

                                // Null and empty lists are both treated as no results and clear
                                // the map; no dialog is shown for a giro load.
                                if ( response.body().getPromociones() == null  || response.body().getPromociones().size() <= 0){

                                    limpiarPromociones();

                                }else {

                                    listPromociones = response.body().getPromociones();
                                    // Existing markers are removed before cargarCarrusel adds pins
                                    // for the new list, so markers from two lists never mix.
                                    mapboxMap.clear();
                                    cargarCarrusel();


                                }

                            }
                            // Runs for every response code, so the loading view shown above always
                            // hides once the request answers.
                            mostrarLoading(false);

                        }
                    });
        }


        // Runs on both branches and before the asynchronous response, so the first-call exemption
        // is used up by the first call whatever happens to it.
        primeraVez = false;
    }

    /**
     * Each step sits in one try block. If listPromociones is still null, or the map is not ready,
     * the exception skips the steps after it; the sheet and adapter steps come first, so they
     * still run.
     */
    public void limpiarPromociones(){
        try {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            viewPager.setAdapter(null);
            listPromociones.clear();
            mapboxMap.clear();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Resets idGiroPresionado to 0 and removes the highlight from each lVMenu row. Adapter
     * position j maps to child j minus the first visible position; for example, with row 3 first
     * visible, j = 5 is child 2. Rows off screen give a null child, whose exception is caught per
     * row.
     */
    public void limpiarSeleccionDeGiro(){
        idGiroPresionado = 0;
        for (int j = 0; j < listGiros.size(); j++){

            View container = lVMenu.getChildAt(j - lVMenu.getFirstVisiblePosition() );

            try {
                LinearLayout linLaySelect = container.findViewById(R.id.linLaySelectedItemOpcMH);
                LinearLayout linLayContenedor = container.findViewById(R.id.linLayContenedorItemOpcMenuHome);
                linLayContenedor.setBackgroundColor( Color.parseColor("#ffffff") );
                linLaySelect.setVisibility(View.INVISIBLE);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads promotions around the given coordinates, which arrive as strings and are parsed back
     * to doubles.
     */
    public void cargarPromosAlNavegarMapa(final int idGiro, String lat, String lng)  {
        mostrarLoading(true);
        new MainActivity();
        // The text is read before the box is cleared below, so a call with idGiro 0 still sends
        // whatever text was typed.
        String textoBusqueda = "";
        if (  ! MainActivity.eTBusqueda.getText().toString().equals("") ){
            textoBusqueda = MainActivity.eTBusqueda.getText().toString();
        }

        // Clearing the text starts no search in the TextWatcher, so only this request loads.
        if ( idGiro == 0 ){
            MainActivity.eTBusqueda.setText("");
        }
        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(Double.parseDouble(lat),
                Double.parseDouble(lng));
        apiMetodos.wsGetPromociones(textoBusqueda, 1, latLng, idGiro, 0, false, new ApiMetodos.GetDataObjetoPromocionCallback() {
            @Override
            public void getResponse(retrofit2.Response<ObjetoPromocion> response) {

                // Only a 200 response changes the map. Empty results just collapse the sheet and
                // keep the old markers and cards. Any other code changes nothing but the loading
                // view.
                if ( response.code() == 200){
                        if (  response.body().getPromociones() == null || response.body().getPromociones().size() <= 0  ){
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }else {
                            listPromociones = response.body().getPromociones();
                            mapboxMap.clear();
                            cargarCarrusel();
                        }
                    // The "search in this area" button hides only after a 200 response, so it
                    // stays available to retry after a failed request.
                    btnBuscarEnEstaArea.setVisibility(View.GONE);

                    }
                mostrarLoading(false);

            }
        });

    }

    /**
     * Converts density-independent pixels to pixels; for example, 2 dp on a screen with density
     * 3.0 gives 6.0 px.
     */
    public static float dpToPixels(int dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds a new pager adapter on each call, sized to the current listPromociones with a 2 dp
     * base card elevation. It then attaches the shadow transformer, expands the sheet for the
     * Novedades giro and adds the pins.
     */
    public void cargarCarrusel() {
        try {



            // getActivity() is null once the fragment is detached; the exception is caught and
            // skips both the carousel and the pins.
            pagerAdapter = new CardFragmentPagerAdapter(getActivity().getSupportFragmentManager(),
                    dpToPixels(2, mContext), listPromociones.size());


            pagerAdapter.notifyDataSetChanged();




            ShadowTransformer fragmentCardShadowTransformer = new ShadowTransformer(viewPager, pagerAdapter, mContext);

            fragmentCardShadowTransformer.enableScaling(true);

            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setPageTransformer(false, fragmentCardShadowTransformer);
            // Keeps three pages on each side of the current card alive instead of recreating them
            // while swiping.
            viewPager.setOffscreenPageLimit(3);

            if ( idGiroPresionado == Integer.parseInt( mContext.getResources().getString(R.string.idNovedades) ) ){
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            mostrarMarkersEnMapa();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        // Each lifecycle callback below is forwarded to the MapView, which the Mapbox SDK needs to
        // manage its renderer and resources.
        mapView.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // super.onDestroy and mapView.onDestroy share one try block; a failure in either is
        // swallowed.
        try {
            super.onDestroy();
            mapView.onDestroy();
        }catch (Exception e){
            e.getMessage();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After removal, text typed into the shared box no longer starts searches through this
        // fragment's views.
        eTBusqueda.removeTextChangedListener(buscadorWatcher);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its camera and state in the same bundle that onCreate passes back
        // to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Needs a fully loaded style, so it is called from onStyleLoaded. Without location permission
     * it does nothing, and it never requests the permission itself.
     */
    private void enableLocationComponent(Style loadedMapStyle) {
        // Only shows the location component when location permissions are granted
        if (PermissionsManager.areLocationPermissionsGranted(getActivity())) {

            locationComponent = mapboxMap.getLocationComponent();

            // Draws a red location puck with a faint red accuracy circle, lifted 5 units above the
            // map.
            LocationComponentOptions customLocationComponentOptions = LocationComponentOptions.builder(getActivity())
                    .elevation(5)
                    .accuracyAlpha(.1f)
                    .accuracyColor(Color.RED)
                    .foregroundTintColor(Color.parseColor("#FF0000"))
                    .foregroundStaleTintColor(Color.parseColor("#FF0000"))
                    .bearingTintColor(Color.parseColor("#FF0000"))
                    .build();

            locationComponent = mapboxMap.getLocationComponent();
            locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(getActivity(), loadedMapStyle)
                    .locationComponentOptions(customLocationComponentOptions).build()
            );

            locationComponent.setLocationComponentEnabled(true);

            // In tracking mode the camera follows each new device location, and the compass render
            // mode draws the heading arrow.
            locationComponent.setCameraMode(CameraMode.TRACKING);

            locationComponent.setRenderMode(RenderMode.COMPASS);

        }
    }

    /**
     * Stretches the bitmap to exactly ancho by alto, ignoring its aspect ratio. For example,
     * 400x300 to 180x120 scales width by 0.45 and height by 0.4. Filtering is off, so pixels are
     * sampled without smoothing.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int ancho, int alto) {
        int width = image.getWidth();
        int height = image.getHeight();
        float scaleWidth = ((float) ancho) / width;
        float scaleHeight = ((float) alto) / height;
        // CREAMOS UNA MATRIZ PARA MANIPULAR LA IMAGEN
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);
    }

    public void cargarPins(){
        try {
            if ( listPromociones == null){
                return;
            }
            try {


                // The three arrays are indexed by position in listPromociones. Each slot stays
                // null until that promotion's logo finishes loading. A failed load shows the
                // ic_logo_pin error image and builds the pin from it, as onSuccess does.
                iconsNormal = new Icon[listPromociones.size()];
                iconsSelected = new Icon[listPromociones.size()];
                iconsSelectedId = new int[listPromociones.size()];

                    // The loop runs later on the main thread; cargarPins returns first, and the
                    // two setters after the post run before any pin is built.
                    android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            for ( int k = 0; k < listPromociones.size(); k++){
                                // layout de pin
                                LayoutInflater liTemp = LayoutInflater.from(mContext);
                                View viewItemPin = liTemp.inflate(R.layout.item_pin_mapa, null);

                                ImageView iVLogo = viewItemPin.findViewById(R.id.iVLogoItemPinMapa);
                                ImageView iVCirculo = viewItemPin.findViewById(R.id.iVCirculo);
                                RelativeLayout relLayNombre = viewItemPin.findViewById(R.id.relLayNombre);

                                TextView tVNombre = viewItemPin.findViewById(R.id.tVNombre);
                                // Names over 20 characters become their first 19 characters plus
                                // "...". A 25-character name is therefore shown as 22 characters.
                                if (listPromociones.get(k).getEstablecimiento().length() > 20){
                                    String nombre = listPromociones.get(k).getEstablecimiento().substring(0, 19) + "...";
                                    tVNombre.setText(nombre);
                                }else
                                    {
                                        tVNombre.setText(listPromociones.get(k).getEstablecimiento());
                                    }


                                try {
                                    final  int  tempK = k;
                                    // Each logo finishes loading in its own time, so markers join
                                    // the map in completion order, not list order.
                                    Picasso.get().load(listPromociones.get(k).getImgPerfilEstablecimiento())
                                            .error(R.drawable.ic_logo_pin)
                                            .into(iVLogo, new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    try {
                                                        // The view now holds the loaded logo or the
                                                        // ic_logo_pin error image; both icons are rendered
                                                        // from this one pin view.
                                                        Bitmap bitmapMarkerIcon = ((BitmapDrawable) iVLogo.getDrawable()).getBitmap();

                                                        iVLogo.setImageBitmap(bitmapMarkerIcon);

                                                        IconFactory iconFactory = IconFactory.getInstance(mContext);

                                                        //Icono normal
                                                        relLayNombre.setVisibility(View.INVISIBLE);
                                                        iVCirculo.setImageResource(R.drawable.circle_image_gray);
                                                        // createBitmapFromView draws the view in its current
                                                        // state, so the name visibility and circle image
                                                        // must be set before each render.
                                                        Icon icon = iconFactory.fromBitmap(getResizedBitmap(createBitmapFromView(mContext, viewItemPin),
                                                                widthMarkerNormal, heightMarkerNormal));
                                                        iconsNormal[tempK] = icon;

                                                        //Icono Seleccionado
                                                        relLayNombre.setVisibility(View.VISIBLE);
                                                        iVCirculo.setImageResource(R.drawable.circle_image);
                                                        Icon icon2 = iconFactory.fromBitmap(getResizedBitmap(createBitmapFromView(mContext, viewItemPin),
                                                                widthMarkerSelect, heightMarkerSelect));

                                                        iconsSelected[tempK] = icon2;
                                                        // Stores the promotion id at the icon's index so
                                                        // goToCameraPosition can find the icon slot for a
                                                        // promotion by id.
                                                        iconsSelectedId[tempK] = listPromociones.get(tempK).getIdPromocion();

                                                        // Only the first promotion gets the selected icon
                                                        // and moves the camera.
                                                        if ( tempK == 0 ){
                                                            // Centres the map at zoom 12, flat and facing north,
                                                            // on the first promotion.
                                                            cameraPosition = new CameraPosition.Builder()
                                                                    .target(new LatLng( listPromociones.get(tempK).getLatitud() ,
                                                                            listPromociones.get(tempK).getLongitud() ))
                                                                    .zoom(12)
                                                                    .tilt(0)
                                                                    .bearing(0)
                                                                    .build();

                                                            mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),
                                                                    velMovimientoCam);

                                                            // The marker title is the promotion id as a string;
                                                            // goToCameraPosition matches markers to promotions
                                                            // through it.
                                                            mapboxMap.addMarker(new MarkerOptions()
                                                                    .position( new LatLng(listPromociones.get(tempK).getLatitud(),
                                                                            listPromociones.get(tempK).getLongitud()) )
                                                                    .icon(iconsSelected[tempK])
                                                                    .title(String.valueOf(listPromociones.get(tempK).getIdPromocion())));
                                                            // Pins are added as their logos load, so the
                                                            // enlarged pin's place among the markers is kept.
                                                            posAnteriorMarkerSelect = mapboxMap.getMarkers().size() - 1;
                                                            posAnteriorIconSelect = 0;
                                                        }else {
                                                            mapboxMap.addMarker(new MarkerOptions()
                                                                    .position( new LatLng( listPromociones.get(tempK).getLatitud() , listPromociones.get(tempK).getLongitud() ) )
                                                                    .icon(iconsNormal[tempK])
                                                                    .title(String.valueOf(listPromociones.get(tempK).getIdPromocion())));
                                                        }



                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    onSuccess();
                                                }
                                            });
                                }catch (Exception e){
                                    e.printStackTrace();
                                }




                            }

                        }
                    });
                // Runs before the posted loop, so getRoute targets the first promotion until a
                // marker or card is chosen; an empty list throws here and the exception is caught.
                latLngUltimoMarketPresionado.setLatitude(listPromociones.get(0).getLatitud());
                latLngUltimoMarketPresionado.setLongitude(listPromociones.get(0).getLongitud());
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onMapReady(@NonNull MapboxMap mapboxMap) {
        // Stored in the static field first, so every other method and listener can reach the map.
        MapaFragment.mapboxMap = mapboxMap;
        mapboxMap.setStyle(
                new Style.Builder().fromUri(
                        "mapbox://styles/mapbox/cjf4m44iw0uza2spb3q0a7s41"
                ));

        // Only this second setStyle call passes a load callback, so everything in onStyleLoaded
        // waits for this style.
        mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11",
                new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {

                        enableLocationComponent(style );

                        stylePersonalizado = style;

                        // Hides the logo, compass and attribution, and disables tilt gestures, so
                        // the map stays flat as the camera builders set it.
                        mapboxMap.getUiSettings().setLogoEnabled(false);
                        mapboxMap.getUiSettings().setTiltGesturesEnabled(false);
                        mapboxMap.getUiSettings().setCompassEnabled(false);
                        mapboxMap.getUiSettings().setAttributionEnabled(false);


                        try {
                            // When the launching intent carries cambiarPos=true, the camera moves
                            // to the saved filter location shifted 0.002 degrees north, about 220
                            // m. An intent without extras throws here, the exception is caught,
                            // and the camera stays put.
                            if ( getActivity().getIntent().getExtras().getBoolean("cambiarPos", false) ){

                                SharedPreferences sharedPreferences = mContext.getSharedPreferences("filtro", Context.MODE_PRIVATE);

                                cameraPosition = new CameraPosition.Builder()
                                        .target( new LatLng(Double.parseDouble( sharedPreferences.getString("latitud", "0")) + 0.002 ,
                                                Double.parseDouble( sharedPreferences.getString("longitud", "0") ) ))
                                        .zoom(12)
                                        .tilt(0)
                                        .bearing(0)
                                        .build();

                                mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),
                                        velMovimientoCam);


                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                        // The first giro load starts only once the style is loaded, so its markers
                        // land on a styled map.
                        cargarPromosDeUnGiro(0);
                        mostrarLoading(false);

                    }
                });

        mapboxMap.addOnMoveListener(new MapboxMap.OnMoveListener() {
            @Override
            public void onMoveBegin(@NonNull MoveGestureDetector detector) {

            }

            @Override
            public void onMove(@NonNull MoveGestureDetector detector) {

            }

            // Move-listener callbacks come from user drag gestures, so only a drag reveals the
            // "search in this area" button.
            @Override
            public void onMoveEnd(@NonNull MoveGestureDetector detector) {

                btnBuscarEnEstaArea.setVisibility(View.VISIBLE);

            }
        });

        // Fires for every camera change, including animations. Each call records the centre and
        // replaces the button's click listener, so the click always uses the latest centre.
        mapboxMap.addOnCameraMoveListener(new MapboxMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {

                latLngCentroDelMapa = mapboxMap.getCameraPosition().target;

                btnBuscarEnEstaArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Concatenating with "" turns the doubles into strings, which
                            // cargarPromosAlNavegarMapa parses back.
                            cargarPromosAlNavegarMapa(idGiroPresionado, latLngCentroDelMapa.getLatitude() + "",
                                    latLngCentroDelMapa.getLongitude() + "");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }
        });

        mapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
            @Override
            public boolean onMapClick(@NonNull LatLng point) {
                // A tap on the map toggles the sheet between expanded and collapsed and hides the
                // route buttons, while any drawn route stays on the map.
                if ( bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                btnIniciarNavegacion.setVisibility(View.GONE);
                btnCancelar.setVisibility(View.GONE);

                // Returning false lets the other click listeners, including the one registered
                // below, receive the same tap.
                return false;
            }
        });

        mapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
            @Override
            public boolean onMapClick(@NonNull LatLng point) {
                return false;
            }
        });

        // Clears the giro highlight and moves the camera to the saved user location shifted 0.003
        // degrees south. It then loads giro 0 at the unshifted location, which also clears the
        // search text.
        btnMiUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {

                   SharedPreferences sharedPreferences = mContext.getSharedPreferences("usuario", Context.MODE_PRIVATE);

                   limpiarSeleccionDeGiro();

                   cameraPosition = new CameraPosition.Builder()
                           .target( new LatLng(Double.parseDouble( sharedPreferences.getString("latitud", "0") ) - 0.003 ,
                                   Double.parseDouble( sharedPreferences.getString("longitud", "0") ) ))
                           .zoom(12)
                           .tilt(0)
                           .bearing(0)
                           .build();

                   mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),
                           velMovimientoCam);


                   cargarPromosAlNavegarMapa(0, "" +  sharedPreferences.getString("latitud", "0"), ""
                           + sharedPreferences.getString("longitud", "0"));
               }catch (Exception e){
                   e.printStackTrace();
               }

            }
        });

        // Matches the marker to a promotion by exact coordinate equality and pages the carousel to
        // the first match; two promotions at the same point always select the earlier one.
        // Returning true consumes the click, so Mapbox shows no info window.
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {
                if ( bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                latLngUltimoMarketPresionado.setLatitude( marker.getPosition().getLatitude() );
                latLngUltimoMarketPresionado.setLongitude( marker.getPosition().getLongitude() );

                for ( int k = 0; k < listPromociones.size(); k++ ){
                    if ( listPromociones.get(k).getLatitud() == marker.getPosition().getLatitude() &&
                            listPromociones.get(k).getLongitud() == marker.getPosition().getLongitude()
                    ){

                        viewPager.setCurrentItem(k, true);
                        break;

                    }
                }
                return true;
            }
        });

    }

    /**
     * The context must be an Activity, or the cast throws. The view is measured and laid out
     * against the screen size, then drawn into an ARGB_8888 bitmap of its measured size.
     */
    public static Bitmap createBitmapFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Hides any route, then moves the camera at zoom 16 to the promotion at position, shifted
     * 0.0008 degrees south. It swaps the enlarged marker and tells the pager adapter which logo to
     * select. For example, for a card with id 57, the marker titled "57" gets the iconsSelected
     * entry whose iconsSelectedId is 57.
     */
    public void goToCameraPosition(Context context, int position){
        if ( navigationMapRoute != null ){
            navigationMapRoute.removeRoute();
            btnCancelar.setVisibility(View.GONE);
            btnIniciarNavegacion.setVisibility(View.GONE);
        }
        // Hides both buttons even when no route exists, for example when buttons shown by getRoute
        // are still up before its first response.
        btnIniciarNavegacion.setVisibility( View.GONE );
        btnCancelar.setVisibility(View.GONE);
        try {

            cameraPosition = new CameraPosition.Builder()
                    .target( new LatLng(  listPromociones.get(position).getLatitud() - .0008 ,
                            listPromociones.get(position).getLongitud() ))
                    .zoom(16)
                    .tilt(0)
                    .bearing(0)
                    .build();

            mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),
                    velMovimientoCam);

            // Records the card's promotion as the route destination, the same way a marker click
            // does.
            latLngUltimoMarketPresionado.setLatitude( listPromociones.get(position).getLatitud() );
            latLngUltimoMarketPresionado.setLongitude( listPromociones.get(position).getLongitud() );

        }catch (Exception e){
            e.printStackTrace();
        }

        // Shrinks the marker enlarged last, using the marker and icon indices saved by the
        // previous selection or by cargarPins; an index out of range throws and is caught.
        try {
            ((Marker) mapboxMap.getMarkers().get(posAnteriorMarkerSelect)).setIcon(iconsNormal[posAnteriorIconSelect]);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            for ( int k = 0; k < mapboxMap.getMarkers().size(); k++ ){
                if ( ((Marker) mapboxMap.getMarkers().get(k)).getTitle().equalsIgnoreCase( String.valueOf(listPromociones.get(position).getIdPromocion()) ) ){
                    // Scans every slot, so if an id appeared twice, the last matching slot would
                    // decide which marker and icon are remembered.
                    for ( int c = 0; c < iconsSelectedId.length; c ++ ){
                        if ( iconsSelectedId[c ] == listPromociones.get(position).getIdPromocion() ){
                            ((Marker) mapboxMap.getMarkers().get(k)).setIcon( iconsSelected[c] );
                            posAnteriorMarkerSelect = k;
                            posAnteriorIconSelect = c;
                        }
                    }

                }
            }



        }catch (Exception e){
            e.printStackTrace();
        }

        pagerAdapter.seleccionarLogoItemCarrusel(position);

    }

    public void mostrarMarkersEnMapa(){
        cargarPins();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    /**
     * Origin is the saved user location and destination is latLngUltimoMarketPresionado;
     * Point.fromLngLat takes longitude first. The request is asynchronous, so the buttons and
     * camera below are set before any route arrives.
     */
    public void getRoute(Context context, Activity activity) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        Point origin = Point.fromLngLat( Double.parseDouble( sharedPreferences.getString("longitud", "0") ),
                Double.parseDouble( sharedPreferences.getString("latitud", "0") ) );
        Point destination = Point.fromLngLat(latLngUltimoMarketPresionado.getLongitude(), latLngUltimoMarketPresionado.getLatitude());
        NavigationRoute.builder(activity)
                .accessToken(Mapbox.getAccessToken())
                .origin(origin)
                .destination(destination)
                .build()
                .getRoute(new retrofit2.Callback<DirectionsResponse>() {
                    @Override
                    public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                        // A null body, as with a non-2xx response, or no route found leaves any
                        // existing route on the map.
                        if (response.body() == null || response.body().routes().isEmpty()) {
                            return;
                        }


                        currentRoute = response.body().routes().get(0);

                        // Agregamos la ruta al mapboxMap
                        if (navigationMapRoute != null) {
                            try {
                                navigationMapRoute.removeRoute();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        } else {
                            // Created with the MapView and map, then reused for every later route.
                            navigationMapRoute = new NavigationMapRoute(null, mapView, mapboxMap);
                        }
                        navigationMapRoute.addRoute(currentRoute);
                    }

                    @Override
                    public void onFailure(Call<DirectionsResponse> call, Throwable t) {
                        Toast.makeText(activity, t.getMessage() ,Toast.LENGTH_LONG).show();
                    }
                });

        btnIniciarNavegacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locale.ENGLISH keeps a dot as the decimal separator on any device, and %f prints
                // six decimals; for example, 4.5 and -74 become "geo:4.500000,-74.000000".
                String uri = String.format(Locale.ENGLISH, "geo:%f,%f", latLngUltimoMarketPresionado.getLatitude(),
                        latLngUltimoMarketPresionado.getLongitude());
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri));
                Intent chooser = new Intent();
                // ACTION_PICK_ACTIVITY shows a picker of apps that can handle the geo intent; the
                // activity's result callback receives REQUEST_CODE_MY_PICK.
                chooser.setAction(Intent.ACTION_PICK_ACTIVITY);
                chooser.putExtra(Intent.EXTRA_INTENT, intent);
                chooser.putExtra(Intent.EXTRA_TITLE, "Launch using");
                ((Activity) context).startActivityForResult(chooser, REQUEST_CODE_MY_PICK);
            }
        });

        btnIniciarNavegacion.setVisibility(View.VISIBLE);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling removes the route and returns the camera to the destination at zoom
                // 12; with no route ever drawn, the click does nothing.
                if ( navigationMapRoute != null ){


                    navigationMapRoute.removeRoute();
                    btnCancelar.setVisibility( View.GONE );
                    btnIniciarNavegacion.setVisibility( View.GONE );

                    cameraPosition = new CameraPosition.Builder()
                            .target( new LatLng(  latLngUltimoMarketPresionado.getLatitude()  ,
                                    latLngUltimoMarketPresionado.getLongitude() ))
                            .zoom(12)
                            .tilt(0)
                            .bearing(0)
                            .build();

                    mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),
                            velMovimientoCam);

                }
            }
        });

        btnCancelar.setVisibility( View.VISIBLE );


        // The bounds cover the user location and the destination shifted 0.0055 degrees south. The
        // padding leaves 300 px at the top and 700 px at the bottom, so both points fit above the
        // sheet; the ease lasts 1000 ms.
        LatLngBounds latLngBounds = new LatLngBounds.Builder()
                .include(new LatLng(latLngUltimoMarketPresionado.getLatitude() - .0055, latLngUltimoMarketPresionado.getLongitude()))
                .include(new LatLng( Double.parseDouble( sharedPreferences.getString("latitud", "0") ),
                        Double.parseDouble( sharedPreferences.getString("longitud","0" ) ) ))
                .build();
        mapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0, 300, 0, 700 ), 1000);


    }

    /**
     * Stores the access token on usuario. It takes latLngFiltro from the filter when its latitude
     * is not "0", otherwise from the user location; both missing give (0, 0).
     */
    public void obtenerDatosUsuario(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("usuario", Context.MODE_PRIVATE);

        usuario.setAccessToken(sharedPreferences.getString("accessToken", ""));

        SharedPreferences sharedPreferencesFiltro = this.mContext.getSharedPreferences("filtro", Context.MODE_PRIVATE);
        if ( ! sharedPreferencesFiltro.getString("latitud", "0").equals("0")  ){

            latLngFiltro = new LatLng( Double.parseDouble( sharedPreferencesFiltro.getString("latitud", "0") ),
                    Double.parseDouble( sharedPreferencesFiltro.getString("longitud", "0") ) );


        }else {
            latLngFiltro = new LatLng(Double.parseDouble( sharedPreferences.getString("latitud", "0") ),
                    Double.parseDouble( sharedPreferences.getString("longitud", "0") ) );
        }

    }

    public void mostrarDialogFuncionalidadLimitada() {

        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        new FuncionalidadLimitadaDialog((Activity) mContext).show(getChildFragmentManager(), "funcionalidadLimitadaDialog");

    }

    public void mostrarLoading(boolean visible){
        if ( visible ){
            viewLoading.setVisibility(View.VISIBLE);
        }else {
            viewLoading.setVisibility(View.GONE);
        }

    }

    public void showDialogSinResultados() {
        try{

            // The loading view is hidden before the dialog appears, so the dialog is not covered
            // while it is up.
            mostrarLoading(false);

            new UnaOpcion001Dialog( (Activity) mContext, "Ups!!!",
                    "De momento no está disponible\nbusca otras opciones",
                    mContext.getResources().getDrawable( R.drawable.ic_emoji_meh ), "Aceptar",
                    null).show( ((AppCompatActivity)mContext).getSupportFragmentManager(), "dialog");
            // Only a text search falls back to a search with empty text. With the text already
            // empty, no results end here.
            if ( ! eTBusqueda.getText().toString().equals("") ){
                // setText("") starts no search through the watcher, which ignores empty text, so
                // the call below sends the single empty-text search.
                eTBusqueda.setText("");

                buscarPromocionesPorTxtEnHome();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
