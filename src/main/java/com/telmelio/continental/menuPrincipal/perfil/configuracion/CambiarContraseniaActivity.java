/*
 * Screen with three password fields. validaciones checks them on the device, then wsCambioPassword
 * sends the current and new passwords through ApiMetodos and shows a loading overlay until the
 * reply arrives. A non-200 reply goes to ApiErrorSupport. A 200 stores the new password and shows
 * a dialog whose button restarts the task at MainActivity.
 */
package com.telmelio.continental.menuPrincipal.perfil.configuracion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.services.ApiErrorSupport;
import com.telmelio.continental.services.ApiMetodos;

import retrofit2.Response;

/**
 * Changes the password (forced after a login with a temporary one, or from MiInformacion). On
 * success the new password is stored for the silent re-login and the app goes on to MainActivity.
 */
public class CambiarContraseniaActivity extends AppCompatActivity {

    private EditText eTActual, eTNueva, eTNuevaRep;
    private View viewLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambiar_contrasenia);
        eTActual = findViewById(R.id.eTContraseniaActual);
        eTNueva = findViewById(R.id.eTContraseniaNueva);
        eTNuevaRep = findViewById(R.id.eTContraseniaNuevaRep);
        viewLoading = findViewById(R.id.viewLoading);
        // Hidden at start; only wsCambioPassword shows it, and its callback hides it again.
        viewLoading.setVisibility(View.GONE);
        findViewById(R.id.btnGuardar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when every check passes. The repeated field is not
                // sent, because validaciones has already compared it.
                if (validaciones()) wsCambioPassword(eTActual.getText().toString(), eTNueva.getText().toString());
            }
        });
        ((RelativeLayout) findViewById(R.id.relLayEncabezado)).addView(new EncabezadoView(this, "Cambiar contraseña", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).getView());
    }

    public boolean validaciones() {
        boolean isValido = true;
        // The loop does not stop at the first empty field, so every missing field gets its own
        // error in one pass.
        for (EditText eT : new EditText[]{eTActual, eTNueva, eTNuevaRep}) {
            if (eT.getText().toString().equals("")) {
                eT.setError("Campo obligatorio");
                isValido = false;
            }
        }
        // This check runs even when fields are empty. Two empty new fields count as equal, so only
        // the empty-field errors appear, while "abc" against "abd" flags the repeat field.
        if (!eTNueva.getText().toString().equals(eTNuevaRep.getText().toString())) {
            eTNuevaRep.setError("Las contraseñas no coinciden");
            isValido = false;
        }
        return isValido;
    }

    /**
     * nueva is final because the anonymous callback below captures it and stores it after a
     * success.
     */
    public void wsCambioPassword(String actual, final String nueva) {
        viewLoading.setVisibility(View.VISIBLE);
        new ApiMetodos(this).wsCambioPassword(actual, nueva, new ApiMetodos.GetDataStringCallback() {
            @Override
            public void getResponse(Response<String> response) {
                // The overlay is hidden before either branch runs, so it never stays up after a
                // reply.
                viewLoading.setVisibility(View.GONE);
                if (response.code() != 200) {
                    try {
                        // Reading the error body can throw an IOException. That, and any failure
                        // inside showError, is caught and only logged.
                        ApiErrorSupport.showError(response.errorBody().string(), "", CambiarContraseniaActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Stored before the dialog appears, so the saved password is already the new one
                // even if the user leaves without pressing Continuar.
                Usuario.setContraseniaSharedP(nueva, CambiarContraseniaActivity.this);
                new UnaOpcion001Dialog(CambiarContraseniaActivity.this, "Listo", "Tu contraseña se cambió correctamente",
                        getResources().getDrawable(R.drawable.ic_emoji_feliz), "Continuar", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As LoginActivity.goToMainActivity does after a login.
                        Intent intent = new Intent(CambiarContraseniaActivity.this, MainActivity.class);
                        // Reads usuarioInvitado from the "usuario" preferences, defaulting to
                        // false when absent, and passes it under the show_renueva_membresia key.
                        intent.putExtra(getString(R.string.show_renueva_membresia),
                                getSharedPreferences("usuario", Context.MODE_PRIVATE).getBoolean("usuarioInvitado", false));
                        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so
                        // Back from MainActivity cannot return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }).show(getSupportFragmentManager(), "hecho");
            }
        });
    }
}
