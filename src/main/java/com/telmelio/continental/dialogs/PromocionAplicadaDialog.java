/*
 * Confirms an applied promotion and offers two ways forward, and each one starts a new screen and
 * then finishes the current Activity. The continue button opens MainActivity. The share row copies
 * a fixed set of promotion and branch values from the caller's Bundle into an Intent for
 * CompartirAhorroActivity. This dialog can't be closed by Back or by a cancel, so the user leaves
 * it through one of those two taps.
 */
package com.telmelio.continental.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.menuPrincipal.generarCodigoPromocion.CompartirAhorroActivity;

public class PromocionAplicadaDialog extends DialogFragment {

    private Activity activity;
    /**
     * Read only when the share row is tapped, not when the dialog is built or shown.
     */
    private Bundle bundle;

    public PromocionAplicadaDialog(Activity activity, Bundle bundle){

        this.activity = activity;
        this.bundle = bundle;

    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public PromocionAplicadaDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller's values are not kept across the rebuild, so a rebuilt dialog closes.
        if (activity == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_promocion_aplicada, null);

        Button btnContinuar;
        LinearLayout linLayCompartir;

        linLayCompartir = dialogView.findViewById(R.id.linLayCompartir);
        btnContinuar = dialogView.findViewById(R.id.btnContinuar);
        // Starting MainActivity and then finishing the host removes the host from the back stack,
        // so Back from the main screen doesn't come back here.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });

        linLayCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception while filling or starting the share Intent is printed and
                // swallowed, which leaves the dialog open with nothing started. One example is a
                // null bundle, which makes the first getString throw.
                try {

                    Intent intent = new Intent(activity, CompartirAhorroActivity.class);
                    // A missing key does not throw. It arrives as null for the string extras, 0
                    // for the three id extras, 0.0 for montoAhorrado and false for
                    // isFavoritoSucursal.
                    intent.putExtra("imgEstablecimiento", bundle.getString("imgEstablecimiento"));
                    intent.putExtra("nombreSucursal", bundle.getString("nombreSucursal"));
                    intent.putExtra("nombreEstablecimiento", bundle.getString("nombreEstablecimiento"));
                    // The three id values are read as ints and forwarded as ints, so the receiving
                    // screen must read them with the int getter.
                    intent.putExtra("idPromocion", bundle.getInt("idPromocion"));
                    intent.putExtra("idPromocionAplicada", bundle.getInt("idPromocionAplicada"));
                    intent.putExtra("idPromocionesSucursales", bundle.getInt("idPromocionesSucursales"));
                    intent.putExtra("imgSecundariaSucursal", bundle.getString("imgSecundariaSucursal"));
                    // montoAhorrado stays a float end to end; a value stored under this key with
                    // another type reads as the default 0.0.
                    intent.putExtra("montoAhorrado", bundle.getFloat("montoAhorrado"));
                    intent.putExtra("direccionSucursal", bundle.getString("direccionSucursal"));
                    intent.putExtra("cantidadSucursal", bundle.getString("cantidadSucursal"));
                    intent.putExtra("promocionSucursal", bundle.getString("promocionSucursal"));
                    intent.putExtra("isFavoritoSucursal", bundle.getBoolean("isFavoritoSucursal"));

                    activity.startActivity(intent);
                    // Finishing the host after startActivity also ends this dialog together with
                    // the Activity it belongs to.
                    activity.finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            });

        return dialogView;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        if (this.activity != null) {
            RelativeLayout root = new RelativeLayout(this.activity);
            root.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            Dialog dialog = new Dialog(this.activity, getTheme()) {
                @Override
                public void onBackPressed() {
                    // Back is ignored; the user must pick an option.
                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(root);
            // With the empty Back handler, this keeps every system cancel path from closing the
            // dialog.
            dialog.setCancelable(false);
            // Taps outside the content are ignored too, so only the two actions in the layout move
            // the user on.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return dialog;
        } else {
            // Only reached after the empty constructor; onCreate has already asked for dismissal.
            return null;
        }
    }

}
