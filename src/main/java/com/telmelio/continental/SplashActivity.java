/*
 * Launch router: fetches the published version and opens one of three screens, then finishes so
 * the splash screen does not stay on the back stack. esMasNueva makes the version choice. Only
 * when the app is current does it check the first-launch flag, to pick between registration and
 * login.
 */
package com.telmelio.continental;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.login.LoginActivity;
import com.telmelio.continental.login.MenuNuevoUsuarioRegistroActivity;
import com.telmelio.continental.models.Actualizacion;
import com.telmelio.continental.services.ApiMetodos;

import retrofit2.Response;

/**
 * Launcher: asks the server for the current version. A newer one opens ActualizaAppActivity;
 * otherwise it routes as ActualizaAppActivity.continuar() does.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ApiMetodos(this).wsActualizacion(new ApiMetodos.GetDataActualizacion() {
            @Override
            public void getResponse(Response<Actualizacion> response) {
                Actualizacion actualizacion = response.body();
                Intent intent;
                // Returning "" from versionApp makes every part of the installed version 0, so any
                // non-zero server version counts as newer.
                if (esMasNueva(actualizacion.getVersionAndroid(), versionApp())) {
                    intent = new Intent(SplashActivity.this, ActualizaAppActivity.class).putExtra("class_actualizacion", actualizacion);
                } else if (getSharedPreferences("primeraVezIniciaApp", Context.MODE_PRIVATE).getBoolean("isPrimeraVez", true)) {
                    intent = new Intent(SplashActivity.this, MenuNuevoUsuarioRegistroActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                // Called only after the server answers, so the splash screen stays up while the
                // request is in progress.
                finish();
            }
        });
    }

    private String versionApp() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Compares numerically part by part: "1.10" is newer than "1.9"; missing parts count as 0. */
    public static boolean esMasNueva(String servidor, String app) {
        String[] s = servidor.split("\\."), a = app.split("\\.");
        for (int i = 0; i < Math.max(s.length, a.length); i++) {
            // Non-digits are stripped and "0" is prefixed so an empty part parses as 0. For
            // example, "2.0.1" against "2.0" compares 2=2 and 0=0, then 1 against the missing 0,
            // and returns true. "1.2-beta" reads as 1.2.
            int x = i < s.length ? Integer.parseInt("0" + s[i].replaceAll("\\D", "")) : 0;
            int y = i < a.length ? Integer.parseInt("0" + a[i].replaceAll("\\D", "")) : 0;
            if (x != y) return x > y;
        }
        // Equal versions, such as "1.0" against "1", are not newer.
        return false;
    }
}
