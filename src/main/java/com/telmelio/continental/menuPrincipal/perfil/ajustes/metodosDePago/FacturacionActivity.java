/*
 * Shows a user's fiscal billing data, lets them edit and save it, and requests an invoice.
 * onCreate wires the views, locks the fields, and calls setupDatos, which loads the profile and
 * then chains setupPais, setupEstado and setupMunicipio to turn the stored location IDs into
 * names; each step runs only when the step before it finds a matching ID. The Editar/Guardar label
 * is the edit-mode switch: saving runs isValidacionesOk and then wsEditUser, which reads the
 * shared codigoPostal that setupDatos or setCodigoPostal last set. The invoice button re-reads the
 * profile and calls wsSolicitaFactura only when the required fiscal fields are filled on the
 * server.
 */
package com.telmelio.continental.menuPrincipal.perfil.ajustes.metodosDePago;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.ElegirCpDialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.menuPrincipal.perfil.ContactanosActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.miInformacion.MiInformacionActivity;
import com.telmelio.continental.models.CodigoPostal;
import com.telmelio.continental.models.Estado;
import com.telmelio.continental.models.Municipio;
import com.telmelio.continental.models.Pais;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;

import java.util.List;

import retrofit2.Response;

/**
 * Several views and codigoPostal are static, so they belong to the class, not to one instance;
 * they always point at the views of the most recently created instance of this activity.
 */
public class FacturacionActivity extends AppCompatActivity {

    private ApiMetodos apiMetodos;
    private RelativeLayout relLayEncabezado;
    private ImageView iVErrorRFC,iVErrorRazonSocial,iVErrorCP,iVErrorCalle,iVErrorNumExt,iVErrorNumInt;
    private TextView tVEditar;
    private EditText eTRFC;
    private Button btnSolicitarFactura;

    /**
     * Static, like the postal code, country, state and municipality views below; they are
     * reassigned in every onCreate.
     */
    private static EditText eTRazonSocial;
    private EditText eTCalle;
    private EditText eTNumExt;
    private EditText eTNumInt;
    private static TextView tVCodigoPostal;

    private static EditText eTPais;
    private static EditText eTEstado;
    private static EditText eTMunicipio;

    private EncabezadoView encabezadoView;

