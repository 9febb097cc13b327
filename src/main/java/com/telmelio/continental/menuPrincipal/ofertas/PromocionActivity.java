package com.telmelio.continental.menuPrincipal.ofertas;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.DosOpciones001Dialog;
import com.telmelio.continental.dialogs.FuncionalidadLimitadaDialog;
import com.telmelio.continental.dialogs.VerImagenDialog;
import com.telmelio.continental.menuPrincipal.generarCodigoPromocion.GenerarCodigoActivity;
import com.telmelio.continental.models.FavoritoPOST;
import com.telmelio.continental.models.Promociones;
import com.telmelio.continental.services.ApiErrorSupport;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Locale;

import retrofit2.Response;

/**
 * Shows one promotion loaded by id, with expandable detail and terms texts, distance from the
 * user's last known position, a favorite toggle and entry to code generation. It ends with a
 * result flag when the server answers 404.
 */
public class PromocionActivity extends AppCompatActivity {

    private ApiMetodos apiMetodos;

    private ImageView iVPrincipal;
    private ImageView iVSecundaria;
    private ImageView iVFavorito;
    private ImageView iVMasInformacion;
    private ImageView iVFlechaVerMas;
    private ImageView iVFlechaVerMasTerminos;

    private ImageView iVSucursal;
    private ImageView iVPickup;
    private ImageView iVDomicilio;
    private ImageView iVOnline;

    private TextView tVGiro;
    private TextView tVDireccion;
    private TextView tVDistancia;
    private TextView tVTiempoRestante;
    private TextView tVVerMas;
    private TextView tVCantidad;
    private TextView tVDetalle;
    private TextView tVTerminos;
    private TextView tVVerMasTerminos;
    private TextView tVNombre;

    private RelativeLayout relLayEncabezado;

    private LinearLayout linLayContAplicaEn;
    private LinearLayout linLayVerMas;
    private LinearLayout linLayVerMasTerminos;

    private View viewLoading;

    private TableRow tRGeolocalizacion;

    /**
     * These flags and counts belong to the two "Ver más" toggles. Each count holds the natural
     * line count measured on the first layout pass with the promotion's text, before the text is
     * clamped to 3 lines. The flag makes that measurement happen once.
     */
    boolean fTDetalle = true;
    int tLDetalle = 0;
    boolean fTTerminos = true;
    int tLTerminos = 0;

    private Promociones objPromocion;
    private boolean isFavorito;
    private Button btnGenerarCodigo;

    /**
     * True only when the extras say the screen was opened from a push. It changes the id source in
     * onCreate and the back behavior.
     */
    private boolean isLoadFromPush;

    private EncabezadoView encabezadoView;

    /**
     * Null until a 200 response. Every listener that reads it, except the detail's layout
     * listener (which waits for it), is attached inside that branch or after it, so none can fire
     * earlier.
     */
    private Promociones promociones;

