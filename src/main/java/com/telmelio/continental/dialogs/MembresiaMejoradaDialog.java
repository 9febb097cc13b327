/*
 * Shows a full-screen modal with a plan type and a price supplied by the caller, and two buttons
 * whose click handlers the caller also supplies. The constructor stores all values. onCreateView
 * copies them into the dialog_membresia_mejorada layout and attaches the listeners. onCreateDialog
 * builds the titleless, transparent, screen-sized window that DialogFragment fills with that view.
 * Neither button dismisses on its own, so closing is left to Back or to the supplied listeners.
 */
package com.telmelio.continental.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telmelio.continental.R;

public class MembresiaMejoradaDialog extends DialogFragment {

    /**
     * Context for inflation and for the Dialog; set only through the full constructor.
     */
    private Activity activity;
    private String tipoPlan,  precio;
    /**
     * Attached unchanged. A null listener here is not swapped for a default, so that button does
     * nothing when tapped.
     */
    private View.OnClickListener clickBtnPrimario, clickBtnSecundario;
    public MembresiaMejoradaDialog(Activity activity, String tipoPlan, String precio, View.OnClickListener clickBtnPrimario, View.OnClickListener clickBtnSecundario){
        this.activity = activity;
        this.tipoPlan = tipoPlan;
        this.precio = precio;
        this.clickBtnPrimario = clickBtnPrimario;
        this.clickBtnSecundario = clickBtnSecundario;

    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public MembresiaMejoradaDialog() {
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

        // Uses the stored Activity rather than the inflater argument, and inflates with no parent.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_membresia_mejorada, null);
        TextView tVTipoPlan, tVPrecio;
        Button btnSecundario, btnPrimario;

        tVTipoPlan = dialogView.findViewById(R.id.tVTipoPlan);
        tVPrecio = dialogView.findViewById(R.id.tVPrecio);
        btnSecundario = dialogView.findViewById(R.id.btnSecundario);
        btnPrimario = dialogView.findViewById(R.id.btnPrimario);

        // Both strings appear exactly as passed; this code neither formats nor checks the price. A
        // null shows as empty text.
        tVTipoPlan.setText(tipoPlan);
        tVPrecio.setText(precio);
        // The listeners receive the button as their View argument, not the dialog. A listener that
        // must close the dialog needs its own reference to this fragment.
        btnPrimario.setOnClickListener(clickBtnPrimario);
        btnSecundario.setOnClickListener(clickBtnSecundario);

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

                    // Dismissing through the fragment removes it from its manager as well as
                    // closing the window. The state-loss variant avoids an exception after state
                    // has been saved.
                    MembresiaMejoradaDialog.this.dismissAllowingStateLoss();


                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(root);
            dialog.setCancelable(true);
            // The dialog stays cancelable for Back, but taps outside the content are ignored.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return dialog;
        } else {
            // Only reached after the empty constructor, when onCreate has already requested
            // dismissal.
            return null;
        }
    }


}
