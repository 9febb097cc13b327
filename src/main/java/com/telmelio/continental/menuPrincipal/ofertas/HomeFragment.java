/*
 * Runs the home screen for promociones: a side drawer that lists each Giro with subgiro rows that
 * open under it, a search box owned by MainActivity, and a result list of Promociones. When the
 * view is created, it fetches the giros, builds the menu and makes a first load. That load is near
 * a place passed in the host intent extras, else near the coordinates saved under the "filtro"
 * preferences, else it fetches the newest promociones. Network and GPS fixes store the device
 * position under "usuario", copy it into "filtro" when no filter exists yet, and can start one
 * load. Requests go through ApiMetodos.wsGetPromociones, and each accepted response replaces the
 * adapter of the static result list. Selection state, keyboard visibility and coordinates live in
 * public static fields shared by every instance.
 */
package com.telmelio.continental.menuPrincipal.ofertas;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemBusquedaPromocionesAdapter;
import com.telmelio.continental.adapters.ItemOpcionMenuHomeAdapter;
import com.telmelio.continental.dialogs.FuncionalidadLimitadaDialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.models.Giro;
import com.telmelio.continental.models.ObjetoPromocion;
import com.telmelio.continental.models.Promociones;
import com.telmelio.continental.models.Subgiro;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.services.ApiClient;
import com.telmelio.continental.services.ApiInterface;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The fragment must be attached before its view is built: mContext is set in onAttach and is read
 * by nearly every method, including the ApiMetodos created in onCreateView.
 */
public class HomeFragment extends Fragment {

    /**
     * buscarPromocionesPorTxtEnHome restyles the children of this ListView by position. The giro
     * rows that setupMenu builds go into linLayMenu instead.
     */
    public static ListView lVMenu;
    /**
     * Shows the results. Each load swaps its adapter instead of changing the data of the adapter
     * already attached.
     */
    public static ListView lVBusqueda;
    private EditText eTBusqueda;
    private LinearLayout linLayMenu;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds the promociones from the latest accepted response. It is cleared before most requests
     * and reassigned when the response arrives, so in between it may be empty.
     */
    public static List<Promociones> listPromociones = new ArrayList<>();
    /**
     * The adapter currently shown in lVBusqueda. Several methods reattach it right after sending a
     * request, so the previous results stay until a callback builds a new one.
     */
    public static ItemBusquedaPromocionesAdapter adapterBusqueda;

    private ApiInterface apiInterface;
    private ApiMetodos apiMetodos;

    /**
     * Last accepted device position, updated in place by setLocation. Until the first fix it holds
     * whatever new LatLng() starts with.
     */
    public static LatLng latLng = new LatLng();
    private Context mContext;
    /**
     * Reset with each new view and set after the first location fix, so only that fix can start a
     * load from Localizacion.
     */
    private boolean yaCargoUbicacionUsuario;
    /** The one listener locationStart registers, removed again with the view. */
    private final Localizacion localizacion = new Localizacion();
    private ItemOpcionMenuHomeAdapter adapterOpcionesMenu;

    private NavigationView navigationView;
    public static DrawerLayout drawerLayout;
    /**
     * Keyboard visibility as estimated by the layout listener. A giro click while this is true
     * only hides the keyboard.
     */
    public static boolean tecladoAbierto;

    /**
     * Body of the last response whose list was accepted.
     */
    private ObjetoPromocion objetoPromocion;

    /**
     * fraLayRoot is measured for the keyboard check; fraLayUp is only hidden.
     */
    private FrameLayout fraLayRoot, fraLayUp;
    public static View viewLoading;

    /**
     * Giros from the last successful giros request. setupMenu adds one linLayMenu child per entry
     * in the same order, and cambiarSeleccion relies on that index match.
     */
    public static List<Giro> listGiros;
    private Boolean primeraVez;
    /**
     * Chosen giro and subgiro, sent with every text search. A giro id of 0 makes cambiarSeleccion
     * change nothing; giro clicks and filter loads send subgiro 0.
     */
    public static int idGiroElegido, idSubgiroElegido;
    /**
     * Holds the access token that obtenerDatosUsuario reads; it is empty when none is stored.
     */
    private Usuario usuario = new Usuario();

    public HomeFragment() {

    }

