/*
 * A form for recommending a company. It takes a company name, a contact person, a phone number
 * with a country code picked from a spinner, an email typed twice, and a terms switch. onCreate
 * loads the country codes into the spinner through wsGetCodigosPaises. The accept button runs
 * validaciones and, only if that passes, wsAfiliarEmpresa. That call reads the phone code from
 * listMonedaPais at the spinner's selected position, so the list and the spinner must come from
 * the same response. On success the form is cleared and a dialog leads to MainActivity; on failure
 * a warning dialog shows the server's "Error" text when it can be read. Tapping the terms text
 * opens the terms-and-conditions URL from string resources with an ACTION_VIEW intent.
 */
package com.telmelio.continental.login.activarMembresia.recomiendanosTuEmpresa;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemSpinnerMonedaPaisAdapter;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.models.MonedaPais;
import com.telmelio.continental.services.ApiErrorSupport;
import com.telmelio.continental.services.ApiMetodos;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class AfiliarEmpresaActivity extends AppCompatActivity {

    /**
     * One instance serves both the country-code request and the submission. It is created in
     * onCreate before either call can run.
     */
    private ApiMetodos apiMetodos;

    private RelativeLayout relLayEncabezado;
    private Button btnAceptar;
    private EncabezadoView encabezadoView;
    private EditText eTNombreEmpresa, eTPersonaResponsable, eTTelefono, eTCorreo, eTCorreoRep;
    private Switch swTerminos;
    private TextView tVTerminos, tVMsjCorreoRep;
    private Spinner spinner;
    private ItemSpinnerMonedaPaisAdapter itemSpinnerMonedaPaisAdapter;
    private View viewLoading;
    /**
     * This list is set only by a 200 response to wsGetCodigosPaises. The spinner adapter is built
     * from this same list, so a spinner position is also a valid index into it. Until then the
     * list is null and the spinner is empty.
     */
    private List<MonedaPais> listMonedaPais;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afiliar_empresa);

        apiMetodos = new ApiMetodos(this);

        tVMsjCorreoRep = findViewById(R.id.tVMsjCorreoRep);
        eTCorreoRep = findViewById(R.id.eTCorreoRep);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        eTNombreEmpresa = findViewById(R.id.eTNombreEmpresaAfiliarEmpresaAct);
        eTTelefono = findViewById(R.id.eTTelefonoAfiliarEmpresaAct);
        eTPersonaResponsable = findViewById(R.id.eTPersonaResponsableAfiliarEmpresaAct);
        btnAceptar = findViewById(R.id.btnAceptarAfiliarEmpresaAct);
        eTCorreo = findViewById(R.id.eTCorreoAfiliarEmpresaAct);
        swTerminos = findViewById(R.id.swTerminos);
        tVTerminos = findViewById(R.id.tVTerminosAfiliarEmpresaAct);
        viewLoading = findViewById(R.id.viewLoading);
        spinner = findViewById(R.id.spnAfiliarEmpresaAct);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validaciones()){
                    wsAfiliarEmpresa();
                }
            }
        });

        tVTerminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri link = Uri.parse(getResources().getString(R.string.urlTerminosYCondiciones));
                Intent intent = new Intent(Intent.ACTION_VIEW, link);
                startActivity(intent);
            }
        });

        // The codes arrive asynchronously. The INVALID_POSITION check in validaciones stops a
        // submission made before the spinner has any items.
        wsGetCodigosPaises();
        setupEncabezadoView();
    }


    /*------------llamadas a servicios web------------------*/

    /**
     * Llamada a servicio web y respuesta del metodo que obtiene la lista de codigos de paises para el spinner
     * */

    public void wsGetCodigosPaises(){
        apiMetodos.wsGetCodigosPaises(new ApiMetodos.GetDataMonedaPaisListCallback() {
            @Override
            public void getResponse(Response<List<MonedaPais>> response) {

                if(response.code()==200){
                    listMonedaPais = response.body();

                    itemSpinnerMonedaPaisAdapter = new ItemSpinnerMonedaPaisAdapter(listMonedaPais, AfiliarEmpresaActivity.this);
                    spinner.setAdapter(itemSpinnerMonedaPaisAdapter);
                }
            }
        });
    }

    /**
     * Metodo de validaciones
     * */

    public boolean validaciones(){
        // As in the reset screen, every field is checked in one pass, so all errors are marked
        // together.
        boolean isValid = true;

        if (eTCorreo.getText().toString().equals("")){
            eTCorreo.setError("Ingresa los datos");
            isValid = false;
        }else {
            Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            Matcher mather = pattern.matcher(eTCorreo.getText().toString());
            if (!mather.find()) {
                eTCorreo.setError("El correo electrónico no es valido");
                isValid = false;
            }
        }
        // Exact, case-sensitive match between the two email fields. A mismatch shows
        // tVMsjCorreoRep instead of a field error.
        if (!eTCorreo.getText().toString().equals(eTCorreoRep.getText().toString())){
            tVMsjCorreoRep.setVisibility(View.VISIBLE);
            isValid = false;
        }else{
            tVMsjCorreoRep.setVisibility(View.GONE);
        }
        if (eTNombreEmpresa.getText().toString().equals("")){
            eTNombreEmpresa.setError("Favor de ingresar datos");
            isValid = false;
        }
        if (eTPersonaResponsable.getText().toString().equals("")){
            eTPersonaResponsable.setError("Favor de ingresar datos");
            isValid = false;
        }
        // Only the length is checked here. "5512345678" passes, but "55 1234 5678" has 12
        // characters and is rejected. The spinner check is reached only when the number itself
        // passed.
        if (eTTelefono.getText().toString().equals("")){
            eTTelefono.setError("Favor de ingresar datos");
            isValid = false;
        } else if (eTTelefono.getText().toString().length() != 10){
            eTTelefono.setError("Deben ser 10 dígitos");
            isValid = false;
        } else if (spinner.getSelectedItemPosition() == Spinner.INVALID_POSITION){
            // No country code to choose until wsGetCodigosPaises fills the spinner.
            eTTelefono.setError("Elige el código de país");
            isValid = false;
        }
        // Switch is a TextView, so setError marks it directly. wsLimpiarDatos clears this mark
        // after a successful send.
        if (!swTerminos.isChecked()){
            swTerminos.setError("Necesitas aceptar los términos y condiciones");
            isValid = false;
        }

        return isValid;
    }

    /**
     * Llamada al metodo y respuesta que envía correo con datos de la empresa afiliada
     * */

    public void wsAfiliarEmpresa(){
        mostrarLoading(true);
        // The phone sent is "+", then the selected code, then the typed digits. With code 52 and
        // "5512345678" that gives "+525512345678". validaciones has already made sure a spinner
        // item is selected.
        apiMetodos.wsRecomendarEmpresa(eTNombreEmpresa.getText().toString(),
                eTPersonaResponsable.getText().toString(),
                "+" + listMonedaPais.get(spinner.getSelectedItemPosition()).getPhoneCode() + eTTelefono.getText().toString(),
                eTCorreo.getText().toString(),
                new ApiMetodos.GetDataStringCallback() {
                    @Override
                    public void getResponse(Response<String> response) {

                        // On a non-200 code the error body is read as a JSON object, and its
                        // "Error" text is shown. If the body is not JSON or lacks "Error", the
                        // default text is shown; if it cannot be read, no dialog appears.
                        if (response.code() != 200){
                            try {
                                String utf = response.errorBody().string();

                                JSONObject jsonObject = new JSONObject(utf);
                                new UnaOpcion001Dialog(AfiliarEmpresaActivity.this,
                                        "Advertencia",
                                        jsonObject.getString("Error"),
                                        getResources().getDrawable(R.drawable.ic_emoji_meh),
                                        "Aceptar", null).show(getSupportFragmentManager(), "advertencia");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ApiErrorSupport.showError("", "Advertencia", AfiliarEmpresaActivity.this);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // The form is cleared before the dialog opens, so the fields are
                            // already empty behind it. The spinner selection is not reset.
                            wsLimpiarDatos();
                            Drawable emoji = getResources().getDrawable(R.drawable.ic_emoji_feliz);

                            new UnaOpcion001Dialog(AfiliarEmpresaActivity.this,
                                    "Gracias por compartir los datos",
                                    "Nos pondremos en contacto a la brevedad posible",
                                    emoji,
                                    "Continuar",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(AfiliarEmpresaActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show(getSupportFragmentManager(), "hecho");
                        }
                        // This runs after both branches, including the IOException path where no
                        // dialog appears.
                        mostrarLoading(false);
                    }
                });
    }

    /**
     * Limpia los datos en los edittext
     * */

    public void wsLimpiarDatos(){
        // This clears only the inputs and the terms switch. setError(null) removes the terms error
        // left by an earlier failed validation, which unchecking the switch does not do.
        eTTelefono.setText("");
        eTPersonaResponsable.setText("");
        eTNombreEmpresa.setText("");
        eTCorreo.setText("");
        eTCorreoRep.setText("");
        swTerminos.setChecked(false);
        swTerminos.setError(null);
    }

    /*-----------------metodos del activity-------------*/

    /**
     * muestra el view loading
     * */

    public void mostrarLoading(boolean isEnabled){
        if (isEnabled){
            viewLoading.setVisibility(View.VISIBLE);
        }else {
            viewLoading.setVisibility(View.GONE);
        }
    }

    /*-----------implementacion del encabezado-------------*/

    public void setupEncabezadoView(){
        // The "\n" splits the header title over two lines. Its back action finishes the activity
        // and returns to the previous screen.
        encabezadoView = new EncabezadoView(this, "Recomiéndanos\ntu empresa", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relLayEncabezado.addView(encabezadoView.getView());
    }
}
