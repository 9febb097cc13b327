/*
 * Shows the push-notification setting and lets the user turn it on or off, keeping the choice in
 * step with the server. onCreate binds the views and runs setupSwitch, which loads the stored flag
 * into the switch and bell icon and then installs the change listener. Turning the switch off
 * first asks for confirmation, while turning it on calls wsNotificaciones at once. The
 * SharedPreferences file "usuario", key "notificacionesPush", is the shared state: setupSwitch
 * reads it, and wsNotificaciones writes it only after a 200 reply. The switch is disabled from
 * each change until the server answers, so the user cannot toggle again while a request is
 * pending.
 */
package com.telmelio.continental.menuPrincipal.perfil.ajustes.notificaciones;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.DosOpciones002Dialog;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;

import retrofit2.Response;

public class NotificacionesActivity extends AppCompatActivity {

    private RelativeLayout relLayEncabezado;
    private EncabezadoView encabezadoView;
    private TextView tVMsjActivadas;
    private TextView tVMsjSubtitle;
    private Switch swActivadas;
    private ImageView iVNotificacion;
    private DosOpciones002Dialog dialog;
    private ApiMetodos apiMetodos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        tVMsjActivadas = findViewById(R.id.tVMsjActivadas);
        tVMsjSubtitle = findViewById(R.id.tVMsjSubtitle);
        swActivadas = findViewById(R.id.swActivadas);
        iVNotificacion = findViewById(R.id.iVNotificacion);
        apiMetodos = new ApiMetodos(this);

        setupSwitch();
        setupEncabezadoView();
        setupFontsAndGradients();
    }

    public void setupSwitch() {
        // A missing key reads as false, so a user with no stored value sees notifications off and
        // the bell-off icon.
        SharedPreferences preferences = getSharedPreferences("usuario", Context.MODE_PRIVATE);
        swActivadas.setChecked(preferences.getBoolean("notificacionesPush", false));

        if (preferences.getBoolean("notificacionesPush", false)) {
            iVNotificacion.setImageDrawable(getResources().getDrawable(R.drawable.ic_bell));
        } else {
            iVNotificacion.setImageDrawable(getResources().getDrawable(R.drawable.ic_bell_off));
        }

        // The listener is registered after the initial setChecked, so loading the stored value
        // sends no request. wsNotificaciones relies on this order when it clears the listener and
        // re-runs this method.
        swActivadas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This is re-enabled only in the wsNotificaciones callback, so each change blocks
                // further taps until the server replies.
                swActivadas.setEnabled(false);
                if (!isChecked) {
                    // Only turning the setting off asks for confirmation. The dialog is kept in a
                    // field so both click handlers can dismiss it.
                    dialog = new DosOpciones002Dialog(NotificacionesActivity.this, "¿Estás seguro?",
                                "Al desactivar esta opción te perderías de grandes ofertas", null, "Aceptar", "Cancelar",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismissAllowingStateLoss();
                                        wsNotificaciones(false);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismissAllowingStateLoss();
                                        // On cancel, setChecked(true) fires this listener again
                                        // with isChecked true, which sends wsNotificaciones(true).
                                        // The switch is re-enabled when that request answers.
                                        swActivadas.setChecked(true);
                                    }
                                });
                    dialog.show(getSupportFragmentManager(), "dialog");
                } else {
                    wsNotificaciones(true);
                }
            }
        });
    }

    public void setupFontsAndGradients() {
        tVMsjSubtitle.setTypeface(Utils.getFontNunitoBlack(this));
        // Paints the label text with a gradient shader sized from its own text size.
        tVMsjActivadas.getPaint().setShader(Utils.getGradientRedPrimary(tVMsjActivadas.getTextSize()));
    }

    /**
     * Persists the setting and updates the icon and label only on HTTP 200. Any other code puts
     * the switch back to the stored setting.
     */
    public void wsNotificaciones(boolean status) {
        apiMetodos.wsNotificaciones(status, new ApiMetodos.GetDataStringCallback() {
            @Override
            public void getResponse(Response<String> response) {
                if (response.code() == 200) {
                    SharedPreferences.Editor editor = getSharedPreferences("usuario", Context.MODE_PRIVATE).edit();
                    // Saves what the switch shows now, which is the value just sent, because the
                    // switch stays disabled while the request runs.
                    editor.putBoolean("notificacionesPush", swActivadas.isChecked());
                    editor.apply();
                    editor.commit();
                    // The label text changes only here, after a confirmed save. setupSwitch sets
                    // the icon but leaves the label as the layout defines it.
                    if (swActivadas.isChecked()) {
                        iVNotificacion.setImageDrawable(getResources().getDrawable(R.drawable.ic_bell));
                        tVMsjActivadas.setText("Activadas");
                    } else {
                        iVNotificacion.setImageDrawable(getResources().getDrawable(R.drawable.ic_bell_off));
                        tVMsjActivadas.setText("Desactivadas");
                    }
                } else {
                    // Not saved: the switch goes back to the stored value without a new request.
                    swActivadas.setOnCheckedChangeListener(null);
                    setupSwitch();
                }
                // Runs on success and failure alike, ending the lock set when the switch changed.
                swActivadas.setEnabled(true);
            }
        });
    }

    public void setupEncabezadoView() {
        // The header's back action closes this screen.
        encabezadoView = new EncabezadoView(this, "Notificaciones", true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        relLayEncabezado.addView(encabezadoView.getView());
    }
}