    /**
     * Builds the view and starts the async work: location updates when a location permission is
     * granted, the giros request whose callback builds the menu and runs the first load, and the
     * search and refresh listeners. The host must be MainActivity with eTBusqueda and tVUbicacion
     * already set, because both are used here directly.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        linLayMenu = rootView.findViewById(R.id.linLayMenu);
        // mContext is set in onAttach, which the fragment lifecycle runs before this method.
        apiMetodos = new ApiMetodos((Activity) mContext);

        viewLoading = rootView.findViewById(R.id.viewLoading);
        // The loading cover stays up until a location fix is accepted, a filter exists when the
        // giros arrive, no location permission is granted, or the no-results dialog opens.
        mostrarLoading(true);

        lVMenu = rootView.findViewById(R.id.lVMenuHomeFra);
        drawerLayout = rootView.findViewById(R.id.drawLayoutHomeFra);
        lVBusqueda = rootView.findViewById(R.id.lVResultadosHomeFra);
        swipeRefreshLayout = rootView.findViewById(R.id.sRLHomeFra);
        navigationView = rootView.findViewById(R.id.navViewHomeFra);
        fraLayRoot = rootView.findViewById(R.id.FraLayRootFragmentHome);
        fraLayUp = rootView.findViewById(R.id.fraLayUpHomeFra);
        // Each new view allows one more initial load from its first location fix.
        yaCargoUbicacionUsuario = false;
        abrirMenuLateral();

        // A transparent scrim leaves the content behind the open drawer undimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        tecladoAbierto = false;
        primeraVez = true;

        // Only the subgiro is reset here; the giro choice is set later in the giros callback.
        idSubgiroElegido = 0;

        fraLayRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                fraLayRoot.getWindowVisibleDisplayFrame(r);

                int screenHeight = fraLayRoot.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Worked example: with a 2000 px root view and a visible frame ending at 1100,
                // keypadHeight is 900, which is above the 300 px threshold, so the keyboard counts
                // as open. A 100 px navigation bar stays below the threshold.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    tecladoAbierto = true;
                }
                else {
                    // keyboard is closed
                    tecladoAbierto = false;
                }
            }
        });

        swipeRefreshLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // State 1 hides the whole drawer layout, including the menu it holds.
                if (newState == 1) {
                    drawerLayout.setVisibility(View.GONE);
                }
            }
        });

        // Reads the stored access token into usuario.
        obtenerDatosUsuario();

        // Without either permission no fix will come, so the cover is removed here. Otherwise
        // updates start and the first accepted fix removes the cover.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            mostrarLoading(false);
        } else {
            tieneFiltro();
            locationStart();
        }

        // When the intent has extras, both this callback and the first location fix can start a
        // load.
        apiMetodos.wsGirosSubgiros(new ApiMetodos.GetDataGiroListCallback() {
            @Override
            public void getResponse(Response<List<Giro>> response) {
                if (response.code() == 200) {

                    // A true "buscarGiroOnline" argument preselects the giro whose id is the
                    // idOnline string resource parsed as an int. Otherwise no giro is chosen (0).
                    if (getArguments() != null && getArguments().getBoolean("buscarGiroOnline")) {
                        setIdGiroElegido(Integer.parseInt(mContext.getResources().getString(R.string.idOnline)));
                    } else {
                        setIdGiroElegido(0);
                    }

                    listGiros = response.body();
                    // The menu is built before the load, so the preselected giro is highlighted as
                    // its row is created.
                    setupMenu(listGiros);

                    SharedPreferences preferences = mContext.getSharedPreferences("filtro", mContext.MODE_PRIVATE);
                    // Unlike tieneFiltro, this check uses an empty default, so a stored "0" still
                    // counts as a saved place here.
                    String ubicacionUsuario = preferences.getString("latitud", "");

                    if (tieneFiltro()) {
                        mostrarLoading(false);
                    }

                    // Place extras in the launching intent take priority over the saved filter.
                    // Extras whose latitudFiltro is missing or 0 fall back to the newest
                    // promociones, not to the saved filter.
                    if (((Activity) mContext).getIntent().getExtras() != null) {
                        if (((Activity) mContext).getIntent().getExtras().getDouble("latitudFiltro", 0) != 0) {
                            new MainActivity();
                            // The host's location label shows the place name carried in the
                            // extras.
                            MainActivity.tVUbicacion.setText(((Activity) mContext).getIntent().getExtras().getString("nombreUbicacion"));
                            cargarPromocionesPorFiltro(
                                    ((Activity) mContext).getIntent().getExtras().getDouble("latitudFiltro"),
                                    ((Activity) mContext).getIntent().getExtras().getDouble("longitudFiltro")
                            );
                        } else {
                            cargarLoMasNuevo(0);
                        }
                    } else {
                        if (!ubicacionUsuario.equals("")) {
                            new MainActivity();
                            // A saved latitud without a longitud parses the "0" default, so the
                            // search runs at longitude 0.
                            cargarPromocionesPorFiltro(Double.parseDouble(preferences.getString("latitud", "0")),
                                    Double.parseDouble(preferences.getString("longitud", "0")));
                            // Without a saved name, the label reads "Cerca de mí".
                            MainActivity.tVUbicacion.setText(preferences.getString("nombreUbicacion", "Cerca de mí"));
                        } else {
                            cargarLoMasNuevo(0);
                        }
                    }
                }
            }
        });

        // Read with every view, as the host sets the field in its own onCreate.
        eTBusqueda = MainActivity.eTBusqueda;
        // Every non-empty change sends a new search, and setText calls from this class reach this
        // watcher too. Clearing the box sends nothing, so the last results stay on screen.
        eTBusqueda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    if (!charSequence.toString().equals("")) {
                        buscarPromocionesPorTxtEnHome(charSequence.toString(), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Extras reload as the first load does: the place they carry, else the newest.
                if (getActivity().getIntent().getExtras() != null) {
                    if (getActivity().getIntent().getExtras().getDouble("latitudFiltro", 0) != 0) {
                        cargarPromocionesPorFiltro(
                                getActivity().getIntent().getExtras().getDouble("latitudFiltro"),
                                getActivity().getIntent().getExtras().getDouble("longitudFiltro")
                        );
                    } else {
                        cargarLoMasNuevo(0);
                    }
                } else {
                    // Without extras, the saved filter is used and its name is shown, as in the
                    // first load.
                    SharedPreferences preferences = mContext.getSharedPreferences("filtro", mContext.MODE_PRIVATE);
                    String ubicacionUsuario = preferences.getString("latitud", "");

                    if (!ubicacionUsuario.equals("")) {
                        new MainActivity();
                        cargarPromocionesPorFiltro(Double.parseDouble(preferences.getString("latitud", "0")),
                                Double.parseDouble(preferences.getString("longitud", "0")));
                        MainActivity.tVUbicacion.setText(preferences.getString("nombreUbicacion", "Cerca de mí"));
                    } else {
                        cargarLoMasNuevo(0);
                    }
                }
                // The spinner stops as soon as the request is sent; the list changes later, when
                // the response arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The upper frame starts hidden.
        fraLayUp.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Appends one row per giro to linLayMenu, so a second call adds a second set of rows. A row
     * click toggles it: the first click highlights the row, loads that giro's promociones and
     * lists its subgiros below it; the next click collapses it. Opening one row collapses the
     * others through cambiarSeleccion.
     */
    public void setupMenu(List<Giro> listGiros) {
        int indiceGiro;
        for (indiceGiro = 0; indiceGiro < listGiros.size(); indiceGiro++) {

            View itemGiro = LayoutInflater.from(mContext).inflate(R.layout.item_opcion_menu_home, null);

            TextView tVNombreGiro = itemGiro.findViewById(R.id.tVNombreGiroItemOpcMH);
            ImageView iVGiro = itemGiro.findViewById(R.id.iVGiroItemOpcMH);
            TableRow tRItem = itemGiro.findViewById(R.id.tRGiroItemOpcMenuH);
            LinearLayout linLaySubgiros = itemGiro.findViewById(R.id.linLaySubgirosItemOpcMenuH);

            // Captured by the click listeners below; its length sets how many subgiro rows open.
            final Subgiro[] subgiros = listGiros.get(indiceGiro).getSubgiros();

            // Cargo el nombre del giro
            tVNombreGiro.setText(listGiros.get(indiceGiro).getNombre());

            try {
                Picasso.get()
                        .load(listGiros.get(indiceGiro).getImgGiro())
                        .noPlaceholder() // the layout's image stays until the icon arrives, so the recolouring casts never see null
                        .into(iVGiro, new Callback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    // Runs once Picasso has put the icon in the view. If the
                                    // recolouring throws, Picasso's bitmap stays as it is; a
                                    // failed load leaves the layout's image in place.
                                    Bitmap bitmap = Utils.addRedGradientToBitmap(((BitmapDrawable) iVGiro.getDrawable()).getBitmap());
                                    iVGiro.setImageDrawable(new BitmapDrawable(mContext.getResources(),bitmap));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Highlights the row preselected in the giros callback, such as the idOnline giro.
                if (idGiroElegido == listGiros.get(indiceGiro).getIdGiro()) {
                    tRItem.setBackground(mContext.getResources().getDrawable(R.drawable.background_gradient_001));
                    tVNombreGiro.setTextColor(mContext.getResources().getColor(R.color.colorBlanco));
                    iVGiro.setColorFilter(Color.argb(255, 255, 255, 255));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            final int indice = indiceGiro;
            tRItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LatLng latLngActual;
                    new MainActivity();
                    // While the keyboard is open, a click only closes it. The row is neither
                    // chosen nor toggled until the next click.
                    if (tecladoAbierto) {
                        try {
                            View currentView = ((Activity) mContext).getCurrentFocus();
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String txtBusqueda = "";

                        // Switching to another giro clears the search text. The watcher ignores
                        // empty text, so this starts no search.
                        if (idGiroElegido != listGiros.get(indice).getIdGiro()) {
                            MainActivity.eTBusqueda.setText("");
                        }
                        setIdGiroElegido(listGiros.get(indice).getIdGiro());

                        // If subgiro rows are present, this row is open, so the click closes it
                        // and the giro stays chosen.
                        boolean yaTieneSubgiros = linLaySubgiros.getChildCount() > 0 ? true : false;

                        if (yaTieneSubgiros) {
                            tRItem.setBackground(null);
                            tVNombreGiro.setTextColor(mContext.getResources().getColor(R.color.colorNegro));
                            iVGiro.setColorFilter(null);

                            // The icon goes through the recolouring again after the white filter
                            // is cleared.
                            Bitmap bitmap = Utils.addRedGradientToBitmap(((BitmapDrawable) iVGiro.getDrawable()).getBitmap());
                            iVGiro.setImageDrawable(new BitmapDrawable(mContext.getResources(),bitmap));
                            linLaySubgiros.removeAllViews();
                        } else {
                            tRItem.setBackground(mContext.getResources().getDrawable(R.drawable.background_gradient_001));
                            tVNombreGiro.setTextColor(mContext.getResources().getColor(R.color.colorBlanco));
                            iVGiro.setColorFilter(Color.argb(255, 255, 255, 255));
                                // Opening a giro starts with no subgiro, so text searches cover
                                // the whole giro.
                                setIdSubgiroElegido(0);
                                MainActivity.eTBusqueda.setHint("Buscar " + listGiros.get(indice).getNombre());
                                // Text already typed under the same giro is sent with the giro
                                // request. On a giro change the box was cleared above, so the text
                                // sent is empty.
                                if (MainActivity.eTBusqueda != null && !MainActivity.eTBusqueda.getText().toString().equals("")) {
                                    txtBusqueda = MainActivity.eTBusqueda.getText().toString();
                                }

                                try {
                                    listPromociones.clear();
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }

                                SharedPreferences preferences = mContext.getSharedPreferences("filtro",
                                        mContext.MODE_PRIVATE);

                                // The saved filter takes priority over the last device position,
                                // the same rule cargarLoMasNuevo follows.
                                if (tieneFiltro()) {
                                    latLngActual =
                                    new LatLng(
                                            Double.parseDouble(preferences.getString("latitud", "0")),
                                            Double.parseDouble(preferences.getString("longitud", "0")));
                                } else {
                                    latLngActual = latLng;
                                }

                                // Requests page 1 of this giro with subgiro 0. ApiMetodos takes a
                                // Google Maps LatLng, so the Mapbox coordinates are copied into
                                // one.
                                apiMetodos.wsGetPromociones(txtBusqueda, 1,
                                        new com.google.android.gms.maps.model.LatLng(latLngActual.getLatitude(), latLngActual.getLongitude()),
                                        listGiros.get(indice).getIdGiro(),
                                        0,
                                        false,
                                        new ApiMetodos.GetDataObjetoPromocionCallback() {
                                            @Override
                                            public void getResponse(Response<ObjetoPromocion> response) {
                                                // Only a 200 response with at least one promocion
                                                // replaces the list. An empty or failed response
                                                // keeps the previous adapter and opens no dialog.
                                                if (response.code() ==200 && response.body().getPromociones() != null && response.body().getPromociones().size() > 0) {
                                                    lVBusqueda.setAdapter(null);
                                                    objetoPromocion = response.body();
                                                    listPromociones = objetoPromocion.getPromociones();
                                                    // Distances use the device position in latLng, even
                                                    // when the request used the saved filter.
                                                    adapterBusqueda =
                                                            new ItemBusquedaPromocionesAdapter(
                                                                    listPromociones,
                                                                    mContext,
                                                                    1,
                                                                    latLng,
                                                                    listGiros.get(indice).getIdGiro(),
                                                                    0,
                                                                    false,
                                                                    false,
                                                                    ((Activity) mContext));
                                                    lVBusqueda.setAdapter(adapterBusqueda);
                                                    adapterBusqueda.notifyDataSetChanged();
                                                }
                                            }
                                        });

                                // Runs before the response arrives and reattaches whatever adapter
                                // is current, so the old results stay until the callback swaps
                                // them.
                                lVBusqueda.setAdapter(adapterBusqueda);

                            // Keeps one view per subgiro, so a click can reset the colour of all
                            // of them.
                            final View viewSubgiro[] = new View[subgiros.length];
                            for (int j = 0; j < subgiros.length; j++) {
                                viewSubgiro[j] = LayoutInflater.from(mContext).inflate(R.layout.item_subgiro_menu, null);

                                TextView tVNombreSubgiro = viewSubgiro[j].findViewById(R.id.tVNombreSubgiroItemSubgiroMenu);
                                LinearLayout linLaySubgiro = viewSubgiro[j].findViewById(R.id.linLayItemSubgiroMenu);
                                tVNombreSubgiro.setText(subgiros[j].getNombreSubgiro());
                                final int l = j;
                                linLaySubgiro.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A subgiro click narrows later text searches to that
                                        // subgiro.
                                        setIdSubgiroElegido(subgiros[l].getIdSubgiros());
                                        LatLng latLngActual;
                                        if (listPromociones != null) {
                                            listPromociones.clear();
                                        }

                                        // Every subgiro name in this giro turns black, then the
                                        // clicked one turns red below, so only the clicked one
                                        // stays marked.
                                        for (int k = 0; k < viewSubgiro.length; k++) {
                                            try {
                                                TextView tVNombreSubgiro =
                                                        viewSubgiro[k].findViewById(R.id.tVNombreSubgiroItemSubgiroMenu);

                                                tVNombreSubgiro.setTextColor(mContext.getResources().getColor(R.color.colorNegro));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        SharedPreferences preferences = mContext.getSharedPreferences("filtro",
                                                mContext.MODE_PRIVATE);

                                        if (tieneFiltro()) {
                                            latLngActual =
                                                    new LatLng(
                                                            Double.parseDouble(preferences.getString("latitud", "0")),
                                                            Double.parseDouble(preferences.getString("longitud", "0")));
                                        } else {
                                            latLngActual = latLng;
                                        }

                                        tVNombreSubgiro.setTextColor(mContext.getResources().getColor(R.color.colorRedPrimary));

                                        // Subgiro requests ignore the search box and send empty
                                        // text.
                                        apiMetodos.wsGetPromociones("", 1,
                                                new com.google.android.gms.maps.model.LatLng(latLngActual.getLatitude(), latLngActual.getLongitude()),
                                                listGiros.get(indice).getIdGiro(),
                                                subgiros[l].getIdSubgiros(),
                                                false,
                                                new ApiMetodos.GetDataObjetoPromocionCallback() {
                                                    @Override
                                                    public void getResponse(Response<ObjetoPromocion> response) {
                                                        // Same rule as the giro request: only a 200 response
                                                        // with a non-empty list replaces the results.
                                                        if (response.code() ==200 && response.body().getPromociones() != null && response.body().getPromociones().size() > 0) {
                                                            objetoPromocion = response.body();
                                                            listPromociones = objetoPromocion.getPromociones();
                                                            actualizarListadoDeBusqueda(
                                                                    objetoPromocion.getPromociones(),
                                                                    mContext,
                                                                    HomeFragment.latLng,
                                                                    listGiros.get(indice).getIdGiro(),
                                                                    subgiros[l].getIdSubgiros(),
                                                                    false
                                                            );
                                                        }
                                                    }
                                                });

                                        lVBusqueda.setAdapter(adapterBusqueda);
                                    }
                                });

                                // A white spacer follows every subgiro. The last spacer gets 40 px
                                // of bottom padding, which leaves a gap before the next giro row.
                                LinearLayout linLayEspacio = new LinearLayout(mContext);
                                linLayEspacio.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                if (j == subgiros.length - 1) {
                                    linLayEspacio.setPadding(0, 0, 0, 40);
                                } else {
                                    linLayEspacio.setPadding(0, 0, 0, 0);
                                }

                                linLaySubgiros.addView(viewSubgiro[j]);
                                linLaySubgiros.addView(linLayEspacio);
                            }

                            // Closes every other giro row, so only this one shows its subgiros.
                            cambiarSeleccion();
                        }
                    }
                }
            });
            linLayMenu.addView(itemGiro);
        }
    }

