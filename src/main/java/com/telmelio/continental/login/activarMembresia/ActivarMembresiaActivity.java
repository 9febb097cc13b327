/*
 * Offers three ways to activate a membership: enter a card in TarjetaActivity, buy a plan in
 * ElegirTipoCompraMembresiaActivity, or continue as a guest through BienvenidoDialog and then
 * MainActivity. The guest option appears only when the starting intent carries the boolean extra
 * "showInvitado" set to true. The card and purchase screens are started without finishing this
 * one, so back returns here. The guest path finishes this activity once MainActivity is opened.
 */
package com.telmelio.continental.login.activarMembresia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.BienvenidoDialog;
import com.telmelio.continental.login.activarMembresia.comprarMembresia.ElegirTipoCompraMembresiaActivity;
import com.telmelio.continental.login.activarMembresia.tengoTarjeta.TarjetaActivity;

public class ActivarMembresiaActivity extends AppCompatActivity {

    private RelativeLayout relLayEncabezado;
    private EncabezadoView encabezadoView;
    private LinearLayout linLayComprarMembresia, linLayModoInvitado, linLayTengoTarjeta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activar_membresia);

        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        linLayComprarMembresia = findViewById(R.id.linLayComprarMembresia);
        linLayModoInvitado = findViewById(R.id.linLayModoInvitado);
        linLayTengoTarjeta = findViewById(R.id.linLayTengoTarjeta);

        setupEncabezadoView();

        linLayTengoTarjeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTarjetaActivity();
            }
        });
        linLayComprarMembresia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToComprarMembresia();
            }
        });
        linLayModoInvitado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accederInvitado();
            }
        });

        // The option is hidden first so that a missing extra, or a false one, leaves it hidden.
        // The getExtras() null check stops a crash when the activity is started with no extras at
        // all.
        linLayModoInvitado.setVisibility(View.GONE);
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().getBoolean("showInvitado", false)){
            linLayModoInvitado.setVisibility(View.VISIBLE);
        }

    }

    /*----------implementacion del encabezado----------*/

    public void setupEncabezadoView(){
        encabezadoView = new EncabezadoView(this, "Activar membresía", true,
                                            new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header back just finishes this activity, which returns to the screen that
                // started it.
                finish();
            }
        });
        relLayEncabezado.addView(encabezadoView.getView());
    }

    /*----------metodos del activity-----------*/



    public void goToComprarMembresia(){
        Intent intent = new Intent(ActivarMembresiaActivity.this, ElegirTipoCompraMembresiaActivity.class);
        startActivity(intent);
    }

    public void accederInvitado(){
        // MainActivity opens only from the listener handed to BienvenidoDialog, not when the
        // option is tapped. Finishing afterwards removes this menu from the back stack.
        new BienvenidoDialog(ActivarMembresiaActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivarMembresiaActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }).show(getSupportFragmentManager(), "invitado");
    }

    public void goToTarjetaActivity(){
        Intent intent = new Intent(ActivarMembresiaActivity.this, TarjetaActivity.class);
        startActivity(intent);
    }

}