    /**
     * Location IDs sent when saving. It stays null until setupDatos gets a 200 response or
     * setCodigoPostal runs, and wsEditUser dereferences it without a check.
     */
    private static CodigoPostal codigoPostal;
    /**
     * Profile from the first load; setupPais, setupEstado, setupMunicipio and wsEditUser all read
     * it, so they depend on setupDatos having succeeded.
     */
    private Usuario usuario;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facturacion);

        apiMetodos=new ApiMetodos(this);

        relLayEncabezado=findViewById(R.id.relLayEncabezado);
        iVErrorRFC=findViewById(R.id.iVErrorRFC);
        iVErrorRazonSocial=findViewById(R.id.iVErrorRazonSocial);
        iVErrorCP=findViewById(R.id.iVErrorCP);
        iVErrorCalle=findViewById(R.id.iVErrorCalle);
        iVErrorNumExt=findViewById(R.id.iVErrorNumExt);
        iVErrorNumInt=findViewById(R.id.iVErrorNumInt);

        tVEditar=findViewById(R.id.tVEditarFacturacion);
        eTRFC=findViewById(R.id.eTRFC);
        btnSolicitarFactura=findViewById(R.id.btnSolicitarFactura);
        eTRazonSocial=findViewById(R.id.eTRazonSocial);
        eTPais=findViewById(R.id.eTPais);
        eTEstado=findViewById(R.id.eTEstado);
        eTMunicipio=findViewById(R.id.eTMunicipio);
        eTCalle=findViewById(R.id.eTCalle);
        eTNumExt=findViewById(R.id.eTNumeroExt);
        eTNumInt=findViewById(R.id.eTNumeroInt);
        tVCodigoPostal=findViewById(R.id.tVCodigoPostal);
        // Tapping the postal code label opens ElegirCpDialog under the tag "2"; this view is a
        // TextView, so the code cannot be typed in directly.
        tVCodigoPostal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElegirCpDialog elegirCpDialog =new ElegirCpDialog(FacturacionActivity.this);
                elegirCpDialog.show(getSupportFragmentManager(),"2");
            }
        });

        tVEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's own text holds the mode: "editar" (any case) means the fields are
                // read-only and the tap starts editing; any other text means the tap saves.
                if (tVEditar.getText().toString().equalsIgnoreCase("editar")){
                    tVEditar.setText("Guardar");
                    habilitarViews(true);
                }else {
                    // The fields are locked before validation and unlocked again at 106-107 when
                    // it fails, so the user can fix the marked fields without tapping Editar
                    // again.
                    tVEditar.setText("Editar");
                    habilitarViews(false);

                    if (isValidacionesOk()){
                        wsEditUser();
                    }else{
                        tVEditar.setText("Guardar");
                        habilitarViews(true);
                        UnaOpcion001Dialog unaOpcion001Dialog=new UnaOpcion001Dialog(FacturacionActivity.this,"Advertencia", "Favor de verificar tus datos", getResources().getDrawable(R.drawable.ic_emoji_meh), "Aceptar",null);
                        unaOpcion001Dialog.show(getSupportFragmentManager(),"advertencia");
                    }
                }
            }
        });

        btnSolicitarFactura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mostrarLoading is called statically on another activity, and any exception it
                // throws is printed and ignored so the request still goes ahead.
                try {
                    MiInformacionActivity.mostrarLoading(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The profile is fetched again instead of reading the usuario field, so this check
                // uses what the server holds. Edits that were typed but not saved do not count.
                apiMetodos.wsGetPerfil(new ApiMetodos.GetDataUsuarioCallback() {
                    @Override
                    public void getResponse(Response<Usuario> response) {
                        if (response.code()==200) {

                            boolean aceptado = true;

                            Usuario usuario = response.body();
                            // Text fields count as missing when they are empty strings, and ID
                            // fields count as missing when they are 0. The interior number is not
                            // required.
                            if (usuario.getFiscalRFC().equals(""))
                                aceptado = false;

                            if (usuario.getFiscalNombre().equals(""))
                                aceptado = false;

                            if (usuario.getFiscalCodigoPostal_Id() == 0)
                                aceptado = false;

                            if (usuario.getFiscalPais_Id() == 0)
                                aceptado = false;

                            if (usuario.getFiscalEstado_Id() == 0)
                                aceptado = false;

                            if (usuario.getFiscalMunicipio_Id() == 0)
                                aceptado = false;

                            if (usuario.getFiscalCalle().equals(""))
                                aceptado = false;

                            if (usuario.getFiscalNumeroExterior().equals(""))
                                aceptado = false;

                            // The loading indicator stays on in this branch; wsSolicitaFactura
                            // turns it off when its response arrives.
                            if (aceptado) {
                                wsSolicitaFactura();

                            } else {
                                UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog(FacturacionActivity.this, "Advertencia", "Necesita completar y guardar los datos para solicitar la factura.", getResources().getDrawable(R.drawable.ic_emoji_meh), "Aceptar", null);
                                unaOpcion001Dialog.show(getSupportFragmentManager(), "mensajeDialog");

                                try {
                                    MiInformacionActivity.mostrarLoading(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A non-200 profile response only hides the loading indicator; no
                            // message is shown.
                            try {
                                MiInformacionActivity.mostrarLoading(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

        // The fields are locked before setupDatos starts its asynchronous load, so nothing can be
        // edited while the fields are still empty.
        habilitarViews(false);
        setupDatos();

        ocultarValidaciones();

        setupEncabezadoView();
    }

    /**
     * Builds the header with the screen title and a back action that closes the activity, then
     * adds its view into the header container.
     */
    public void setupEncabezadoView(){
        encabezadoView=new EncabezadoView(this, "Facturación", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relLayEncabezado.addView(encabezadoView.getView());
    }

    /**
     * Hides all six error icons. isValidacionesOk calls this first, so marks from an earlier
     * attempt never linger.
     */
    public void ocultarValidaciones(){
        iVErrorRFC.setVisibility(View.GONE);
        iVErrorRazonSocial.setVisibility(View.GONE);
        iVErrorCP.setVisibility(View.GONE);
        iVErrorCalle.setVisibility(View.GONE);
        iVErrorNumExt.setVisibility(View.GONE);
        iVErrorNumInt.setVisibility(View.GONE);
    }

    /**
     * Shows the server's reply in a dialog. Any non-200 code gets a generic alert, and a 200 uses
     * the response body as the message text. The loading indicator is hidden in both cases.
     */
    public void wsSolicitaFactura(){

        apiMetodos.wsSolicitaFactura(new ApiMetodos.GetDataStringCallback() {
            @Override
            public void getResponse(Response<String> response) {

                if (response.code() != 200) {
                    Drawable icon = getResources().getDrawable(R.drawable.ic_emoji_meh);
                    UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog(FacturacionActivity.this, "Alerta", "Ha ocurrido un error al momento de solicitar la factura", icon, "Aceptar", null);
                    unaOpcion001Dialog.show(getSupportFragmentManager(), "alerta");
                }else {
                    UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog(FacturacionActivity.this, "¡Hecho!", response.body(), getResources().getDrawable(R.drawable.ic_emoji_feliz), "Aceptar", null);
                    unaOpcion001Dialog.show(getSupportFragmentManager(), "alerta");
                }

                try {
                    MiInformacionActivity.mostrarLoading(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the form from the profile. On a non-200 response the fields stay empty and usuario and
     * codigoPostal stay unset, so a later save fails when it reads them.
     */
    public void setupDatos(){
        apiMetodos.wsGetPerfil(new ApiMetodos.GetDataUsuarioCallback() {
            @Override
            public void getResponse(Response<Usuario> response) {
                if (response.code()==200){

                    usuario=response.body();
                    // The country, state, municipality and postal-code IDs are copied from the
                    // profile, so saving again keeps them until a code is picked through
                    // setCodigoPostal.
                    codigoPostal=new CodigoPostal();
                    codigoPostal.setPais_Id(usuario.getFiscalPais_Id());
                    codigoPostal.setEstado_Id(usuario.getFiscalEstado_Id());
                    codigoPostal.setMunicipio_Id(usuario.getFiscalMunicipio_Id());
                    codigoPostal.setId_CodigoPostal(usuario.getFiscalCodigoPostal_Id());

                    eTRFC.setText(usuario.getFiscalRFC());
                    eTRazonSocial.setText(usuario.getFiscalNombre());
                    tVCodigoPostal.setText(usuario.getFiscalCodigoPostal());
                    eTCalle.setText(usuario.getFiscalCalle());
                    eTNumExt.setText(usuario.getFiscalNumeroExterior());
                    eTNumInt.setText(usuario.getFiscalNumeroInterior());

                    // Called only after usuario is assigned, because the lookup chain reads its
                    // fiscal IDs.
                    setupPais();
                }
            }
        });
    }

    /**
     * Finds the country whose ID matches the stored fiscal country and shows its name. The state
     * lookup starts only on a match. With no match, the state and municipality are never loaded.
     */
    public void setupPais(){
        apiMetodos.wsPaises(new ApiMetodos.GetDataPaisesCallback() {
            @Override
            public void getPaises(List<Pais> paisList) {
                // The loop does not stop at the first match, so duplicate IDs in the list would
                // start setupEstado once per match.
                for (int i=0; i<paisList.size(); i++){
                    if (paisList.get(i).getId_Pais()==usuario.getFiscalPais_Id()){
                        eTPais.setText(paisList.get(i).getPais());

                        setupEstado();
                    }
                }
            }
        });
    }

    public void setupEstado(){
        // States are requested for the stored fiscal country ID, not for the country shown on
        // screen.
        apiMetodos.wsEstados(usuario.getFiscalPais_Id(), new ApiMetodos.GetDataEstadosCallback() {
            @Override
            public void getEstados(List<Estado> estadoList) {
                for (int i=0;i<estadoList.size();i++){
                    if (estadoList.get(i).getId_Estado()==usuario.getFiscalEstado_Id()){
                        eTEstado.setText(estadoList.get(i).getEstado());

                        setupMunicipio();
                    }
                }
            }
        });
    }

    /**
     * Last link of the chain. It writes the name of the municipality that matches the stored
     * fiscal ID, and leaves the field empty if none matches.
     */
    public void setupMunicipio(){
        apiMetodos.wsMunicipios(usuario.getFiscalEstado_Id(), new ApiMetodos.GetDataMunicipiosCallback() {
            @Override
            public void getMunicipios(List<Municipio> municipios) {
                for (int i=0; i<municipios.size(); i++){
                    if (municipios.get(i).getIdMunicipio()==usuario.getFiscalMunicipio_Id()){
                        eTMunicipio.setText(municipios.get(i).getMunicipio());
                    }
                }
            }
        });
    }

    /**
     * Country, state and municipality are always disabled whatever the flag is, because they are
     * filled only from the profile or by setCodigoPostal.
     */
    public void habilitarViews(boolean habilitar){
        eTRFC.setEnabled(habilitar);
        eTRazonSocial.setEnabled(habilitar);
        tVCodigoPostal.setEnabled(habilitar);
        eTPais.setEnabled(false);
        eTEstado.setEnabled(false);
        eTMunicipio.setEnabled(false);
        eTCalle.setEnabled(habilitar);
        eTNumExt.setEnabled(habilitar);
        eTNumInt.setEnabled(habilitar);
    }

    /**
     * Replaces the shared location IDs and the shown location names in one step. The parameter
     * hides the static field, so the field is set through the class name.
     */
    public void setCodigoPostal(CodigoPostal codigoPostal, String codigoPostalLetras){
        FacturacionActivity.codigoPostal=codigoPostal;

        // Adding an empty string first turns a null label into the text "null" instead of
        // throwing.
        tVCodigoPostal.setText(""+codigoPostalLetras);
        eTPais.setText(codigoPostal.getPais());
        eTEstado.setText(codigoPostal.getEstado());
        eTMunicipio.setText(codigoPostal.getMunicipio());
    }

    public void wsEditUser(){
        // The "usuario" and "inicioSesion" preferences supply the personal fields, which are sent
        // back unchanged. Missing keys become empty strings, and idGenero defaults to 1.
        SharedPreferences pref1= getSharedPreferences("usuario", MODE_PRIVATE);
        SharedPreferences pref2= getSharedPreferences("inicioSesion", MODE_PRIVATE);

        // The profile is fetched again so the personal address (street, numbers, colonia) can be
        // sent back with the billing data. A non-200 here means nothing is saved and no message is
        // shown.
        apiMetodos.wsGetPerfil(new ApiMetodos.GetDataUsuarioCallback() {
            @Override
            public void getResponse(Response<Usuario> response) {
                if (response.code() == 200) {
                    // The billing location IDs come from codigoPostal, while the personal location
                    // IDs come from the usuario loaded when the screen opened.
                    apiMetodos.wsEditUser(pref1.getString("nombre", ""), pref1.getString("apellidoPaterno", ""), pref1.getString("apellidoMaterno", ""), pref2.getString("correoElectronico", ""), null, pref1.getInt("idGenero", 1), pref1.getString("fechaNacimiento", ""), pref1.getString("telefono", ""),
                            eTRFC.getText().toString(),eTCalle.getText().toString(), eTNumExt.getText().toString(), eTNumInt.getText().toString(), codigoPostal.getId_CodigoPostal(),codigoPostal.getMunicipio_Id(),codigoPostal.getEstado_Id(),codigoPostal.getPais_Id(),eTRazonSocial.getText().toString(), usuario.getCodigoPostal_Id(),usuario.getMunicipio_Id(),usuario.getEstado_Id(),usuario.getPais_Id(),response.body().getCalle(), response.body().getNumeroInterior(),response.body().getNumeroExterior(),response.body().getColonia(), new ApiMetodos.GetDataStringCallback() {
                        @Override
                        public void getResponse(Response<String> response) {

                            // Only success is reported; a failed save shows nothing, and the
                            // fields stay locked.
                            if (response.code() == 200) {
                                UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog(FacturacionActivity.this,"","Datos guardados",getResources().getDrawable(R.drawable.ic_emoji_guinio),"Finalizar",null);
                                unaOpcion001Dialog.show(getSupportFragmentManager(), "alerta");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Marks each bad field with its error icon and returns false if any required field fails.
     * Every check runs, so all problems show at once.
     */
    public boolean isValidacionesOk(){
        boolean aceptasdo=true;

        ocultarValidaciones();

        // The RFC must be non-empty and at least 13 characters long, and characters 4 to 9 must
        // parse as an integer. For example, "ABCD900101XYZ" passes because "900101" parses, while
        // "ABCD9X0101XYZ" fails.
        if (eTRFC.getText().toString().equals("")) {
            iVErrorRFC.setVisibility(View.VISIBLE);
            aceptasdo = false;
        } else if (eTRFC.getText().toString().length()<13) {
            iVErrorRFC.setVisibility(View.VISIBLE);
            aceptasdo = false;
        } else {
            try {
                Integer.parseInt(eTRFC.getText().toString().substring(4, 10));
            } catch (Exception e) {
                iVErrorRFC.setVisibility(View.VISIBLE);
                e.printStackTrace();

                aceptasdo=false;
            }
        }

        if (eTRazonSocial.getText().toString().equals("")){
            aceptasdo=false;
            iVErrorRazonSocial.setVisibility(View.VISIBLE);
        }

        if (tVCodigoPostal.getText().toString().equals("")){
            aceptasdo=false;
            iVErrorCP.setVisibility(View.VISIBLE);
        }
        // Country, state and municipality come from the postal code, so when any of them is empty
        // the postal code icon is the one marked.
        if (eTPais.getText().toString().equals("")){
            aceptasdo=false;
            iVErrorCP.setVisibility(View.VISIBLE);
        }
        if (eTEstado.getText().toString().equals("")){
            aceptasdo=false;
            iVErrorCP.setVisibility(View.VISIBLE);
        }
        if (eTMunicipio.getText().toString().equals("")){
            aceptasdo=false;
            iVErrorCP.setVisibility(View.VISIBLE);
        }

        if (eTCalle.getText().toString().equals("")){
            aceptasdo=false;
            iVErrorCalle.setVisibility(View.VISIBLE);
        }

        // The interior number is never checked, so its error icon is only ever hidden.
        if (eTNumExt.getText().toString().equals("")){
            aceptasdo=false;
            iVErrorNumExt.setVisibility(View.VISIBLE);
        }

        return aceptasdo;
    }

    /**
     * Opens ContactanosActivity. The View parameter is unused; it gives the method the shape
     * Android needs for a click handler named in a layout.
     */
    public void goToContactanos(View view) {
        Utils.goToActivity(this, ContactanosActivity.class, false);
    }
}
