/*
 * Shows a full-screen dialog with one button, built from a fixed layout; the caller may supply the
 * button's action. The constructor stores the activity and the listener, and substitutes one that
 * only closes the dialog when none is given. onCreateView attaches that listener to the button
 * after inflating. onCreateDialog supplies a bare transparent window that back closes and outside
 * touches do not.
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

import androidx.fragment.app.DialogFragment;

import com.telmelio.continental.R;

public class GiraCelularDialog extends DialogFragment {

    private Activity activity;
    private View.OnClickListener clickBtnPrimario;

    public GiraCelularDialog(Activity activity, View.OnClickListener clickBtnPrimario) {
        this.activity = activity;
        this.clickBtnPrimario = clickBtnPrimario;
        // With a null listener the button closes the dialog; a listener the caller supplies
        // replaces that behaviour, so it has to dismiss the dialog itself if the dialog should
        // close.
        if (clickBtnPrimario == null) {
            this.clickBtnPrimario = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiraCelularDialog.this.dismissAllowingStateLoss();
                }
            };
        }
    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public GiraCelularDialog() {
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
        // Inflates with the stored activity and no parent, so this path needs the activity passed
        // to the two-argument constructor.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_gira_celular, null);
        Button btnPrimario = dialogView.findViewById(R.id.btnPrimario);
        btnPrimario.setOnClickListener(clickBtnPrimario);

        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the bare window whose content DialogFragment later replaces with the view from
        // onCreateView.
        if (activity != null) {
            RelativeLayout dialogView = new RelativeLayout(activity);
            dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Dialog dialog = new Dialog(activity, getTheme()) {
                @Override
                public void onBackPressed() {
                    GiraCelularDialog.this.dismissAllowingStateLoss();
                }
            };
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return dialog;
        }
        return null;
    }
}
