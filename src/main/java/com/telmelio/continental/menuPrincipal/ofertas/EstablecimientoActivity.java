/*
 * Displays one establishment's detail screen: it fetches the establishment by id, then fills the
 * header, open status, address, phone, promotions list, weekly schedule and social links, and
 * wires favourite, directions, call and cover-image actions. onCreate binds the views, reads the
 * stored access token and device location, and shows the loading overlay;
 * cargarDatosEstablecimiento then reads the intent extras and sends the request, and its callback
 * fills the screen and hides the overlay. The establecimiento field is assigned only on a 200
 * response and is read later by every click handler and by onActivityResult. isFavorito is shared
 * between the favourite click and accionFavorito's response. isLoadFromPush decides both how the
 * extras are read and where the back action goes.
 */
package com.telmelio.continental.menuPrincipal.ofertas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.model.LatLng;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemPromocionesEstablecimientoAdapter;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.dialogs.VerImagenDialog;
import com.telmelio.continental.models.Establecimiento;
import com.telmelio.continental.models.FavoritoPOST;
import com.telmelio.continental.models.Horario;
import com.telmelio.continental.models.PromocionesEnEstablecimiento;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * Every listener that reads establecimiento is attached inside the success branch of the load
 * callback, so a failed load leaves those views without handlers.
 */
public class EstablecimientoActivity extends AppCompatActivity {

    //UI
    private EncabezadoView encabezadoView;

    /**
     * tVDia1..7 and tVHorario1..7 are filled in pairs from the first seven schedule entries of the
     * branch, by index 0 to 6.
     */
    private TextView tVNombreEstablecimiento, tVComoLlegar, tVStatusHorario, tVCategoria, tVNombreSucursal;
    private TextView tVDia1, tVDia2, tVDia3, tVDia4, tVDia5, tVDia6, tVDia7, tVHorario1, tVHorario2, tVHorario3, tVHorario4, tVHorario5;
    private TextView tVHorario6, tVHorario7, tVGiro;
    private ImageView iVPerfil,iVPortada, iVFavorito, iVHorarios;
    /**
     * These layouts act as tap targets; each one is hidden when its value is empty, "null" or "no
     * tiene", or when reading that value throws.
     */
    private LinearLayout linLayHorarios, iVFacebook, iVTwitter, iVInstagram, iVYoutube, iVWeb, iVPhone1;
    private LinearLayout linearLayout;
    private NestedScrollView scrollView;
    private ListView listView;
    private View viewHorario;
    private View viewLoading;
    private RelativeLayout relLayEncabezado;

