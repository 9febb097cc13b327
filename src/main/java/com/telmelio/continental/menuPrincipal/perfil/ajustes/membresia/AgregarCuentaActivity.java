/*
 * Form for inviting an additional account: name, surname, the e-mail entered twice, and an
 * optional phone whose country prefix comes from a spinner. onCreate binds the views, wires the
 * send button, builds the header and requests the country list. A successful country reply fills
 * the spinner and calls mostrarLoading(false). Pressing send runs validaciones and, if it passes,
 * wsAddUsuarioAdicional, which posts the data and shows either a success dialog leading to
 * MembresiaActivity or the server's "Error" text. Back and the header both return to
 * MembresiaActivity and finish this screen.
 */
package com.telmelio.continental.menuPrincipal.perfil.ajustes.membresia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemSpinnerMonedaPaisAdapter;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.models.MonedaPais;
import com.telmelio.continental.services.ApiMetodos;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class AgregarCuentaActivity extends AppCompatActivity {

    /**
     * Shown by mostrarLoading(true) in place of the form card and the send button.
     */
    private View viewLoading;
    private RelativeLayout relLayEncabezado;
    private EncabezadoView encabezadoView;

    private CardView cVContent;
    private EditText eTNombre,eTApellido,eTCorreo,eTTelefono,eTCorreoRep;
    private Button btnEnviarInvitacion;
    private Spinner spnPaises;
    /**
     * Filled from the country-list response and handed to the spinner adapter, so a selected
     * spinner position indexes it directly.
     */
    private List<MonedaPais> listMonedaPais;
    private ItemSpinnerMonedaPaisAdapter itemSpinnerMonedaPaisAdapter;
    private ApiMetodos apiMetodos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_cuenta);

        cVContent=findViewById(R.id.cVContent);
        viewLoading=findViewById(R.id.viewLoading);
        relLayEncabezado=findViewById(R.id.relLayEncabezado);
        eTNombre=findViewById(R.id.eTNombreAgregarCuentaAct);
        eTApellido=findViewById(R.id.eTPrimerApellidoAgregarCuentaAct);
        eTCorreo=findViewById(R.id.eTCorreoAgregarCuentaAct);
        eTTelefono=findViewById(R.id.eTNumeroCelAgregarCuentaAct);
        btnEnviarInvitacion=findViewById(R.id.btnAceptarAgregarCuentaAct);
        eTCorreoRep=findViewById(R.id.eTCorreoRep);
        spnPaises=findViewById(R.id.spn_paises);

        apiMetodos=new ApiMetodos(this);

        btnEnviarInvitacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while validation runs and the request is started, then
                // enabled again straight after.
                btnEnviarInvitacion.setEnabled(false);
                if(validaciones()){
                    wsAddUsuarioAdicional();
                }
                btnEnviarInvitacion.setEnabled(true);
            }
        });

        setupEncabezadoView();
        wsGetCodigosPaises();
    }

    /**
     * Switches between the form (card plus send button) and the loading view; each call makes
     * exactly one of the two visible.
     */
    public void mostrarLoading(boolean mostrar){
        if(mostrar){
            btnEnviarInvitacion.setVisibility(View.GONE);
            cVContent.setVisibility(View.GONE);
            viewLoading.setVisibility(View.VISIBLE);
        }else{
            btnEnviarInvitacion.setVisibility(View.VISIBLE);
            cVContent.setVisibility(View.VISIBLE);
            viewLoading.setVisibility(View.GONE);
        }
    }


    /*************************************************************
     * Lista de paises para el spinner
     *************************************************************/
    public void wsGetCodigosPaises(){
        apiMetodos.wsGetCodigosPaises(new ApiMetodos.GetDataMonedaPaisListCallback() {
            @Override
            public void getResponse(Response<List<MonedaPais>> response) {
                // Only a 200 reply fills the spinner and hides the loading view. Any other code
                // leaves listMonedaPais, the adapter and the loading state unchanged.
                if (response.code() == 200) {
                    listMonedaPais=response.body();
                    itemSpinnerMonedaPaisAdapter=new ItemSpinnerMonedaPaisAdapter(listMonedaPais, AgregarCuentaActivity.this);
                    spnPaises.setAdapter(itemSpinnerMonedaPaisAdapter);
                    mostrarLoading(false);
                }
            }
        });
    }


    /*************************************************************
     * Validaciones
     *************************************************************/
    public boolean validaciones(){
        eTNombre.setError(null);
        eTApellido.setError(null);
        eTCorreo.setError(null);
        eTCorreoRep.setError(null);

        boolean validaciones=true,mail_valid=true;

        if(eTNombre.getText().toString().equals("")){
            eTNombre.setError("Ingresa los datos");
            validaciones=false;
        }
        if(eTApellido.getText().toString().equals("")){
            eTApellido.setError("Ingresa los datos");
            validaciones=false;
        }
        if(eTCorreo.getText().toString().equals("")){
            eTCorreo.setError("Ingresa los datos");
            validaciones=false;
            mail_valid=false;
        }else if(!Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(eTCorreo.getText().toString()).find()){
            eTCorreo.setError("El correo electrónico no es valido");
            validaciones=false;
            mail_valid=false;
        }
        if(mail_valid){
            if(!eTCorreo.getText().toString().equals(eTCorreoRep.getText().toString())){
                eTCorreoRep.setError("El correo electrónico no coincide");
                validaciones=false;
            }
        }

        return validaciones;
    }


    /*************************************************************
     * WS agregar cuenta secundaria
     *************************************************************/
    public void wsAddUsuarioAdicional(){
        mostrarLoading(true);
        ApiMetodos apiMetodos=new ApiMetodos(this);
        String codigo="";


        // Phone is optional, and an empty field sends "" as the number. Otherwise the selected
        // country's phone code is prefixed with "+", so code 51 and "987654321" become
        // "+51987654321".
        if(!eTTelefono.getText().toString().equals("")){
            int pos=spnPaises.getSelectedItemPosition();
            MonedaPais monedaPais=listMonedaPais.get(pos);
            codigo="+"+monedaPais.getPhoneCode()+eTTelefono.getText().toString();
        }

        apiMetodos.wsAddUsuarioAdicional(
            eTNombre.getText().toString(),
            eTApellido.getText().toString(),
            eTCorreo.getText().toString(),
            codigo,
            new ApiMetodos.GetDataStringCallback() {
                @Override
                public void getResponse(Response<String> response) {
                    if (response.code() == 200) {
                        // Fields are emptied once the invitation succeeds, before the dialog is
                        // shown.
                        limpiarCampos();
                        Drawable imgEmoji= getResources().getDrawable(R.drawable.ic_emoji_feliz);
                        View.OnClickListener onClickListener=new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(AgregarCuentaActivity.this, MembresiaActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        };
                        new UnaOpcion001Dialog(AgregarCuentaActivity.this,"Invitación enviada","Se ha enviado un correo con la invitación", imgEmoji,"Continuar", onClickListener)
                                .show(getSupportFragmentManager(), "alerta");
                    }else{
                        // A non-200 reply is read as a JSON body whose "Error" field becomes the
                        // warning text. If the body cannot be read or parsed, the exception is
                        // only printed and no dialog appears.
                        try {
                            String convertetToString=response.errorBody().string();
                            JSONObject jsonObject=new JSONObject(convertetToString);

                            new UnaOpcion001Dialog(AgregarCuentaActivity.this,"Advertencia",jsonObject.getString("Error"),getResources().getDrawable(R.drawable.ic_emoji_meh),"Aceptar",null)
                                    .show(getSupportFragmentManager(), "alerta");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after both branches, including a failed parse, so the form is shown
                    // again whatever the reply was.
                    mostrarLoading(false);
                }
            });
    }

    /**
     * Empties all five text inputs; the spinner selection is kept.
     */
    public void limpiarCampos(){
        eTCorreo.setText("");
        eTApellido.setText("");
        eTNombre.setText("");
        eTTelefono.setText("");
        eTCorreoRep.setText("");
    }


    /*************************************************************
     * configura encabezado
     *************************************************************/
    @Override
    public void onBackPressed() {
        // Back opens MembresiaActivity and finishes this activity instead of just popping it, the
        // same as the header's back action.
        Intent intent=new Intent(this, MembresiaActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the header titled "Nuevo familiar" and adds its view to the header container.
     */
    public void setupEncabezadoView(){
        encabezadoView=new EncabezadoView(this, "Nuevo familiar", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AgregarCuentaActivity.this, MembresiaActivity.class);
                startActivity(intent);
                finish();
            }
        });
        relLayEncabezado.addView(encabezadoView.getView());
    }


}
