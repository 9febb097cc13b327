/*
 * Shows an update prompt built from the Actualizacion passed in the launching intent, with one
 * button for each store link. When the update is not required, the header listener and either
 * store button also move the user on through continuar(), which picks the next screen from a
 * stored first-launch flag. When it is required, the store buttons only open their link and the
 * screen stays.
 */
package com.telmelio.continental;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.login.LoginActivity;
import com.telmelio.continental.login.MenuNuevoUsuarioRegistroActivity;
import com.telmelio.continental.models.Actualizacion;
import com.telmelio.continental.utils.Utils;

public class ActualizaAppActivity extends AppCompatActivity {

    private TextView tVMsjToca;
    private EncabezadoView encabezadoView;
    private RelativeLayout relLayEncabezado;
    private ImageView iVPlayStore, iVAppGallery;
    private Actualizacion actualizacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actualiza_app);

        this.tVMsjToca = findViewById(R.id.tVMsjToca);
        this.relLayEncabezado = findViewById(R.id.relLayEncabezado);
        this.iVPlayStore = findViewById(R.id.iVPlayStore);
        this.iVAppGallery = findViewById(R.id.iVAppGallery);

        // The launching intent must carry this extra, since it is read unguarded here and in every
        // listener.
        this.actualizacion = (Actualizacion) getIntent().getSerializableExtra("class_actualizacion");
        this.tVMsjToca.getPaint().setShader( Utils.getGradientRedPrimary(this.tVMsjToca.getTextSize()));
        this.iVPlayStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an optional update the next screen starts and this one finishes first, then
                // the store link opens as well.
                if(!actualizacion.isEsNecesario()){
                    continuar();
                }
                Utils.goToUrl(ActualizaAppActivity.this, actualizacion.getUrlAndroid() );
            }
        });
        this.iVAppGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!actualizacion.isEsNecesario()){
                    continuar();
                }
                Utils.goToUrl(ActualizaAppActivity.this, actualizacion.getUrlHuawei() );
            }
        });
        setupEncabezadoView(actualizacion.isEsNecesario());
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {

    }

    public void setupEncabezadoView(boolean esObligatoria){
        // The boolean passed to the header is true only for an optional update, and its listener
        // continues the same way as the store buttons.
        encabezadoView = new EncabezadoView(this,"Importante", !esObligatoria, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continuar();
            }
        });
        this.relLayEncabezado.addView(this.encabezadoView.getView());
    }

    public void continuar(){
        SharedPreferences preferencesHoraPush = this.getSharedPreferences("primeraVezIniciaApp", Context.MODE_PRIVATE);
        // A missing key counts as a first launch, so a fresh install goes to the registration
        // menu; this method never writes the flag.
        boolean isPrimeraVez = preferencesHoraPush.getBoolean("isPrimeraVez", true);
        if (isPrimeraVez) {
            startActivity(new Intent(ActualizaAppActivity.this, MenuNuevoUsuarioRegistroActivity.class));
            // Finishing after either start drops this screen from the back stack.
            finish();
        }else {
            startActivity(new Intent(ActualizaAppActivity.this, LoginActivity.class));
            finish();
        }
    }

}
