/*
 * Menu for reactivating a membership with two paths. The card option opens TarjetaActivity from
 * the login flow, and the buy option opens EligeTipoPlanActivity to pick a plan. onCreate looks up
 * the two option layouts and the header container, attaches the click listeners and then adds the
 * header. Neither launch calls finish, so going back from either screen returns to this menu.
 */
package com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.login.activarMembresia.tengoTarjeta.TarjetaActivity;

public class MenuReactivarMembresiaActivity extends AppCompatActivity {

    private LinearLayout linLayTengoTarjeta;
    private LinearLayout linLayComprarMembresia;
    private RelativeLayout relLayEncabezado;
    private EncabezadoView encabezadoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_reactivar_membresia);
        linLayTengoTarjeta = findViewById(R.id.linLayTengoTarjeta);
        linLayComprarMembresia = findViewById(R.id.linLayComprarMembresia);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);

        // The whole layout acts as the button, so a tap anywhere on the option row triggers it.
        linLayComprarMembresia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToEligeTipoPlan();
            }
        });

        linLayTengoTarjeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTarjetaActivity();
            }
        });

        setupEncabezadoView();
    }

    /**
     * Starts TarjetaActivity with no extras, while this menu stays on the back stack.
     */
    public void goToTarjetaActivity(){
        startActivity(new Intent(MenuReactivarMembresiaActivity.this, TarjetaActivity.class));
    }

    public void goToEligeTipoPlan(){
        startActivity(new Intent(MenuReactivarMembresiaActivity.this, EligeTipoPlanActivity.class));
    }

    /**
     * The header's back action closes this menu and returns to whichever screen started it.
     */
    public void setupEncabezadoView(){
        encabezadoView = new EncabezadoView(this, "Activar membres\u00eda", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        relLayEncabezado.addView(encabezadoView.getView());
    }



}
