/*
 * Builds a user address view: it loads the profile, shows street, numbers, colonia and postal
 * code, and resolves the country, state and municipality names through chained lookups. A label in
 * the host activity switches between read-only mode ("Editar") and edit mode ("Guardar"). Saving
 * checks the four location IDs and resends the whole profile. The views and the user are static,
 * so setCodigoPostal writes into whatever the latest getView and profile load assigned. getView
 * and a successful profile load must come before setCodigoPostal or isValidacionesOk.
 */
package com.telmelio.continental.customViews;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.ElegirCpDialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.models.CodigoPostal;
import com.telmelio.continental.models.Estado;
import com.telmelio.continental.models.Municipio;
import com.telmelio.continental.models.Pais;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.services.ApiMetodos;

import java.util.List;

import retrofit2.Response;

public class DireccionUsuarioItemLayout {

    private Activity activity;

    /**
     * Static, so it is shared by all instances, and each getView call reassigns it.
     */
    private static EditText eTColonia;
    private static TextView tVCodigoPostal;
    private TextView tVEditar;
    private static EditText eTNumInt, eTNumExt, eTPais, eTEstado, eTMunicipio, eTCalle;

    /**
     * Static profile filled by setupDatos. Its location IDs drive the lookup chain, validation and
     * saving, and setCodigoPostal changes them.
     */
    private static Usuario usuario;
    private ApiMetodos apiMetodos;

    public DireccionUsuarioItemLayout(Activity activity) {
        this.activity = activity;
        apiMetodos = new ApiMetodos(this.activity);
    }

    public View getView() {
        // Inflated without a parent, so layout params come from whoever attaches the view.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_informacion_direccion_usuario, null);

        eTColonia = view.findViewById(R.id.eTColonia);
        eTNumInt = view.findViewById(R.id.eTNumInt);
        eTNumExt = view.findViewById(R.id.eTNumExt);

        // Looked up in the activity's layout, not in this view, so the host activity must contain
        // tVEditarDireccion.
        tVEditar = activity.findViewById(R.id.tVEditarDireccion);

        eTPais = view.findViewById(R.id.eTPais);
        eTEstado = view.findViewById(R.id.eTEstado);
        eTMunicipio = view.findViewById(R.id.eTMunicipio);

        tVCodigoPostal = view.findViewById(R.id.tVCodigoPostal);
        eTCalle = view.findViewById(R.id.eTCalle);
        // Starts read-only, while setupDatos fills the fields asynchronously.
        viewsEnabled(false);
        setupDatos();

        return view;
    }

