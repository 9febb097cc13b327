/*
 * Screen where a newly registered user types the activation code sent by email. The accept button
 * checks that the field is not empty, then ws sends the code. On a 200 response with exito equal
 * to 1, it marks the "usuario" preferences as active and opens membership activation; any other
 * exito shows the server's message. The resend link asks the server to send the code again. The
 * loading view is shown before each request and hidden in each callback. Pressing back clears both
 * the "inicioSesion" and "usuario" preferences and returns to login, which ends the session.
 */
package com.telmelio.continental.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.login.activarMembresia.ActivarMembresiaActivity;
import com.telmelio.continental.models.responses.ValidarEmailRESPONSE;
import com.telmelio.continental.services.ApiMetodos;

import retrofit2.Response;

public class ActivarCuentaActivity extends AppCompatActivity {

    private Button btnAceptar;
    private TextView tVReenviarCorreo;
    private EditText eTCodigo;
    private ApiMetodos apiMetodos;
    private TextView tVCorreo;
    private View viewLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activar_cuenta);

        apiMetodos = new ApiMetodos(this);

        //Asignar Views
        eTCodigo = findViewById(R.id.eTCodigoActivarCuentaAct);
        btnAceptar = findViewById(R.id.btnAceptarActivarCuentaAct);
        tVReenviarCorreo = findViewById(R.id.tVReenviarCorreoActivarCuentaAct);
        tVCorreo = findViewById(R.id.tVCorreo);
        viewLoading = findViewById(R.id.viewLoading);

        // Only the second line is underlined as a link, but the whole TextView is clickable.
        String textoReenviaCodigo = "¿No recibiste el código?<br><u>Reenviar código</u>";
        tVReenviarCorreo.setText(Html.fromHtml(textoReenviaCodigo));

        setListeners();
        setearCorreo();
        // The loading view starts hidden and is shown only while a request is pending.
        mostrarLoading(false);
    }

    public void mostrarLoading(boolean mostrar){
        if (mostrar){
            viewLoading.setVisibility(View.VISIBLE);
        }else {
            viewLoading.setVisibility(View.GONE);
        }
    }

    /***
     * Validaciones para la activacion de la cuenta
     * */
    public boolean validaciones(){
        boolean isCorrecto = true;

        if(eTCodigo.getText().toString().equals("")){
            eTCodigo.setError("Ingresa tu código de activación");
            isCorrecto = false;
        }

        return isCorrecto;
    }

    public void ws(){
        mostrarLoading(true);
        apiMetodos.wsValidaEmail(eTCodigo.getText().toString(), new ApiMetodos.GetDataValidarEmailRESPONSECallback() {
            @Override
            public void getResponse(Response<ValidarEmailRESPONSE> response) {
                if(response.code() == 200){
                    // On a 200 the body is read twice, so it is assumed to be non-null.
                    if(response.body().getExito() == 1){
                        SharedPreferences spUsuario = getSharedPreferences("usuario", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorUsuario = spUsuario.edit();
                        editorUsuario.putBoolean("activo", true); //En true para que ya no se muestre esta pantalla y se vaya al menu de membresia como tal.
                        editorUsuario.apply();
                        // The commit after apply writes the same edits synchronously, so the flag
                        // is on disk before this screen finishes.
                        editorUsuario.commit();

                        Intent i = new Intent(ActivarCuentaActivity.this, ActivarMembresiaActivity.class);
                        // The next screen receives showInvitado set to true.
                        i.putExtra("showInvitado", true);
                        startActivity(i);
                        // Finishing here keeps back from returning to the code screen.
                        finish();
                    } else {
                        new UnaOpcion001Dialog(
                                ActivarCuentaActivity.this,
                                "Advertencia",
                                response.body().getErr_Mensaje(),
                                getResources().getDrawable(R.drawable.ic_emoji_meh),
                                "Aceptar",
                                null
                        ).show(getSupportFragmentManager(), "advertencia");
                    }
                }
                // Runs for every status code, so a non-200 response hides the loading view without
                // showing any message.
                mostrarLoading(false);
            }
        });
    }

    /**
     * Does not show the loading view itself; the resend link's click listener shows it before
     * calling this method.
     */
    public void wsReenviarCorreo(){
        apiMetodos.wsReenviaCodigoActivacion(new ApiMetodos.GetDataStringCallback() {
            @Override
            public void getResponse(Response<String> response) {
                // On a 200 the response body is the text shown in the dialog.
                if (response.code() == 200) {
                    new UnaOpcion001Dialog(
                            ActivarCuentaActivity.this,
                            "¡Hecho!",
                            response.body(),
                            getResources().getDrawable(R.drawable.ic_emoji_guinio),
                            "Aceptar",
                            null
                    ).show(getSupportFragmentManager(), "hecho");
                }

                mostrarLoading(false);
            }
        });
    }

    private void setListeners(){
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When validation fails, the field's error is shown and no request is sent.
                if(validaciones()){
                    ws();
                }
            }
        });

        tVReenviarCorreo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarLoading(true);
                wsReenviarCorreo();
            }
        });
    }

    /*Cerrar sesion*/
    @Override
    public void onBackPressed() {
        // Clearing inicioSesion also removes the refresh token that LoginActivity stores there, so
        // the next login cannot be automatic.
        SharedPreferences spInicioSesion = getSharedPreferences("inicioSesion", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorInicioSesion = spInicioSesion.edit();
        editorInicioSesion.clear();
        editorInicioSesion.commit();

        //Borrar shared de usuario
        SharedPreferences spUsuario = getSharedPreferences("usuario", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUsuario = spUsuario.edit();
        editorUsuario.clear();
        editorUsuario.commit();

        // The login screen is started with no extras, and the cleared inicioSesion values make it
        // skip the refresh-token login.
        Intent i = new Intent(ActivarCuentaActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    public void setearCorreo(){
        SharedPreferences spInicioSesion = getSharedPreferences("inicioSesion", Context.MODE_PRIVATE);
        // Shows the address stored under correoElectronico, or an empty string if there is none.
        tVCorreo.setText(spInicioSesion.getString("correoElectronico", ""));
    }
}