    /**
     * Resets every row except the chosen giro's: black name, no white filter, recoloured icon, no
     * background and no subgiros. Rows are found by index, so linLayMenu child j must be the row
     * for listGiros entry j. When no giro is chosen (0), nothing changes.
     */
    public void cambiarSeleccion() {
        if (idGiroElegido != 0) {
            for (int j = 0; j < listGiros.size(); j++) {
                if (idGiroElegido != listGiros.get(j).getIdGiro()) {
                    View itemGiro = linLayMenu.getChildAt(j);

                    TableRow tRItem = itemGiro.findViewById(R.id.tRGiroItemOpcMenuH);
                    TextView tVNombreGiro = itemGiro.findViewById(R.id.tVNombreGiroItemOpcMH);
                    ImageView iVGiro = itemGiro.findViewById(R.id.iVGiroItemOpcMH);
                    LinearLayout linLaySubgiros = itemGiro.findViewById(R.id.linLaySubgirosItemOpcMenuH);

                    tVNombreGiro.setTextColor(mContext.getResources().getColor(R.color.colorNegro));
                    iVGiro.setColorFilter(null);

                    // Applies the same recolouring the row got when its icon loaded.
                    Bitmap bitmap = Utils.addRedGradientToBitmap(((BitmapDrawable) iVGiro.getDrawable()).getBitmap());
                    iVGiro.setImageDrawable(new BitmapDrawable(mContext.getResources(),bitmap));

                    tRItem.setBackground(null);
                    linLaySubgiros.removeAllViews();
                }
            }
        }
    }