    /** The one listener locationStart registers, removed in onDestroy. */
    private final Localizacion localizacion = new Localizacion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promociones);

        apiMetodos = new ApiMetodos(this);

        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        viewLoading = findViewById(R.id.viewLoading);

        tVGiro = findViewById(R.id.tVGiro);
        linLayContAplicaEn = findViewById(R.id.linLayContAplicaEn);
        tVDireccion = findViewById(R.id.tVDireccionEstablecimientoAct);
        iVPrincipal = findViewById(R.id.iVPrincipalPromocionesAct);
        iVSecundaria = findViewById(R.id.iVSecundariaPromocionesAct);
        tVDistancia = findViewById(R.id.tVDistanciaPromocionesAct);
        tVTiempoRestante = findViewById(R.id.tVTiempoRestantePromocionesAct);
        tVCantidad = findViewById(R.id.tVCantidadPromocionesAct);
        tVDetalle = findViewById(R.id.tVDetallePromocionesAct);
        tRGeolocalizacion = findViewById(R.id.tRGeolocalizacionPromocionesAct);
        tVTerminos = findViewById(R.id.tVTerminosPromocionesAct);
        btnGenerarCodigo = findViewById(R.id.btnGenerarCodigoPromocionesAct);
        iVFavorito = findViewById(R.id.iVFavoritoPromocionesAct);
        tVNombre = findViewById(R.id.tVNombreItemBusquedaPromo);
        iVMasInformacion = findViewById(R.id.iVMasInformacion);
        tVVerMas = findViewById(R.id.tVVerMas);
        iVFlechaVerMas = findViewById(R.id.iVFlechaVerMas);
        linLayVerMas = findViewById(R.id.linLayVerMas);
        tVVerMasTerminos = findViewById(R.id.tVVerMasTerminos);
        iVFlechaVerMasTerminos = findViewById(R.id.iVFlechaVerMasTerminos);
        linLayVerMasTerminos = findViewById(R.id.linLayVerMasTerminos);

        iVSucursal = findViewById(R.id.iVSucursal);
        iVPickup = findViewById(R.id.iVPickup);
        iVDomicilio = findViewById(R.id.iVDomicilio);
        iVOnline = findViewById(R.id.iVOnline);

        isLoadFromPush = false;

        // The spinner stays up until a 200 response or an accepted location fix hides it.
        mostrarLoading(true);

        /* Validar que viene */
        Bundle extras = getIntent().getExtras();
        int idPromocion = 0;


        if (extras != null) {
            // Push extras carry values as strings under resource-defined keys. An absent key falls
            // back to "false" and "0". A present id must be a decimal integer string, or parseInt
            // throws.
            isLoadFromPush = Boolean.parseBoolean(extras.getString(getResources().getString(R.string.is_load_from_push), "false"));
            idPromocion = Integer.parseInt(extras.getString(getResources().getString(R.string.promocion_id), "0"));

        }

        // Outside the push path the id comes from the int extra "idPromocion". This replaces the
        // string-parsed value, and a missing extra gives 0.
        if(!isLoadFromPush && extras!= null){
            idPromocion = extras.getInt("idPromocion",0);
        }

        /* WS */
        wsGetPromocion(idPromocion);

        linLayVerMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The collapsed state is detected as exactly 3 rendered lines. Expanding restores
                // the count measured on the first layout pass.
                if (tVDetalle.getLineCount() == 3) {
                    tVDetalle.setLines(tLDetalle);
                    tVVerMas.setText("Ver menos");
                    iVFlechaVerMas.setRotationX(180);
                } else {
                    tVDetalle.setLines(3);
                    tVVerMas.setText("Ver más");
                    iVFlechaVerMas.setRotationX(0);
                }

            }
        });

        linLayVerMasTerminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tVTerminos.getLineCount() == 3) {
                    tVTerminos.setLines(tLTerminos);
                    tVVerMasTerminos.setText("Ver menos");
                    iVFlechaVerMasTerminos.setRotationX(180);
                } else {
                    tVTerminos.setLines(3);
                    tVVerMasTerminos.setText("Ver más");
                    iVFlechaVerMasTerminos.setRotationX(0);
                }

            }
        });

        tVDetalle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // The listener is never removed, so it runs on every layout pass. Only the first
                // pass after the promotion's text is set records the natural line count.
                if (fTDetalle && promociones != null) {
                    tLDetalle = tVDetalle.getLineCount();
                    tVDetalle.setLines(3);
                    fTDetalle = false;
                }

                Layout l = tVDetalle.getLayout();
                if (l != null) {

                    int lines = l.getLineCount();
                    if (lines > 0) {
                        // Text ellipsized on the last visible line means it is truncated, so the
                        // toggle is shown. It is hidden only at 3 lines or fewer, so an expanded
                        // text keeps its "Ver menos" link.
                        if (l.getEllipsisCount(lines - 1) > 0) {

                            linLayVerMas.setVisibility(View.VISIBLE);
                        } else {
                            if (tVDetalle.getLineCount() <= 3) {
                                linLayVerMas.setVisibility(View.GONE);
                            }

                        }
                    }
                }
            }
        });


        setupEncabezadoView();
        setupFonts();
    }

    public void wsGetPromocion(int idPromocion) {

        apiMetodos.wsGetPromocion(idPromocion, 0, new ApiMetodos.GetDataPromocionesCallback() {
            @Override
            public void getResponse(Response<Promociones> response) {

                // 200 fills the screen. 404 hands a flag back to the caller. Any other code shows
                // the server error and closes.
                switch (response.code()) {
                    case 200:
                        promociones = response.body();

                        tVTerminos.setText(response.body().getRestricciones());

                        setupAplicaEn(promociones);

                        // Registered after the terms text is set, so the first measured line count
                        // reflects the real text.
                        tVTerminos.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (fTTerminos) {
                                    tLTerminos = tVTerminos.getLineCount();
                                    tVTerminos.setLines(3);
                                    fTTerminos = false;
                                }
                                Layout l = tVTerminos.getLayout();
                                if (l != null) {

                                    int lines = l.getLineCount();
                                    if (lines > 0) {
                                        if (l.getEllipsisCount(lines - 1) > 0) {

                                            linLayVerMasTerminos.setVisibility(View.VISIBLE);
                                        } else {
                                            if (tVTerminos.getLineCount() <= 3) {
                                                linLayVerMasTerminos.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        });

                        // Distance starts from the last position stored by setLocation as strings.
                        // With nothing stored it is measured from 0,0 until a fix arrives.
                        SharedPreferences preferences = getSharedPreferences("usuario", Context.MODE_PRIVATE);

                        Location locationA = new Location("user");

                        locationA.setLatitude(Double.parseDouble(preferences.getString("latitud", "0")));
                        locationA.setLongitude(Double.parseDouble(preferences.getString("longitud", "0")));

                        setearDistanciaDiferencia(locationA);


                        iVFavorito.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A favorite is removed with its current id. Otherwise it is added
                                // again, reusing a previous favorite id when positive, or sending
                                // 0 to create one.
                                if (isFavorito) {
                                    accionFavorito(promociones.getIdFavorito(), promociones.getIdPromocion(), promociones.getEstablecimiento_id(), false, promociones.getIdPromociones());
                                } else {
                                    if (promociones.getIdFavorito() > 0) {
                                        accionFavorito(promociones.getIdFavorito(), promociones.getIdPromocion(), promociones.getEstablecimiento_id(), true, promociones.getIdPromociones());
                                    } else {
                                        accionFavorito(0, promociones.getIdPromocion(), promociones.getEstablecimiento_id(), true, promociones.getIdPromociones());
                                    }
                                }
                            }
                        });

                        tVGiro.setText(promociones.getNombreGiro());

                        /*cargar imagen perfil*/
                        try {
                            // A failed load shows the app logo instead.
                            Picasso.get().load(promociones.getImgPerfilEstablecimiento()).error(R.drawable.ic_logo_pin).into(iVPrincipal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        /*cargar imagen secundaria*/
                        try {
                            Picasso.get().load(promociones.getImgSecundaria()).into(iVSecundaria);
                            iVSecundaria.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    VerImagenDialog vid = new VerImagenDialog(PromocionActivity.this, promociones.getImgSecundaria());
                                    vid.show(getSupportFragmentManager(), "dialog");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        tVDetalle.setText(promociones.getPromocion());
                        tVCantidad.setText(promociones.getCantidad());

                        // Non-permanent promotions show the remaining day count, e.g. 5 gives "5
                        // días".
                        if (promociones.isPermanente()) {
                            tVTiempoRestante.setText("Permanente");
                        } else {
                            tVTiempoRestante.setText(promociones.getDiasRestantes() + " días");
                        }

                        tVDireccion.setText(promociones.getDireccion());

                        if (promociones.isFavorito()) {
                            isFavorito = true;
                            iVFavorito.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorites_selected));
                        } else {
                            isFavorito = false;
                            iVFavorito.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorites_unselected));
                        }

                        iVPrincipal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(PromocionActivity.this, EstablecimientoActivity.class);
                                i.putExtra("idEstablecimiento", promociones.getEstablecimiento_id());
                                startActivity(i);
                            }
                        });

                        iVMasInformacion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(PromocionActivity.this, EstablecimientoActivity.class);
                                i.putExtra("idEstablecimiento", promociones.getEstablecimiento_id());
                                startActivity(i);
                            }
                        });

                        tVNombre.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(PromocionActivity.this, EstablecimientoActivity.class);
                                i.putExtra("idEstablecimiento", promociones.getEstablecimiento_id());
                                startActivity(i);
                            }
                        });

                        btnGenerarCodigo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DosOpciones001Dialog mensajePromoCuponDialog = new DosOpciones001Dialog(PromocionActivity.this, "",
                                        "\u00BFEstás listo para usar este cupón?", getResources().getDrawable(R.drawable.ic_emoji_lentes), "Aceptar", "Cancelar",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                goToGenerarCodigoActivity();
                                            }
                                        }, null);
                                mensajePromoCuponDialog.show(getSupportFragmentManager(), "dialog");
                            }
                        });

                        tVNombre.setText(promociones.getEstablecimiento());
                        // An unparseable or null color string throws inside parseColor. The catch
                        // leaves the name in its layout color.
                        try {
                            tVNombre.setTextColor(Color.parseColor(promociones.getColorNombreEstablecimiento()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        /* WS PROMO VISITADA */
                        wsPromocionVisitada();

                        // Either fine or coarse permission is enough to start updates. With
                        // neither, only the limited-functionality dialog is shown.
                        if (ActivityCompat.checkSelfPermission(PromocionActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(PromocionActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                            mostrarDialogFuncionalidadLimitada();
                        } else {
                            locationStart();
                        }

                        // The button becomes visible only after a successful load, because its
                        // action reads the loaded promotion.
                        btnGenerarCodigo.setVisibility(View.VISIBLE);

                        mostrarLoading(false);
                        break;

                    // The caller gets RESULT_OK with "show_renueva_membresia_dialog" set and
                    // decides what to show.
                    case 404:
                        Intent i = new Intent();
                        i.putExtra("show_renueva_membresia_dialog", true);
                        setResult(RESULT_OK, i);
                        finish();
                        break;

                    default:
                        try {
                            // The error body can be read only once. Its text is passed straight to
                            // the error display.
                            ApiErrorSupport.showError(response.errorBody().string(), "", PromocionActivity.this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        finish();
                        break;
                }
            }
        });

    }

    /**
     * Sends the promotion both as separate fields and as a whole object. The quantity is sent
     * twice, under "cantidadSucursal" and "cantidad".
     */
    public void goToGenerarCodigoActivity() {
        Intent i = new Intent(this, GenerarCodigoActivity.class);
        i.putExtra("idPromocion", promociones.getIdPromocion());
        i.putExtra("idEstablecimiento", promociones.getEstablecimiento_id());
        i.putExtra("idPromocionesSucursal", promociones.getIdPromociones());
        i.putExtra("imgSucursal", promociones.getImgPerfilEstablecimiento());
        i.putExtra("imgSecundariaSucursal", promociones.getImgSecundaria());
        i.putExtra("direccionSucursal", promociones.getDireccion());
        i.putExtra("cantidadSucursal", promociones.getCantidad());
        i.putExtra("promocionSucursal", promociones.getPromocion());
        i.putExtra("isFavoritoSucursal", isFavorito);
        i.putExtra("cantidad", promociones.getCantidad());
        i.putExtra("colorNombre", promociones.getColorNombreEstablecimiento());
        i.putExtra("colorDescripcion", promociones.getColorPromocionDescripcion());
        i.putExtra("colorCantidad", promociones.getColorCantidadPromocion());
        i.putExtra("distancia", promociones.getDistancia());
        i.putExtra("diasRestantes", promociones.getDiasRestantes());
        i.putExtra("promocion", promociones);
        i.putExtra("isCupon", promociones.isCupon());
        i.putExtra("restricciones", promociones.getRestricciones());
        i.putExtra("isMostrarTexto", promociones.isMostrarTexto());

        startActivity(i);
    }

    public void mostrarDialogFuncionalidadLimitada() {
        FuncionalidadLimitadaDialog fld = new FuncionalidadLimitadaDialog(this);
        fld.show(getSupportFragmentManager(), "funcionalidadLimitadaDialog");
    }

    /**
     * Must match the check in onActivityResult.
     */
    static final int REQUEST_CODE_MY_PICK = 1;

    public void iniciarNavegacionIntent() {

        // Locale.ENGLISH keeps a decimal point, e.g. 19.4326 and -99.1332 become
        // "geo:19.432600,-99.133200". A comma-decimal locale would split the numbers wrongly.
        String latLongUrlFormat = "geo:%f,%f";
        String mapUrl = String.format(Locale.ENGLISH, latLongUrlFormat, promociones.getLatitud(), promociones.getLongitud());

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));

        Intent intentEligeApp = new Intent();
        // ACTION_PICK_ACTIVITY only returns the chosen app's intent, without launching it.
        // onActivityResult starts it.
        intentEligeApp.setAction(Intent.ACTION_PICK_ACTIVITY);
        intentEligeApp.putExtra(Intent.EXTRA_TITLE, "Launch using");
        intentEligeApp.putExtra(Intent.EXTRA_INTENT, intent);
        startActivityForResult(intentEligeApp, REQUEST_CODE_MY_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MY_PICK) {

            try {
                // A cancelled chooser gives null data. The resulting exception lands in the catch
                // and nothing is launched.
                String nombreAppElegida = data.getComponent().getPackageName();
                // For the Google Maps package, the geo intent is replaced with a directions URL so
                // the app opens routing to the destination. String concatenation of doubles always
                // uses a dot, e.g. "19.4326,-99.1332".
                if (nombreAppElegida.equals("com.google.android.apps.maps")) {

                    Uri.Builder direccionBuilder = new Uri.Builder();

                    direccionBuilder.scheme("https")
                            .authority("www.google.com")
                            .appendPath("maps")
                            .appendPath("dir")
                            .appendPath("")
                            .appendQueryParameter("api", "1")
                            .appendQueryParameter("destination", promociones.getLatitud() + "," + promociones.getLongitud());

                    String url = direccionBuilder.build().toString();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);

                } else {
                    // Any other app gets the returned geo intent, which already targets that app.
                    startActivity(data);
                }

            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Only a 200 updates the state. The on/off state comes from the server's isActivo, not from
     * the requested action. The returned favorite id is kept so a later re-add reuses it.
     */
    public void accionFavorito(int idFavorito, int idPromocion, int idEstablecimiento, boolean isAggFavorito, int idPromociones) {
        apiMetodos.wsFavoritoAct(idFavorito, idEstablecimiento, isAggFavorito, true, new ApiMetodos.GetDataFavoritoPostCallback() {
            @Override
            public void getResponse(Response<FavoritoPOST> response) {
                if (response.code() == 200) {

                    FavoritoPOST favoritoPOST = response.body();

                    isFavorito = favoritoPOST.isActivo();
                    promociones.setIdFavorito(favoritoPOST.getIdFavorito());

                    if (favoritoPOST.isActivo()) {
                        iVFavorito.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorites_selected));
                    } else {
                        iVFavorito.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorites_unselected));
                    }

                }
            }
        });
    }

    /**
     * Above 1000 m the distance is shown in km with two decimals, e.g. 2534.7 gives "2.53 km." and
     * 850.25 gives "850.25 m.". The format uses the device locale, so the separator may be a
     * comma. The click listeners are reattached on every call.
     */
    public void setearDistanciaDiferencia(Location locationA) {

        Location locationB = new Location("destino");
        locationB.setLatitude(promociones.getLatitud());
        locationB.setLongitude(promociones.getLongitud());

        float distance = locationA.distanceTo(locationB);
        if (distance > 1000) {
            tVDistancia.setText(String.format("%.02f", (distance / 1000)) + " km.");
        } else {
            tVDistancia.setText(String.format("%.02f", (distance)) + " m.");
        }

        tRGeolocalizacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarNavegacionIntent();
            }
        });

        tVDireccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarNavegacionIntent();
            }
        });
    }

    /**
     * Must run after promociones is set, since it reads the id.
     */
    public void wsPromocionVisitada() {
        apiMetodos.wsPromocionVista(promociones.getIdPromocion());
    }

     /*Localizacion*/

    private void locationStart() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        localizacion.setMainActivity(this);

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Disabled GPS only opens the settings screen. Network updates are still registered below.
        if (!gpsEnabled) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            mostrarDialogFuncionalidadLimitada();
            return;
        }
        // Zero interval and zero distance deliver every fix from both providers to setLocation.
        // GPS needs the fine permission.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, localizacion);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, localizacion);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(localizacion);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the location request code is handled. A grant restarts location updates, and
            // denial or an empty result does nothing.
            case FuncionalidadLimitadaDialog.CODIGO_PERMISO_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {


                    locationStart();

                    return;
                }

            }

        }
    }

    public void setLocation(Location loc) {

        // A fix with latitude or longitude exactly 0.0 is ignored, matching the "0" default that
        // stands for no stored position.
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {

                SharedPreferences shared = getSharedPreferences("usuario", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("latitud", loc.getLatitude() + "");
                editor.putString("longitud", loc.getLongitude() + "");
                // commit writes synchronously, so the next read of "usuario" sees the new
                // position.
                editor.commit();

                setearDistanciaDiferencia(loc);

                mostrarLoading(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void mostrarLoading(boolean fDato) {
        if (fDato) {
            viewLoading.setVisibility(View.VISIBLE);
        } else {
            viewLoading.setVisibility(View.GONE);
        }
    }

    /*Add text effect*/

    public void setupFonts(){
        TextView tVMsjSucursal = findViewById(R.id.tVMsjSucursal);

        tVVerMas.setTypeface(Utils.getFontMontserratRegular(this));
        tVTiempoRestante.setTypeface(Utils.getFontMontserratRegular(this));
        tVDistancia.setTypeface(Utils.getFontMontserratRegular(this));
        tVDireccion.setTypeface(Utils.getFontMontserratRegular(this));
        tVMsjSucursal.setTypeface(Utils.getFontNunitoBlack(this));

        // The gradient shader is sized from the text size, so it must be set after the size is
        // final.
        tVCantidad.getPaint().setShader(Utils.getGradientRedPrimary(tVCantidad.getTextSize()));

    }

    public void setupEncabezadoView() {
        encabezadoView = new EncabezadoView(this, "Promociones", true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });

        relLayEncabezado.addView(encabezadoView.getView());
    }

    /**
     * Each channel icon follows its flag. The container is hidden when no channel applies.
     */
    public void setupAplicaEn(Promociones promociones) {
        /* SUCURSAL */
        if (promociones.isAplicaSucursal()) {
            iVSucursal.setVisibility(View.VISIBLE);
        } else {
            iVSucursal.setVisibility(View.GONE);
        }

        /* PICK UP */
        if (promociones.isAplicaPickUp()) {
            iVPickup.setVisibility(View.VISIBLE);
        } else {
            iVPickup.setVisibility(View.GONE);
        }

        /* DOMICILIO */
        if (promociones.isAplicaDomicilio()) {
            iVDomicilio.setVisibility(View.VISIBLE);
        } else {
            iVDomicilio.setVisibility(View.GONE);
        }

        /* ONLINE */
        if (promociones.isAplicaOnline()) {
            iVOnline.setVisibility(View.VISIBLE);
        } else {
            iVOnline.setVisibility(View.GONE);
        }

        /* VISIBILIDAD */
        if (promociones.isAplicaSucursal() || promociones.isAplicaPickUp() || promociones.isAplicaDomicilio() || promociones.isAplicaOnline()) {
            linLayContAplicaEn.setVisibility(View.VISIBLE);
        } else {
            linLayContAplicaEn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from a push there is no screen below, so back goes to MainActivity instead of
        // closing.
        if(isLoadFromPush) {
            Utils.goToActivity(PromocionActivity.this, MainActivity.class,true);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Fixes are forwarded to the enclosing activity's setLocation. The status callback only logs.
     */
    public class Localizacion implements LocationListener {
        PromocionActivity promocionActivity;

        public void setMainActivity(PromocionActivity mainActivity) {
            this.promocionActivity = mainActivity;
        }

        public void onLocationChanged(Location loc) {
            PromocionActivity.this.setLocation(loc);
        }

        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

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
}