    public void setupDatos() {

        // Replaces the helper created in the constructor.
        apiMetodos = new ApiMetodos(activity);
        apiMetodos.wsGetPerfil(new ApiMetodos.GetDataUsuarioCallback() {
            @Override
            public void getResponse(Response<Usuario> response) {
                if (response.code() == 200) {

                    // Assigned before any listener is attached, so the edit handlers and lookups
                    // see a loaded profile.
                    usuario = response.body();

                    tVCodigoPostal.setText(usuario.getCodigoPostal());
                    eTCalle.setText(usuario.getCalle());
                    eTNumInt.setText(usuario.getNumeroInterior());
                    eTNumExt.setText(usuario.getNumeroExterior());
                    eTColonia.setText(usuario.getColonia());

                    // Only attached after a 200 response, so the label does nothing if the profile
                    // fails to load.
                    tVEditar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            //Cambio texto de editar a guardar
                            if (tVEditar.getText().toString().equalsIgnoreCase("editar")) {
                                tVEditar.setText("Guardar");
                                viewsEnabled(true);
                            } else {
                                // Locks the views first. If validation fails, the next branch
                                // restores "Guardar" and re-enables the views, so the user stays
                                // in edit mode.
                                tVEditar.setText("Editar");
                                viewsEnabled(false);

                                if (isValidacionesOk()) {
                                    wsEditUser();
                                } else {
                                    tVEditar.setText("Guardar");
                                    viewsEnabled(true);

                                    UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog(activity,
                                            "Advertencia",
                                            "Favor de verificar tus datos",
                                            activity.getResources().getDrawable(R.drawable.ic_emoji_meh),
                                            "Aceptar",
                                            null);

                                    unaOpcion001Dialog.show(FragmentActivity.class.cast(activity).getSupportFragmentManager(), "advertencia");
                                }
                            }

                        }
                    });

                    tVCodigoPostal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //Codigo postal
                            ElegirCpDialog elegirCpDialog = new ElegirCpDialog(activity);
                            // Opens the postal code picker under the fragment tag "3". The cast
                            // requires the activity to be a FragmentActivity.
                            elegirCpDialog.show(FragmentActivity.class.cast(activity).getSupportFragmentManager(), "3");
                        }
                    });

                    // Starts the chain setupPais → setupEstado → setupMunicipio. Each step fetches
                    // the list for the parent ID and shows the entry that matches the stored ID.
                    setupPais();
                }
            }
        });
    }

    public boolean isValidacionesOk() {

        boolean isValidacion1Ok, isValidacion2Ok, isValidacion3Ok, isValidacion4Ok;

        // Each flag is false when its ID is 0 and otherwise carries the previous flag, so all four
        // IDs must be nonzero. For example, postal code 10, country 1, state 0 and municipality 5
        // give false.
        isValidacion1Ok = usuario.getCodigoPostal_Id() != 0;
        isValidacion2Ok = usuario.getPais_Id() == 0 ? false : isValidacion1Ok;
        isValidacion3Ok = usuario.getEstado_Id() == 0 ? false : isValidacion2Ok;
        isValidacion4Ok = usuario.getMunicipio_Id() == 0 ? false : isValidacion3Ok;

        return isValidacion4Ok;
    }

    public void wsEditUser() {

        // Name, surnames, gender, birth date and phone come from the "usuario" preferences, and
        // the email from "inicioSesion". Missing keys give "", or 1 for gender.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences2 = activity.getSharedPreferences("inicioSesion", Context.MODE_PRIVATE);

        // Fetches the profile again so the fiscal fields are sent back as the server holds them.
        // The address IDs come from the static usuario, which setCodigoPostal may have changed,
        // and the text comes from the fields.
        apiMetodos.wsGetPerfil(new ApiMetodos.GetDataUsuarioCallback() {
            @Override
            public void getResponse(Response<Usuario> response) {
                if (response.code() == 200) {
                    Usuario usuarioTemp = response.body();

                    apiMetodos.wsEditUser(sharedPreferences.getString("nombre", ""),
                            sharedPreferences.getString("apellidoPaterno", ""),
                            sharedPreferences.getString("apellidoMaterno", ""),
                            sharedPreferences2.getString("correoElectronico", ""),
                            null,
                            sharedPreferences.getInt("idGenero", 1),
                            sharedPreferences.getString("fechaNacimiento", ""),
                            sharedPreferences.getString("telefono", ""),

                            usuarioTemp.getFiscalRFC(),
                            usuarioTemp.getFiscalCalle(),
                            usuarioTemp.getFiscalNumeroExterior(),
                            usuarioTemp.getFiscalNumeroInterior(),
                            usuarioTemp.getFiscalCodigoPostal_Id(),
                            usuarioTemp.getFiscalMunicipio_Id(),
                            usuarioTemp.getFiscalEstado_Id(),
                            usuarioTemp.getFiscalPais_Id(),
                            usuarioTemp.getFiscalNombre(),

                            usuario.getCodigoPostal_Id(),
                            usuario.getMunicipio_Id(),
                            usuario.getEstado_Id(),
                            usuario.getPais_Id(),

                            eTCalle.getText().toString(),
                            eTNumInt.getText().toString(),
                            eTNumExt.getText().toString(),
                            eTColonia.getText().toString(),
                            new ApiMetodos.GetDataStringCallback() {
                                @Override
                                public void getResponse(Response<String> response) {
                                    if (response.code() != 200) {
                                        // A non-200 reply is shown through showErrorMessage with
                                        // the "Err_Mensaje" key, and no success dialog appears.
                                        apiMetodos.showErrorMessage(response, "Err_Mensaje");
                                    } else {
                                        UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog(activity,
                                                "",
                                                "Datos guardados",
                                                activity.getResources().getDrawable(R.drawable.ic_emoji_guinio),
                                                "Finalizar",
                                                null);

                                        unaOpcion001Dialog.show(FragmentActivity.class.cast(activity).getSupportFragmentManager(), "alerta");
                                    }
                                }
                            });

                }
            }
        });
    }

    public void setupPais() {

        apiMetodos.wsPaises(new ApiMetodos.GetDataPaisesCallback() {
            @Override
            public void getPaises(List<Pais> listPaises) {

                // The loop does not stop at a match; each matching country triggers setupEstado.
                for (int i = 0; i < listPaises.size(); i++) {
                    if (listPaises.get(i).getId_Pais() == usuario.getPais_Id()) {
                        eTPais.setText(listPaises.get(i).getPais());
                        setupEstado();
                    }
                }


            }
        });
    }

    public void setupEstado() {

        // Uses the stored country ID, not the matched list entry.
        apiMetodos.wsEstados(usuario.getPais_Id(), new ApiMetodos.GetDataEstadosCallback() {
            @Override
            public void getEstados(List<Estado> listEstados) {

                for (int i = 0; i < listEstados.size(); i++) {
                    if (listEstados.get(i).getId_Estado() == usuario.getEstado_Id()) {

                        eTEstado.setText(listEstados.get(i).getEstado());
                        setupMunicipio();
                    }
                }

            }
        });
    }

    public void setupMunicipio() {

        apiMetodos.wsMunicipios(usuario.getEstado_Id(),
                new ApiMetodos.GetDataMunicipiosCallback() {
                    @Override
                    public void getMunicipios(List<Municipio> listMunicipios) {
                        for (int i = 0; i < listMunicipios.size(); i++) {
                            // If no municipality matches, the field keeps its previous text.
                            if (listMunicipios.get(i).getIdMunicipio() == usuario.getMunicipio_Id()) {
                                eTMunicipio.setText(listMunicipios.get(i).getMunicipio());
                            }
                        }
                    }
                });

    }

    /**
     * Copies all four location IDs from the chosen postal code into usuario, so the later
     * validation and save use them. The genero argument becomes the postal code label text.
     */
    public void setCodigoPostal(CodigoPostal codigoPostal, String genero) {

        usuario.setCodigoPostal_Id(codigoPostal.getId_CodigoPostal());
        usuario.setPais_Id(codigoPostal.getPais_Id());
        usuario.setEstado_Id(codigoPostal.getEstado_Id());
        usuario.setMunicipio_Id(codigoPostal.getMunicipio_Id());
        tVCodigoPostal.setText("" + genero);
        eTPais.setText(codigoPostal.getPais());
        eTEstado.setText(codigoPostal.getEstado());
        eTMunicipio.setText(codigoPostal.getMunicipio());
    }

    /**
     * Country, state and municipality are always disabled; they change only through the postal
     * code choice.
     */
    public void viewsEnabled(boolean enabled) {
        tVCodigoPostal.setEnabled(enabled);

        eTPais.setEnabled(false);
        eTEstado.setEnabled(false);
        eTMunicipio.setEnabled(false);

        eTCalle.setEnabled(enabled);
        eTNumInt.setEnabled(enabled);
        eTNumExt.setEnabled(enabled);
        eTColonia.setEnabled(enabled);
    }


}