    /**
     * Loads page 1 of the chosen giro around the given point, with no subgiro and no text. A 200
     * response with an empty list opens the no-results dialog. A null list goes to
     * actualizarListadoDeBusqueda, which keeps the old adapter. Any other status code does
     * nothing.
     */
    public void cargarPromocionesPorFiltro(double latFiltro, double longFiltro) {
        if (listPromociones != null) {
            listPromociones.clear();
        }
        apiMetodos.wsGetPromociones("",
                1,
                new com.google.android.gms.maps.model.LatLng(latFiltro, longFiltro),
                idGiroElegido,
                0,
                false,
                new ApiMetodos.GetDataObjetoPromocionCallback() {
                    @Override
                    public void getResponse(Response<ObjetoPromocion> response) {
                        if (response.code() == 200) {
                            if (response.body().getPromociones() != null && response.body().getPromociones().size() == 0) {
                                showDialogSinResultados(false);
                            } else {
                                listPromociones = response.body().getPromociones();

                                // Distances in the list use the device position, not the filter
                                // point.
                                actualizarListadoDeBusqueda(listPromociones, mContext, HomeFragment.latLng, idGiroElegido, 0, false);
                            }
                        }
                    }
                });
    }

    /**
     * Returns true when the "filtro" preferences hold a latitud other than the string "0". An
     * absent key reads as "0", so the result is false until a place is saved or
     * validarLocalizacion copies the device position there.
     */
    public boolean tieneFiltro() {
        SharedPreferences preferences = mContext.getSharedPreferences("filtro", mContext.MODE_PRIVATE);

        return !preferences.getString("latitud", "0").equals("0") ? true : false;
    }

