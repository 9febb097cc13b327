/*
 * Collects a business recommendation and posts it to the server. The fields are name, branch
 * count, coverage type, country and phone, email entered twice, contact name and product. Loading
 * is chained: onCreate requests coverage types, their success requests countries, and the
 * countries' success fills the second spinner and hides the loading view. The Continuar button
 * runs isValidaciones, which marks every failing field at once, and only then calls
 * wsEmpresaRecomendada, which reads both lists by spinner position. A 200 reply shows a thank-you
 * dialog whose button closes the screen; other replies go to ApiErrorSupport.
 */
package com.telmelio.continental.menuPrincipal.perfil;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemSpinnerMonedaPaisAdapter;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.models.MonedaPais;
import com.telmelio.continental.models.TipoCobertura;
import com.telmelio.continental.services.ApiErrorSupport;
import com.telmelio.continental.services.ApiMetodos;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

public class AfiliaTuNegocioActivity extends AppCompatActivity {
    private View viewLoading;
    private TextView tVMsjCorreoRep, tVTerminosYCondiciones;
    private EditText eTEstablecimiento, eTTelefono, eTCorreo, eTCorreoRep, eTNombreContacto, eTProducto, eTNumSucursales;
    private Switch swTerminos;
    private Button btnContinuar;
    private Spinner spnPaises, spnCobertura;
    private RelativeLayout relLayEncabezado;
    private EncabezadoView encabezadoView;
    private ItemSpinnerMonedaPaisAdapter itemSpinnerMonedaPaisAdapter;
    /**
     * Both lists stay null until their request answers 200, which isValidaciones checks before any
     * send.
     */
    private List<MonedaPais> listMonedaPais;
    private List<TipoCobertura> tipoCoberturaList;
    /**
     * Holds only the coverage names, in the same order as tipoCoberturaList, so a spinner position
     * is also an index into that list.
     */
    private ArrayList tipoCoberturaArrayList;
    private ApiMetodos apiMetodos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afilia_tu_negocio);


        apiMetodos = new ApiMetodos(this);
        viewLoading = findViewById(R.id.viewLoading);
        swTerminos = findViewById(R.id.swTerminos);
        btnContinuar = findViewById(R.id.btnContinuar);
        spnPaises = findViewById(R.id.spnPaises);
        eTProducto = findViewById(R.id.eTProducto);
        eTNombreContacto = findViewById(R.id.eTNombreContacto);
        eTCorreo = findViewById(R.id.eTCorreo);
        eTCorreoRep = findViewById(R.id.eTCorreoRep);
        tVMsjCorreoRep = findViewById(R.id.tVMsjCorreoRep);
        eTTelefono = findViewById(R.id.eTTelefono);
        eTNumSucursales = findViewById(R.id.eTNumSucursales);
        eTEstablecimiento = findViewById(R.id.eTEstablecimiento);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        tVTerminosYCondiciones = findViewById(R.id.tVTerminosYCondiciones);
        spnCobertura = findViewById(R.id.spnCobertura);

        // Html.fromHtml renders the notice title in bold; tapping the text opens the URL from the
        // urlTerminosYCondiciones string in a viewer app.
        tVTerminosYCondiciones.setText(Html.fromHtml("He le\u00eddo y estoy de acuerdo con los t\u00e9rminos del <b>" +
                "Aviso de Privacidad" +
                "</b>."));
        tVTerminosYCondiciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(getResources().getString(R.string.urlTerminosYCondiciones));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The loading view is shown only for a valid form; a failed check hides it so the
                // user can correct the marked fields.
                if (isValidaciones()) {
                    showHideLoading(true);
                    wsEmpresaRecomendada();
                } else {
                    showHideLoading(false);
                }
            }
        });

        setupEncabezadoView();
        setupSpnCobertura();
    }

    public boolean isValidaciones() {
        boolean fl_validado = true;

        // Earlier error marks are cleared first, so after this call only the fields that fail now
        // are flagged.
        eTEstablecimiento.setError(null);
        eTTelefono.setError(null);
        eTCorreo.setError(null);
        tVMsjCorreoRep.setVisibility(View.GONE);
        eTCorreoRep.setError(null);
        eTNombreContacto.setError(null);
        swTerminos.setError(null);
        eTNumSucursales.setError(null);

        if (eTEstablecimiento.getText().toString().equals("")) {
            eTEstablecimiento.setError("Ingresa los datos");
            fl_validado = false;
        }

        if (eTTelefono.getText().toString().equals("")) {
            eTTelefono.setError("Ingresa los datos");
            fl_validado = false;
        }

        if (eTCorreo.getText().toString().equals("")) {
            eTCorreo.setError("Ingresa los datos");
            fl_validado = false;
        } else {
            Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            Matcher matcher = pattern.matcher(eTCorreo.getText().toString());
            if (!matcher.find()) {
                eTCorreo.setError("El correo electrónico no es valido");
                fl_validado = false;
            }
        }

        if (eTCorreoRep.getText().toString().equals("")) {
            eTCorreoRep.setError("Ingresa los datos");
            fl_validado = false;
        }
        // The two emails are compared even when empty; two empty fields count as equal, so only
        // their own empty checks fail and the mismatch message stays hidden.
        if (!eTCorreo.getText().toString().equals(eTCorreoRep.getText().toString())) {
            tVMsjCorreoRep.setVisibility(View.VISIBLE);
            fl_validado = false;
        } else {
            tVMsjCorreoRep.setVisibility(View.GONE);
        }

        if (eTNombreContacto.getText().toString().equals("")) {
            eTNombreContacto.setError("Ingresa los datos");
            fl_validado = false;
        }

        // El número de sucursales se convierte a entero al enviar
        if (eTNumSucursales.getText().toString().equals("")) {
            eTNumSucursales.setError("Ingresa los datos");
            fl_validado = false;
        }

        // Switch is a TextView, so it can show the same error mark as the text fields.
        if (swTerminos.isChecked() == false) {
            swTerminos.setError("Necesita aceptar el aviso de privacidad");
            fl_validado = false;
        }

        // Without both lists (a request failed) there is no coverage or country to send.
        if (tipoCoberturaList == null || listMonedaPais == null) {
            fl_validado = false;
        }

        return fl_validado;
    }

    public void setupSpnCobertura(){
        // Countries are requested only after coverage types arrive with 200. If coverage fails,
        // listMonedaPais stays null, validation refuses to send, and this chain never hides the
        // loading view.
        apiMetodos.wsTiposCobertura(new ApiMetodos.GetDataObjetoTipoCobertura() {
            @Override
            public void getResponse(Response<List<TipoCobertura>> response) {
                if(response.code() == 200){
                    tipoCoberturaList = response.body();

                    tipoCoberturaArrayList = new ArrayList();
                    // Copies each coverage name into the parallel list that the spinner displays.
                    for(int i=0; i<tipoCoberturaList.size();i++){
                        tipoCoberturaArrayList.add(tipoCoberturaList.get(i).getTipoCobertura());
                    }

                    ArrayAdapter adapter = new ArrayAdapter(AfiliaTuNegocioActivity.this, android.R.layout.simple_list_item_1, tipoCoberturaArrayList);
                    spnCobertura.setAdapter(adapter);

                    setupSpnPaises();
                }
            }
        });
    }

    public void setupEncabezadoView() {
        encabezadoView = new EncabezadoView(this, "Afilia tu negocio", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        relLayEncabezado.addView(encabezadoView.getView());
    }

    public void setupSpnPaises() {
        apiMetodos.wsGetCodigosPaises(new ApiMetodos.GetDataMonedaPaisListCallback() {
            @Override
            public void getResponse(Response<List<MonedaPais>> response) {

                if (response.code() == 200) {
                    listMonedaPais = response.body();

                    itemSpinnerMonedaPaisAdapter = new ItemSpinnerMonedaPaisAdapter(listMonedaPais, AfiliaTuNegocioActivity.this);
                    spnPaises.setAdapter(itemSpinnerMonedaPaisAdapter);

                    // The loading view is hidden only here, once both lists have arrived.
                    showHideLoading(false);

                }
            }
        });
    }

    public void wsEmpresaRecomendada() {
        // Prefixes the selected country's phone code to the typed number; for a phone code of 52
        // and "5512345678", the result is "+525512345678".
        String movil = "+" + listMonedaPais.get(spnPaises.getSelectedItemPosition()).getPhoneCode() + eTTelefono.getText().toString();

        apiMetodos.wsEmpresaRecomendada(
                eTEstablecimiento.getText().toString(),
                Integer.parseInt(eTNumSucursales.getText().toString()),
                tipoCoberturaList.get(spnCobertura.getSelectedItemPosition()).getTipoCobertura_Id(),
                movil,
                eTCorreo.getText().toString(),
                eTNombreContacto.getText().toString(),
                eTProducto.getText().toString(),
                new ApiMetodos.GetDataStringCallback() {
                    @Override
                    public void getResponse(Response<String> response) {
                        if (response.code() == 200) {
                            // On success, a one-option dialog thanks the user, and its Continuar
                            // button finishes the activity.
                            UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog(AfiliaTuNegocioActivity.this, "Gracias por compartir los datos", "Nos pondremos en contacto a la brevedad posible", getResources().getDrawable(R.drawable.ic_emoji_feliz),
                                    "Continuar", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                            unaOpcion001Dialog.show(getSupportFragmentManager(), "dialog");
                        } else {
                            try {
                                // The raw error body text is passed to ApiErrorSupport; reading
                                // the body can throw, and that exception is caught and logged.
                                ApiErrorSupport.showError(response.errorBody().string(), "", AfiliaTuNegocioActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for success and error alike, so the loading view started by the
                        // button is removed whenever this callback runs.
                        showHideLoading(false);
                    }
                }
        );

    }

    public void showHideLoading(boolean mostrar) {
        // true makes viewLoading visible; false sets it to GONE, which also frees its layout
        // space.
        if (mostrar == true) {
            viewLoading.setVisibility(View.VISIBLE);
        } else {
            viewLoading.setVisibility(View.GONE);
        }
    }


}
