/*
 * Asks the user to confirm a change of plan in a full-screen dialog with no title. The caller's
 * Activity inflates the layout, and the plan type fills a label. The primary button runs the
 * caller's listener, while the secondary button and Back both just dismiss. Outside taps do not
 * close it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telmelio.continental.R;

public class ConfirmacionCambiarPlanDialog extends DialogFragment {

    private Activity activity;
    /**
     * Runs on the primary button; if the dialog should close after it, this listener has to close
     * it.
     */
    private View.OnClickListener clickBtnPrimario;

    /**
     * Shown as given in the plan label.
     */
    private String tipoPlan;

    public ConfirmacionCambiarPlanDialog(Activity activity, View.OnClickListener clickBtnPrimario,String tipoPlan){

        this.activity=activity;
        this.clickBtnPrimario=clickBtnPrimario;

        this.tipoPlan=tipoPlan;
    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public ConfirmacionCambiarPlanDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller's values are not kept across the rebuild, so a rebuilt dialog closes.
        if (activity == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View dialogView = (LayoutInflater.from(activity).inflate(R.layout.dialog_confirmacion_cambiar_plan,null));

        Button btnSecundario=dialogView.findViewById(R.id.btnSecundario);
        Button btnPrimario=dialogView.findViewById(R.id.btnPrimario);
        TextView tVTipoPlan=dialogView.findViewById(R.id.tVTipoPlan);

        btnPrimario.setOnClickListener(clickBtnPrimario);

        // A null plan type leaves the label blank, since TextView treats null text as empty.
        tVTipoPlan.setText(tipoPlan);

        // The state-loss variant lets this dismiss run even after the activity has saved its
        // state, where a plain dismiss would throw.
        btnSecundario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        return dialogView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        if (activity != null) {

            RelativeLayout container = new RelativeLayout(activity);

            ViewGroup.LayoutParams containerInfo = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            container.setLayoutParams(containerInfo);

            // Back is routed straight to dismissAllowingStateLoss instead of the dialog's default
            // cancel.
            Dialog dialog = new Dialog(activity, this.getTheme()) {
                @Override
                public void onBackPressed() {

                    dismissAllowingStateLoss();
                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(container);

            // Cancelable is on, but the overridden Back handler above decides what Back does;
            // outside taps are turned off on the next step.
            dialog.setCancelable(true);

            dialog.setCanceledOnTouchOutside(false);

            // The transparent, full-screen window leaves only the inflated layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return dialog;

        }
        return null;
    }
}