    //Clases
    private ApiMetodos apiMetodos;
    /**
     * Assigned only when the request returns code 200; it stays null after any other code.
     */
    private Establecimiento establecimiento;
    private ItemPromocionesEstablecimientoAdapter adapter;
    /**
     * The device location read from shared preferences and handed to the promotions adapter; it
     * may differ from the location sent with the request.
     */
    private LatLng latLngUsuario;
    /**
     * Only the access token is set, taken from the "usuario" preferences, or "" when the key is
     * missing.
     */
    private Usuario usuario = new Usuario();
    private boolean yaObtuvoUbicacion;
    /** The favourite state the icon shows; an establishment with no promotions has it here only. */
    private boolean isFavorito;
    /**
     * True only when the extra at R.string.is_load_from_push parses as "true"; it changes how the
     * id and location are read and what back does.
     */
    boolean isLoadFromPush;
    /**
     * Matches the chooser started from tVComoLlegar with its result in onActivityResult.
     */
    static final int REQUEST_CODE_MY_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_establecimiento);

        // Runs before the request so that latLngUsuario is already set when the callback builds
        // the promotions adapter.
        obtenerDatosUsuario();
        // Reset here, then cargarDatosEstablecimiento may set it from the extras.
        isLoadFromPush = false;

        // The overlay has to be found before mostrarLoading uses it; it stays visible until the
        // load callback calls ocultarLoading.
        viewLoading = findViewById(R.id.viewLoading);
        mostrarLoading();

        // Created before cargarDatosEstablecimiento, which needs it to send the request.
        apiMetodos = new ApiMetodos(this);

        // Hosts the header that setupEncabezadoView adds at the end of onCreate.
        relLayEncabezado = findViewById(R.id.relLayEncabezado);

        tVComoLlegar = findViewById(R.id.tVComoLlegarItemEstablecimientoSucursal);

        viewHorario = findViewById(R.id.viewHorario);
        tVStatusHorario = findViewById(R.id.tVStatusHorarioItemEstablecimientoHorario);
        iVHorarios = findViewById(R.id.iVMostrarHorarioItemEstablecimientoHorario);
        linLayHorarios = findViewById(R.id.linLayHorariosItemEstablecimientoHorario);

        tVCategoria = findViewById(R.id.tVDescripcionItemEstablecimientoEncabezado);
        iVFavorito = findViewById(R.id.iVFavoritoItemEstablecimientoEncabezado);
        tVNombreEstablecimiento = findViewById(R.id.tVNombreItemEstablecimientoEncabezado);
        iVPortada = findViewById(R.id.iVPortadaItemEstablecimientoEncabezado);
        tVDia1 = findViewById(R.id.tVDia1);
        tVDia2 = findViewById(R.id.tVDia2);
        tVDia3 = findViewById(R.id.tVDia3);
        tVDia4 = findViewById(R.id.tVDia4);
        tVDia5 = findViewById(R.id.tVDia5);
        tVDia6 = findViewById(R.id.tVDia6);
        tVDia7 = findViewById(R.id.tVDia7);
        tVHorario1 = findViewById(R.id.tVHorario1);
        tVHorario2 = findViewById(R.id.tVHorario2);
        tVHorario3 = findViewById(R.id.tVHorario3);
        tVHorario4 = findViewById(R.id.tVHorario4);
        tVHorario5 = findViewById(R.id.tVHorario5);
        tVHorario6 = findViewById(R.id.tVHorario6);
        tVHorario7 = findViewById(R.id.tVHorario7);
        linearLayout = findViewById(R.id.linLayEstAct);
        scrollView = findViewById(R.id.sVEstablecimientoAct);
        listView = findViewById(R.id.lvPromocionesEstablecimientoAct);
        iVInstagram = findViewById(R.id.linLayInstagramEstablecimientoAct);
        iVYoutube = findViewById(R.id.linLayYoutubeEstablecimientoAct);
        iVTwitter = findViewById(R.id.linLayTwitterEstablecimientoAct);
        iVFacebook = findViewById(R.id.linLayFacebookEstablecimientoAct);
        iVWeb = findViewById(R.id.linLayEnlaceEstablecimientoAct);
        iVPhone1 = findViewById(R.id.linLayPhone1EstablecimientoAct);
        iVPerfil = findViewById(R.id.iVLogoItemEstablecimientoEncabezado);

        tVNombreSucursal = findViewById(R.id.tVNombreItemEstablecimientoSucursal);

        yaObtuvoUbicacion = false;

        // The list sits inside a NestedScrollView. On DOWN the parent is told not to intercept, so
        // drags scroll the list and not the page; UP gives control back. Other actions such as
        // MOVE are only forwarded. Returning true consumes every event after the list has handled
        // it.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        // Expands or collapses the weekly schedule panel. The chevron points up while the panel is
        // open.
        viewHorario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE counts as collapsed, so a panel that is INVISIBLE takes the collapse
                // branch.
                if (linLayHorarios.getVisibility() == View.GONE){
                    iVHorarios.setImageDrawable(getResources().getDrawable(R.drawable.ic_chevron_up));
                    linLayHorarios.setVisibility(View.VISIBLE);
                } else {
                    iVHorarios.setImageDrawable(getResources().getDrawable(R.drawable.ic_chevron_down));
                    linLayHorarios.setVisibility(View.GONE);
                }
            }
        });

        // Both calls rely on apiMetodos and relLayEncabezado, which are assigned above.
        cargarDatosEstablecimiento();
        setupEncabezadoView();
    }

    public void ocultarLoading(){
        viewLoading.setVisibility(View.GONE);
    }

    public void mostrarLoading(){
        viewLoading.setVisibility(View.VISIBLE);
    }

    public void obtenerDatosUsuario(){
        SharedPreferences usuarioPref = getSharedPreferences("usuario", Context.MODE_PRIVATE);
        usuario.setAccessToken(usuarioPref.getString("accessToken", ""));

        latLngUsuario = Utils.SharedPreferencesCustom.getDeviceLocation(this);
    }

    /**
     * Chooses the establishment id and the location for the request, then sends it. A push intent
     * carries strings: the id is under the R.string.establecimiento_id key, and
     * "latitud"/"longitud" hold the coordinates. A normal intent carries the id as the int extra
     * "idEstablecimiento" and uses the stored device location.
     */
    public void cargarDatosEstablecimiento(){
        //Obteniendo informacion del establecimiento
        Bundle bundle = getIntent().getExtras();
        // Stays 0 when the intent has no extras.
        int idEstablecimiento = 0;
        LatLng latLngGeofence;
        if (bundle != null) {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing key
            // (default "false") or any other text means not from push.
            isLoadFromPush = Boolean.parseBoolean(bundle.getString(getResources().getString(R.string.is_load_from_push), "false"));
            // Integer.parseInt throws NumberFormatException on non-numeric text. A missing key
            // becomes "0".
            idEstablecimiento = Integer.parseInt(bundle.getString(getResources().getString(R.string.establecimiento_id), "0"));
        }

        // The non-push path replaces any id read above with the int extra. Bundle.getInt returns 0
        // when the key is absent.
        if (!isLoadFromPush){
            latLngGeofence = Utils.SharedPreferencesCustom.getDeviceLocation(this);
            idEstablecimiento = bundle.getInt("idEstablecimiento");
        } else {
            // Only the exact string "0", or a missing "latitud", falls back to the device
            // location. For example, "0.0" is parsed and yields latitude 0.0.
            if (bundle.getString("latitud", "0").equals("0")){
                latLngGeofence = Utils.SharedPreferencesCustom.getDeviceLocation(this);
            } else {
                // For example, "latitud"="10.5" and "longitud"="-20.25" give LatLng(10.5, -20.25).
                // A missing "longitud" becomes 0.
                latLngGeofence = new LatLng(Double.parseDouble(bundle.getString("latitud", "0")), Double.parseDouble(bundle.getString("longitud", "0")));
                Log.e("kiriiii","la "+latLngGeofence.latitude +" - "+latLngGeofence.longitude);
            }
        }

        apiMetodos.wsGetEstablecimiento(idEstablecimiento, latLngGeofence, new ApiMetodos.GetDataEstablecimientoCallback() {
            @Override
            public void getResponse(Response<Establecimiento> response) {

                // Any code other than 200 shows a dialog whose button finishes the activity.
                // establecimiento stays null and nothing is wired, but the scroll reset and
                // ocultarLoading below still run.
                if(response.code()!=200){
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_emoji_meh);
                    View.OnClickListener onAceptarClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    };
                    UnaOpcion001Dialog dialogoWS = new UnaOpcion001Dialog(EstablecimientoActivity.this, "Advertencia", "No se ha encontrado el establecimiento", drawable, "Aceptar", onAceptarClickListener);
                    dialogoWS.show(getSupportFragmentManager(), "advertencia");

                } else {
                    // Each field below is filled in its own try block, so one missing field does
                    // not stop the others from being shown.
                    establecimiento = response.body();
                    try {
                        // The first promotion's favourite flag sets the starting state. A null or
                        // empty list throws here; the exception is caught, so isFavorito stays
                        // false and the icon keeps its layout default.
                        if (establecimiento.getPromocionesEnEstablecimientoList().get(0).isFavActivo()){
                            isFavorito = true;
                            iVFavorito.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorites_selected));
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    // Each click requests the opposite of isFavorito, and only accionFavorito's
                    // response changes the flag, so repeated clicks before a reply send the same
                    // request.
                    iVFavorito.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (isFavorito){
                                accionFavorito(establecimiento.getIdFavorito(), establecimiento.getIdEstablecimiento(), false);
                            } else {
                                accionFavorito(establecimiento.getIdFavorito(), establecimiento.getIdEstablecimiento(), true);
                            }
                        }
                    });

                    tVComoLlegar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Locale.ENGLISH keeps a dot as the decimal separator, and %f prints
                            // six decimals. For example, 10.5 and -20.25 become
                            // "geo:10.500000,-20.250000".
                            String map = "geo:%f,%f";
                            String location = String.format(Locale.ENGLISH, map, establecimiento.getLatitud(), establecimiento.getLongitud());
                            Uri uri = Uri.parse(location);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                            // Create intent to show chooser
                            Intent chooser = new Intent();
                            // ACTION_PICK_ACTIVITY lets the user pick an app but does not launch
                            // it. The chosen component comes back as an intent in
                            // onActivityResult, which decides what to start.
                            chooser.setAction(Intent.ACTION_PICK_ACTIVITY);

                            // Set a title for the chooser popup
                            chooser.putExtra(Intent.EXTRA_TITLE, "Launch using");

                            // Put intent for selection
                            chooser.putExtra(Intent.EXTRA_INTENT, intent);

                            startActivityForResult(chooser, REQUEST_CODE_MY_PICK);



                        }
                    });

                    // Each schedule entry whose status does not contain "Cerrado" overwrites the
                    // label in gray, so the last such entry wins. If every entry contains
                    // "Cerrado", the layout's own text and color stay. A null list is caught.
                    try{
                        for (int i = 0; i < establecimiento.getSucursal().getListHorarios().size(); i++){
                            if (!establecimiento.getSucursal().getListHorarios().get(i).getEstatusActual().contains("Cerrado")){
                                tVStatusHorario.setText(establecimiento.getSucursal().getListHorarios().get(i).getEstatusActual());
                                tVStatusHorario.setTextColor(Color.parseColor("#707070"));

                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }


                    // Called here because it needs establecimiento to be assigned.
                    setearImagenSecundaria();

                    try {
                        tVNombreEstablecimiento.setText(establecimiento.getNombre());
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        // Picasso shows ic_logo_pin when the logo URL fails to load.
                        Picasso.get().load(establecimiento.getLogoUrl()).error(R.drawable.ic_logo_pin).into(iVPerfil);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    //Llamada
                    if (establecimiento.getSucursal().getTelefono1() != null && !establecimiento.getSucursal().getTelefono1().equals("") && !establecimiento.getSucursal().getTelefono1().equalsIgnoreCase("null") && !establecimiento.getSucursal().getTelefono1().equalsIgnoreCase("no tiene")){

                        iVPhone1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                llamar(establecimiento.getSucursal().getTelefono1());
                            }
                        });
                    } else {iVPhone1.setVisibility(View.GONE);}

                    //Aqui se muestra el nombre del giro
                    try {
                        // The giro name goes into the view named tVCategoria.
                        tVCategoria.setText(establecimiento.getNombreGiro());
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    //Aqui se muestra el nombre de la calle
                    try {
                        // The address is built in two steps. For example, street "Reforma" and
                        // exterior number 12 give "Reforma," and then "Reforma, N.Ext 12".
                        tVNombreSucursal.setText(establecimiento.getSucursal().getCalle()+",");
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        // Appends to whatever text the previous step left, so the street part
                        // stays even if only the exterior number fails.
                        tVNombreSucursal.setText(tVNombreSucursal.getText().toString()+
                                " N.Ext "+establecimiento.getSucursal().getNum_exterior());

                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    //Se carga la información de las promociones del establecimiento
                    try {
                        // The adapter is set only when there is at least one promotion. Otherwise
                        // the ListView keeps no adapter and shows nothing.
                        if (establecimiento.getPromocionesEnEstablecimientoList() != null && establecimiento.getPromocionesEnEstablecimientoList().size() > 0){
                            adapter = new ItemPromocionesEstablecimientoAdapter(establecimiento, EstablecimientoActivity.this, latLngUsuario);
                            listView.setAdapter(adapter);
                        }

                    } catch (Exception e){
                        e.printStackTrace();

                    }

                    //Se cargan los horarios
                    try {
                        // Maps schedule entries 0–6 to the seven rows. isTodoElDia shows "24
                        // hrs.", and otherwise the row shows "start - end". With fewer than seven
                        // entries, get throws at the first missing index; the rows before it stay
                        // filled and the rest keep their layout text.
                        List<Horario> listaHorarios = establecimiento.getSucursal().getListHorarios();
                        tVDia1.setText(listaHorarios.get(0).getDiaSemanaString(listaHorarios.get(0).getDiaSemana()));
                        if (establecimiento.getSucursal().getListHorarios().get(0).isTodoElDia()){
                            tVHorario1.setText("24"+" hrs.");
                        } else {
                            tVHorario1.setText(establecimiento.getSucursal().getListHorarios().get(0).getHoraInicioStr() + " - " + establecimiento.getSucursal().getListHorarios().get(0).getHoraFinStr());
                        }

                        tVDia2.setText(listaHorarios.get(1).getDiaSemanaString(listaHorarios.get(1).getDiaSemana()));
                        if (establecimiento.getSucursal().getListHorarios().get(1).isTodoElDia()){
                            tVHorario2.setText("24"+" hrs.");
                        } else {
                            tVHorario2.setText(establecimiento.getSucursal().getListHorarios().get(1).getHoraInicioStr() + " - " + establecimiento.getSucursal().getListHorarios().get(1).getHoraFinStr());
                        }

                        tVDia3.setText(listaHorarios.get(2).getDiaSemanaString(listaHorarios.get(2).getDiaSemana()));
                        if (establecimiento.getSucursal().getListHorarios().get(2).isTodoElDia()){
                            tVHorario3.setText("24"+" hrs.");
                        } else {
                            tVHorario3.setText(establecimiento.getSucursal().getListHorarios().get(2).getHoraInicioStr() + " - " + establecimiento.getSucursal().getListHorarios().get(2).getHoraFinStr());
                        }

                        tVDia4.setText(listaHorarios.get(3).getDiaSemanaString(listaHorarios.get(3).getDiaSemana()));
                        if (establecimiento.getSucursal().getListHorarios().get(3).isTodoElDia()){
                            tVHorario4.setText("24"+" hrs.");
                        } else {
                            tVHorario4.setText(establecimiento.getSucursal().getListHorarios().get(3).getHoraInicioStr() + " - " + establecimiento.getSucursal().getListHorarios().get(3).getHoraFinStr());
                        }

                        tVDia5.setText(listaHorarios.get(4).getDiaSemanaString(listaHorarios.get(4).getDiaSemana()));
                        if (establecimiento.getSucursal().getListHorarios().get(4).isTodoElDia()){
                            tVHorario5.setText("24"+" hrs.");
                        } else {
                            tVHorario5.setText(establecimiento.getSucursal().getListHorarios().get(4).getHoraInicioStr() + " - " + establecimiento.getSucursal().getListHorarios().get(4).getHoraFinStr());
                        }

                        tVDia6.setText(listaHorarios.get(5).getDiaSemanaString(listaHorarios.get(5).getDiaSemana()));
                        if (establecimiento.getSucursal().getListHorarios().get(5).isTodoElDia()){
                            tVHorario6.setText("24"+" hrs.");
                        } else {
                            tVHorario6.setText(establecimiento.getSucursal().getListHorarios().get(5).getHoraInicioStr() + " - " + establecimiento.getSucursal().getListHorarios().get(5).getHoraFinStr());
                        }

                        tVDia7.setText(listaHorarios.get(6).getDiaSemanaString(listaHorarios.get(6).getDiaSemana()));
                        if (establecimiento.getSucursal().getListHorarios().get(6).isTodoElDia()){
                            tVHorario7.setText("24"+" hrs.");
                        } else {
                            tVHorario7.setText(establecimiento.getSucursal().getListHorarios().get(6).getHoraInicioStr() + " - " + establecimiento.getSucursal().getListHorarios().get(6).getHoraFinStr());
                        }

                    } catch (Exception e){
                        e.printStackTrace();

                    }

                    //Se cargan las redes sociales
                    //Facebook................
                    try {
                        if (establecimiento.getFacebook().equals("") || establecimiento.getFacebook().equalsIgnoreCase("null") || establecimiento.getFacebook().equalsIgnoreCase("no tiene")){
                            iVFacebook.setVisibility(View.GONE);

                        } else {

                            iVFacebook.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = null;
                                    if(establecimiento.getFacebook().contains("http")) {
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(establecimiento.getFacebook().replace(" ","")));
                                    } else  {
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ establecimiento.getFacebook().replace(" ","")));
                                    }
                                    startActivity(intent);
                                }
                            });
                        }

                    } catch (Exception e){
                        iVFacebook.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                    //Twitter
                    try {
                        // Same rule as Facebook, applied to the Twitter value.
                        if (establecimiento.getTwitter().equals("") || establecimiento.getTwitter().equalsIgnoreCase("null") || establecimiento.getTwitter().equalsIgnoreCase("no tiene")){
                            iVTwitter.setVisibility(View.GONE);

                        } else {

                            iVTwitter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = null;
                                    if(establecimiento.getTwitter().contains("http")) {
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(establecimiento.getTwitter().replace(" ","")));
                                    } else  {
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ establecimiento.getTwitter().replace(" ","")));
                                    }
                                    startActivity(intent);
                                }
                            });
                        }

                    } catch (Exception e){
                        iVTwitter.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                    //Instagram
                    try {
                        // Same rule as Facebook, applied to the Instagram value.
                        if (establecimiento.getInstagram().equals("") || establecimiento.getInstagram().equalsIgnoreCase("null") || establecimiento.getInstagram().equalsIgnoreCase("no tiene")){
                            iVInstagram.setVisibility(View.GONE);

                        } else {

                            iVInstagram.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = null;
                                    if(establecimiento.getInstagram().contains("http")) {
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(establecimiento.getInstagram().replace(" ","")));
                                    } else  {
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ establecimiento.getInstagram().replace(" ","")));
                                    }
                                    startActivity(intent);
                                }
                            });
                        }

                    } catch (Exception e){
                        iVInstagram.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                    //Youtube
                    try {
                        // Same rule as Facebook, applied to the YouTube value.
                        if (establecimiento.getYoutube().equals("") || establecimiento.getYoutube().equalsIgnoreCase("null") || establecimiento.getYoutube().equalsIgnoreCase("no tiene")){
                            iVYoutube.setVisibility(View.GONE);

                        } else {

                            iVYoutube.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = null;
                                    if(establecimiento.getYoutube().contains("http")) {
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(establecimiento.getYoutube().replace(" ","")));
                                    } else  {
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ establecimiento.getYoutube().replace(" ","")));
                                    }
                                    startActivity(intent);
                                }
                            });
                        }

                    } catch (Exception e){
                        iVYoutube.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                    //Web
                    try {
                        // Same rule as Facebook, applied to the web value.
                        if (establecimiento.getWeb().equals("") || establecimiento.getWeb().equalsIgnoreCase("null") || establecimiento.getWeb().equalsIgnoreCase("no tiene")){
                            iVWeb.setVisibility(View.GONE);

                        } else {

                            iVWeb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = null;
                                    if(establecimiento.getWeb().contains("http")) {
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(establecimiento.getWeb().replace(" ","")));
                                    } else  {
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ establecimiento.getWeb().replace(" ","")));
                                    }
                                    startActivity(intent);
                                }
                            });
                        }

                    } catch (Exception e){
                        iVWeb.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                    linearLayout.setScrollY(0);
                }

                // Runs after both branches, so the scroll reset and the overlay removal happen
                // even when the not-found dialog is shown.
                linearLayout.setScrollY(0);

                ocultarLoading();
            }
        });
    }

    /**
     * Loads the cover image without an error placeholder, and a tap opens VerImagenDialog with the
     * same URL. It must run after establecimiento is assigned; if it runs earlier, the exception
     * is caught and neither the image nor the tap handler is set.
     */
    public void setearImagenSecundaria(){
        try {
            Picasso.get().load(establecimiento.getImgCorporativa()).into(iVPortada);

            iVPortada.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VerImagenDialog dialog = new VerImagenDialog(EstablecimientoActivity.this, establecimiento.getImgCorporativa());
                    dialog.show(getSupportFragmentManager(),"dialog");
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void llamar(String numero) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + numero));
        startActivity(intent);
    }

    /**
     * Receives the app chosen in the tVComoLlegar chooser. When the chosen package is Google Maps,
     * the geo intent is replaced with an https directions link. Any other app is started with the
     * returned intent. If data is null, getComponent throws, the exception is caught, and nothing
     * opens. resultCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            if ( requestCode == REQUEST_CODE_MY_PICK ) {

                try {

                    if (data.getComponent().getPackageName().equals("com.google.android.apps.maps"))
                    {

                        // The empty path segment leaves a trailing slash after "dir", and api=1
                        // comes before the destination parameter.
                        Uri.Builder directionsBuilder = new Uri.Builder()
                                .scheme("https")
                                .authority("www.google.com")
                                .appendPath("maps")
                                .appendPath("dir")
                                .appendPath("")
                                .appendQueryParameter("api", "1")
                                .appendQueryParameter("destination", establecimiento.getLatitud()  + "," +establecimiento.getLongitud()   );
                        String url =directionsBuilder.build().toString();
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                        mapIntent.setData(Uri.parse(url));
                        startActivity(mapIntent);
                    }
                    else
                    {
                        startActivity(data);
                    }
                }
                catch (Exception e)
                {e.getStackTrace();}
            }
    }


    /**
     * Sends the favourite request, where activa true adds and false removes. On a 200 response,
     * the new state comes from the body's isActivo, not from the value requested. Any other code
     * leaves the flag and the icon unchanged.
     */
    public void accionFavorito(int idFavELiminar, int idEstablecimiento, boolean activa){
        apiMetodos.wsFavoritoAct(idFavELiminar, idEstablecimiento, activa, true, new ApiMetodos.GetDataFavoritoPostCallback() {
            @Override
            public void getResponse(Response<FavoritoPOST> response) {
                if (response.code() == 200) {

                    // The flag and the icon are updated together, so the next click on
                    // iVFavorito sends the reverse request.
                    if (response.body().isActivo()){

                        isFavorito = true;
                        iVFavorito.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorites_selected));

                    } else {

                        isFavorito = false;
                        iVFavorito.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorites_unselected));

                    }
                }
            }
        });
    }

    //metodos de acciones y respuestas del menu
    public void setupEncabezadoView() {
        // The header's back button goes through onBackPressed, so it follows the same rule for
        // push-opened screens as the system back action.
        encabezadoView = new EncabezadoView(EstablecimientoActivity.this, "Establecimiento", true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Added to the container found in onCreate, which must be assigned before this call.
        relLayEncabezado.addView(encabezadoView.getView());
    }

    @Override
    public void onBackPressed() {
        // A screen opened from a push goes to MainActivity through Utils.goToActivity, while a
        // normal open just finishes.
        if (isLoadFromPush){
            Utils.goToActivity(EstablecimientoActivity.this, MainActivity.class, true);
        } else {
            finish();
        }
    }

}
