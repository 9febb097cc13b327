/*
 * First-run screen that sends the user either to registration or to login. Either button starts
 * the chosen screen, finishes this one and sets isPrimeraVez to false in the "primeraVezIniciaApp"
 * preferences.
 */
package com.telmelio.continental.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;

public class MenuNuevoUsuarioRegistroActivity extends AppCompatActivity {

    private Button btnNuevoUsuario, btnYaTengoCuenta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_nuevo_usuario_registro);

        btnYaTengoCuenta = findViewById(R.id.btnYaTengoCuenta);
        btnNuevoUsuario = findViewById(R.id.btnNuevoUsuario);

        btnNuevoUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MenuNuevoUsuarioRegistroActivity.this, RegistrarseActivity.class);
                startActivity(i);
                finish();
                // finish only schedules the close, so this write still runs on this activity after
                // the next screen has been started.
                terminarPrimeraVezIniciaApp();
            }
        });

        btnYaTengoCuenta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MenuNuevoUsuarioRegistroActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
                terminarPrimeraVezIniciaApp();
            }
        });
    }

    /**
     * Writing false here ends first-run mode whichever button was chosen. The commit after apply
     * also stores the value synchronously.
     */
    public void terminarPrimeraVezIniciaApp(){
        SharedPreferences spPrimeraVez = getSharedPreferences("primeraVezIniciaApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPrimeraVez = spPrimeraVez.edit();
        editorPrimeraVez.putBoolean("isPrimeraVez", false);
        editorPrimeraVez.apply();
        editorPrimeraVez.commit();
    }
}
