/*
 * Lets a user ask for a password-reset email. The send button runs validaciones, and only when it
 * returns true does wsRestablecerPass send the address through ApiMetodos. A 200 response opens a
 * dialog whose button leads to LoginActivity; any other code is passed to
 * ApiMetodos.showErrorMessage. The back key and the header's back action both call
 * goToLoginFragment. That method starts LoginActivity and finishes this screen, so the app never
 * falls back to whatever screen lies under this one in the stack.
 */
package com.telmelio.continental.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.services.ApiMetodos;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

public class RecuperarCuentaActivity extends AppCompatActivity {

    private EncabezadoView encabezadoView;
    private RelativeLayout relLayEncabezado;
    private Button btnEnviar;
    private EditText eTCorreo, eTCorreoRep;
    private View viewLoading;
    private TextView tVMsj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_cuenta);

        tVMsj = findViewById(R.id.tVMsj);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        btnEnviar = findViewById(R.id.btnEnviarRecuperarCuentaAct);
        eTCorreoRep = findViewById(R.id.eTCorreoRep);
        eTCorreo = findViewById(R.id.eTCorreoRecuperarCuentaAct);
        viewLoading = findViewById(R.id.viewLoading);

        // Validation comes first, so an empty, malformed or mismatched address never reaches the
        // service.
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validaciones()) {
                    wsRestablecerPass();
                }
            }
        });

        // This must run after relLayEncabezado is assigned, because setupEncabezadoView adds the
        // header view into it.
        setupEncabezadoView();
    }

    /*---------metodos generales------*/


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

    /**
     * valida el correo
     * */

    public boolean validaciones(){
        // Every check runs even after one fails, so all problems are marked in one pass; isValido
        // can only go from true to false.
        boolean isValido = true;
        if (eTCorreo.getText().toString().equals("")){
            eTCorreo.setError("Ingresa tu correo electrónico");
            isValido = false;
        } else {
            Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            Matcher mather = pattern.matcher(eTCorreo.getText().toString());
            if (!mather.find()) {
                eTCorreo.setError("El correo electrónico no es valido");
                isValido = false;
            }
        }
        if (!eTCorreo.getText().toString().equals(eTCorreoRep.getText().toString())){
            tVMsj.setVisibility(View.VISIBLE);
            isValido = false;
        }else{
            tVMsj.setVisibility(View.GONE);
        }
        return isValido;
    }

    /**
     * Llamada al metodo que restablece la contraseña
     * */

    public void wsRestablecerPass(){
        // The loading view is hidden again after any response code, but the confirmation dialog
        // appears only on 200; other codes show the server's error.
        mostrarLoading(true);
        // The address is read again from eTCorreo, which is the same text validaciones just
        // checked.
        new ApiMetodos(this).wsRestablecerPass(eTCorreo.getText().toString(), new ApiMetodos.GetDataStringCallback() {
            @Override
            public void getResponse(Response<String> response) {

                if (response.code() == 200){
                    new UnaOpcion001Dialog(RecuperarCuentaActivity.this,
                            "Listo",
                            "Se ha enviado un correo con los pasos a seguir para restablecer tu contraseña",
                            getResources().getDrawable(R.drawable.ic_emoji_guinio),
                            "Finalizar",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A new LoginActivity is started and this screen is finished,
                                    // so the reset form is not left on the back stack.
                                    Intent intent = new Intent(RecuperarCuentaActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .show(getSupportFragmentManager(), "hecho");
                } else {
                    new ApiMetodos(RecuperarCuentaActivity.this).showErrorMessage(response, "Error");
                }
                mostrarLoading(false);
            }
        });
    }

    /**
     * Metodo que cambia de activity
     * */

    public void goToLoginFragment(){
        Intent intent = new Intent(RecuperarCuentaActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * metodo onBackPressed para regresar inicio de sesion
     */

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back always goes to login through
        // goToLoginFragment rather than using the default pop.
        goToLoginFragment();
    }

    /*-----Implementacion del encabezado---*/

    public void setupEncabezadoView(){
        // The header has an empty title. Its click listener does the same as the back key, so both
        // exits lead to LoginActivity.
        encabezadoView = new EncabezadoView(this, "", true,
                                            new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLoginFragment();
            }
        });
        relLayEncabezado.addView(encabezadoView.getView());

    }

}