    /**
     * Searches for text within the chosen giro and subgiro. The query point is the saved filter if
     * one exists, otherwise the device position stored under "usuario", which reads as 0,0 before
     * any fix. Distances in the list use the stored device position. When the response has no
     * list, primeraVez is passed on to showDialogSinResultados.
     */
    public void buscarPromocionesPorTxtEnHome(String txt, final boolean primeraVez) {
        if (listPromociones != null) {
            listPromociones.clear();
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("filtro", mContext.MODE_PRIVATE);
        SharedPreferences preferences = mContext.getSharedPreferences("usuario", mContext.MODE_PRIVATE);

        final LatLng latLngUsuario =
                new LatLng(
                        Double.parseDouble(preferences.getString("latitud", "0")),
                        Double.parseDouble(preferences.getString("longitud", "0")));

        com.google.android.gms.maps.model.LatLng latLng2;
        if (tieneFiltro()) {
            latLng2 =
                    new com.google.android.gms.maps.model.LatLng(
                            Double.parseDouble(sharedPreferences.getString("latitud", "0")),
                            Double.parseDouble(sharedPreferences.getString("longitud", "0"))
                    );
        } else {
            latLng2 =
                    new com.google.android.gms.maps.model.LatLng(
                            Double.parseDouble(preferences.getString("latitud", "0")),
                            Double.parseDouble(preferences.getString("longitud", "0"))
                    );
        }

        apiMetodos.wsGetPromociones(txt, 1,
                latLng2,
                idGiroElegido, idSubgiroElegido, false, new ApiMetodos.GetDataObjetoPromocionCallback() {
            @Override
            public void getResponse(Response<ObjetoPromocion> response) {
                if (response.code() ==200) {
                    // Marks the chosen giro among lVMenu's visible children. The child index is
                    // the giro index minus the first visible position: giro 5 with position 3 at
                    // the top is child 2. A row that isn't laid out gives null, and its exception
                    // is caught per row.
                    try {
                        for (int i = 0; i < listGiros.size(); i++) {
                            if (idGiroElegido == listGiros.get(i).getIdGiro()) {
                                View v = lVMenu.getChildAt(i - lVMenu.getFirstVisiblePosition());

                                try {
                                    v.setBackground(mContext.getResources().getDrawable(R.drawable.background_gradient_001));

                                    LinearLayout linLaySelected = v.findViewById(R.id.linLaySelectedItemOpcMH);
                                    LinearLayout linLayContenedor = v.findViewById(R.id.linLayContenedorItemOpcMenuHome);

                                    linLaySelected.setBackgroundColor(mContext.getResources().getColor(R.color.colorGiroSeleccionado2));
                                    linLayContenedor.setBackgroundColor(mContext.getResources().getColor(R.color.colorGiroSeleccionado));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                View v = lVMenu.getChildAt(i - lVMenu.getFirstVisiblePosition());

                                try {
                                    v.setBackground(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only a null list opens the dialog here. An empty list reaches
                    // actualizarListadoDeBusqueda and leaves the old results in place.
                    if (response.body().getPromociones() == null) {
                        showDialogSinResultados(primeraVez);
                    } else {
                        objetoPromocion = response.body();
                        listPromociones = objetoPromocion.getPromociones();
                        if (mContext != null) {
                            actualizarListadoDeBusqueda(objetoPromocion.getPromociones(), mContext, latLngUsuario, idGiroElegido, idSubgiroElegido, false);
                        }
                    }
                }
            }
        });

       // Reattached before the response arrives, so the previous results show until the callback
       // replaces them.
       lVBusqueda.setAdapter(adapterBusqueda);
    }

    /**
     * Loads a page of promociones with no giro, subgiro or text, around the saved filter or else
     * the last device position. The true flag goes both to the request and to the adapter as
     * loMasNuevo. A 200 response with an empty or null list opens the no-results dialog; an
     * exception such as a null body is caught and printed.
     */
    public void cargarLoMasNuevo(int pagina) {
        com.google.android.gms.maps.model.LatLng latLngActual;

        if (tieneFiltro()) {
            SharedPreferences preferences = mContext.getSharedPreferences("filtro", mContext.MODE_PRIVATE);
            latLngActual =
                    new com.google.android.gms.maps.model.LatLng(
                            Double.parseDouble(preferences.getString("latitud", "0")),
                            Double.parseDouble(preferences.getString("longitud", "0"))
                    );
        } else {
            latLngActual =
                    new com.google.android.gms.maps.model.LatLng(
                            latLng.getLatitude(),
                            latLng.getLongitude()
                    );
        }

        // Sends giro and subgiro 0 regardless of the current selection.
        apiMetodos.wsGetPromociones("", pagina, latLngActual, 0, 0, true, new ApiMetodos.GetDataObjetoPromocionCallback() {
            @Override
            public void getResponse(Response<ObjetoPromocion> response) {
                if (response.code() ==200) {
                    try {
                        if (response.body().getPromociones() != null && response.body().getPromociones().size() > 0) {
                            lVBusqueda.setAdapter(null);
                            objetoPromocion = response.body();
                            listPromociones = objetoPromocion.getPromociones();
                            actualizarListadoDeBusqueda(objetoPromocion.getPromociones(), mContext, HomeFragment.latLng, 0, 0, true);
                        }   else {
                                showDialogSinResultados(false);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        lVBusqueda.setAdapter(adapterBusqueda);
    }

    /**
     * Replaces the result adapter with one built over listaNueva. A null or empty list changes
     * nothing, so the previous results stay visible. The adapter receives context cast to
     * Activity, so context must be an Activity.
     */
    public void actualizarListadoDeBusqueda(List<Promociones> listaNueva, Context context, LatLng latLngUsuario, int idGiro,
                                            int idSubgiro, boolean loMasNuevo){
        if (listaNueva != null && listaNueva.size() > 0) {
            adapterBusqueda = new ItemBusquedaPromocionesAdapter(listaNueva, context,
                    1, latLngUsuario, idGiro, idSubgiro, loMasNuevo, false, (Activity) context);
            lVBusqueda.setAdapter(adapterBusqueda);
            adapterBusqueda.notifyDataSetChanged();
        }
    }

    /**
     * Registers localizacion for network updates, and for GPS updates too when the fine permission
     * is granted. If GPS is off, it opens the system location settings but still registers, so a
     * network fix can still arrive. It returns early only when neither location permission is
     * granted. The host must be MainActivity because of the cast.
     */
    private void locationStart() {
        LocationManager mlocManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        localizacion.setMainActivity((MainActivity) getActivity());
        final boolean gpsEnabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A minimum time and distance of 0 ask for every update either provider reports. The first
        // fix from network or GPS triggers the initial load. GPS needs the fine permission.
        mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, localizacion);
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, localizacion);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Updates start with the view (onCreateView), so they stop with it.
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(localizacion);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The code must match the one used when asking for the permission. Only the first
        // result is checked; a cancelled request gives none.
        if (requestCode == FuncionalidadLimitadaDialog.CODIGO_PERMISO_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationStart();
            }
        }
    }

    /**
     * Accepts a fix only when both coordinates differ from 0.0, so a point exactly on the equator
     * or the prime meridian is dropped. It updates latLng in place and stores the coordinates as
     * decimal strings under "usuario" (40.4168 becomes "40.4168"). It then removes the loading
     * cover and lets validarLocalizacion seed the filter. An exception is printed and skips the
     * steps after it.
     */
    public void setLocation(Location loc) {
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                latLng.setLatitude(loc.getLatitude());
                latLng.setLongitude(loc.getLongitude());

                guardarUltimaUbicacionUsuario(loc.getLatitude() + "", loc.getLongitude() + "");
                mostrarLoading(false);
                validarLocalizacion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the stored device position into the "filtro" preferences only when no filter latitud
     * is stored. The first accepted fix therefore becomes the filter, and later fixes leave it
     * unchanged. commit writes synchronously, so a following tieneFiltro sees the value.
     */
    public void validarLocalizacion() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("filtro", mContext.MODE_PRIVATE);
        String latFiltro = sharedPreferences.getString("latitud", "0");

        if (latFiltro.equals("0")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // From here the variable points at the "usuario" preferences, while the editor still
            // writes to "filtro".
            sharedPreferences = getActivity().getSharedPreferences("usuario", getActivity().MODE_PRIVATE);

            editor.putString("latitud", sharedPreferences.getString("latitud", "0"));
            editor.putString("longitud", sharedPreferences.getString("longitud", "0"));

            editor.commit();
        }
    }

    /**
     * Overwrites the stored device position on every accepted fix, writing synchronously with
     * commit.
     */
    public void guardarUltimaUbicacionUsuario(String latitud, String longitud) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("usuario", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("latitud", latitud);
        editor.putString("longitud", longitud);
        editor.commit();
    }

    /**
     * An absent token is stored in usuario as the empty string.
     */
    public void obtenerDatosUsuario() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("usuario",
                getActivity().MODE_PRIVATE);

        usuario.setAccessToken(sharedPreferences.getString("accessToken", ""));
    }

    /**
     * Must run after drawerLayout is found in onCreateView.
     */
    public void abrirMenuLateral() {
        drawerLayout.openDrawer(3);
    }

    /**
     * Receives updates from the providers registered in locationStart. Only the first update
     * loads promociones.
     */
    public class Localizacion implements LocationListener {
        /**
         * Set in locationStart; onLocationChanged doesn't read it.
         */
        MainActivity mainActivity;

        public void setMainActivity(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        /**
         * Every fix updates the stored position through setLocation. A load can follow only on the
         * first fix of each view, and only when the host intent has extras: a latitudFiltro other
         * than 0 loads around that point, otherwise the newest. The flag is set even when that
         * load throws or the intent has no extras, so later fixes skip the load.
         */
        @Override
        public void onLocationChanged(Location loc) {
            try {
                setLocation(loc);
                if (!yaCargoUbicacionUsuario) {
                    if (getActivity().getIntent().getExtras() != null) {
                        if (getActivity().getIntent().getExtras().getDouble("latitudFiltro", 0) != 0) {
                            cargarPromocionesPorFiltro(
                                    getActivity().getIntent().getExtras().getDouble("latitudFiltro"),
                                    getActivity().getIntent().getExtras().getDouble("longitudFiltro")
                            );
                        } else {
                            cargarLoMasNuevo(0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            yaCargoUbicacionUsuario = true;
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        /**
         * Status changes are only logged, under the "debug" tag.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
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

    /**
     * Stores the context the other methods use; this runs before onCreateView.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * viewLoading is static, so this shows or hides the cover of the most recently created view.
     */
    public void mostrarLoading(boolean mostrar) {
        if (mostrar) {
            viewLoading.setVisibility(View.VISIBLE);
        } else {
            viewLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the loading cover and shows a one-button dialog. If the search box has text, it
     * clears the box, switches to the giro whose id is the idTodas string resource, and repeats
     * the search with empty text. If that retry also returns no list, it comes back here with the
     * box already empty, so the chain stops after one retry.
     */
    public void showDialogSinResultados(boolean yaBusco) {

        try {
            mostrarLoading(false);
            new UnaOpcion001Dialog((Activity) mContext, "Ups!!!",
                    "De momento no está disponible\nbusca otras opciones",
                    mContext.getResources().getDrawable(R.drawable.ic_emoji_meh), "Aceptar", null)
                    .show(getChildFragmentManager(), "dialog");
            if (!eTBusqueda.getText().toString().equals("")) {
                eTBusqueda.setText("");
                setIdGiroElegido(Integer.parseInt(mContext.getResources().getString(R.string.idTodas)));

                buscarPromocionesPorTxtEnHome("", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the choice is shared by every instance and read by the request methods.
     */
    public void setIdGiroElegido(int idGiroElegido) {
        HomeFragment.idGiroElegido = idGiroElegido;
    }

    public void setIdSubgiroElegido(int idSubgiroElegido) {
        HomeFragment.idSubgiroElegido = idSubgiroElegido;
    }
}
