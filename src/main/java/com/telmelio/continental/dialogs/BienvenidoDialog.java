/*
 * Shows a full-screen welcome dialog that the user can leave only through its continue button.
 * onCreateDialog builds a window with no title and a transparent background that ignores Back and
 * outside taps. onCreateView then fills it from the layout, hands the caller's listener to the
 * button and paints the heading with a gradient. The tag passed to show() picks the wording:
 * "invitado", in any letter case, swaps two message lines for guest text.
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
import com.telmelio.continental.utils.Utils;

public class BienvenidoDialog extends DialogFragment {

    private Activity activity;
    /**
     * Runs when the continue button is tapped; nothing in this class closes the dialog on that
     * tap, so this listener must do it.
     */
    private View.OnClickListener onClickListener;

    public BienvenidoDialog(Activity activity, View.OnClickListener onClickListener){
        this.activity=activity;

        this.onClickListener=onClickListener;
    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public BienvenidoDialog() {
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

        // Inflated with the stored Activity and no parent, so the root's XML layout params are
        // dropped; the fragment places the returned view in the dialog.
        View dialogView = (LayoutInflater.from(activity).inflate(R.layout.dialog_bienvenido,null));

        Button btnContinuar=dialogView.findViewById(R.id.btnContinuar);

        btnContinuar.setOnClickListener(onClickListener);

        TextView tVBienvenido=dialogView.findViewById(R.id.tVBienvenido);

        // A shader on the view's paint draws its text with the gradient instead of the text
        // colour; the helper is given the text size in pixels.
        tVBienvenido.getPaint().setShader(Utils.getGradientRedPrimary(tVBienvenido.getTextSize()));

        //cambiar los textos de invitado

        if (getTag().equalsIgnoreCase("invitado"))
        {
            TextView tVMsj2=dialogView.findViewById(R.id.tVMsj2);

            TextView tVMsj3=dialogView.findViewById(R.id.tVMsj3);

            String msj2="Navega en la app y descubre lo que";

            String msj3="PUEDES AHORRAR";

            tVMsj2.setText(msj2);

            tVMsj3.setText(msj3);
        }

        // Stores 0 as the selected main tab each time the view is built, for guests and members
        // alike.
        Utils.SharedPreferencesCustom.setMainTabSelect(0,activity);

        return dialogView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        if (activity != null) {

            RelativeLayout container = new RelativeLayout(activity);

            ViewGroup.LayoutParams containerInfo = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            container.setLayoutParams(containerInfo);

            // Back is swallowed, and setCancelable(false) below also blocks outside taps, so only
            // the button's listener can end the dialog.
            Dialog dialog = new Dialog(activity, this.getTheme()) {
                @Override
                public void onBackPressed() {
                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(container);

            dialog.setCancelable(false);

            dialog.setCanceledOnTouchOutside(false);

            // The transparent background leaves only the inflated layout visible, and MATCH_PARENT
            // on both axes makes the window cover the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return dialog;

        }
        return null;
    }
}
