/*
 * Shows a full-screen modal with an optional title and icon, a description and a single button.
 * The constructor replaces a null button listener with one that dismisses, and Back dismisses as
 * well. The fragment tag passed when showing the dialog picks the description font: the tag
 * "restricciones" gives the regular Montserrat face, and any other tag or no tag gives the bold
 * one. onCreateDialog builds the titleless, transparent, full-screen window that holds the
 * inflated view.
 */
package com.telmelio.continental.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telmelio.continental.R;
import com.telmelio.continental.utils.Utils;

public class UnaOpcion001Dialog extends DialogFragment {

    private Activity activity;
    private String titulo;
    private String descripcion;
    private String txtBtnPrimario;
    private Drawable imagen;
    /**
     * Never null after the constructor, because a missing listener is replaced with a dismiss
     * handler.
     */
    private View.OnClickListener clickBtnPrimario;


    public UnaOpcion001Dialog(Activity activity, String titulo, String descripcion, Drawable imagen, String txtBtnPrimario, View.OnClickListener clickBtnPrimario) {
        this.activity = activity;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.imagen = imagen;
        this.txtBtnPrimario = txtBtnPrimario;
        this.clickBtnPrimario = clickBtnPrimario;

        // Lets a caller pass null for a plain acknowledge button that only closes the dialog.
        if (clickBtnPrimario == null) {
            this.clickBtnPrimario = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnaOpcion001Dialog.this.dismissAllowingStateLoss();
                }
            };
        }

    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public UnaOpcion001Dialog() {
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

        // Uses the stored Activity as the inflation context, with no parent view.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_una_opcion, null);
        TextView tVTitulo, tVDescripcion;
        Button btnPrimario;
        ImageView iVIcono;
        tVTitulo = dialogView.findViewById(R.id.tVTitulo);
        tVDescripcion = dialogView.findViewById(R.id.tVDescripcion);
        iVIcono = dialogView.findViewById(R.id.iVIcono);
        btnPrimario = dialogView.findViewById(R.id.btnPrimario);

        // A null or empty title hides the title view entirely rather than showing a blank line.
        if (this.titulo != null && !this.titulo.equals("")) {
            tVTitulo.setText(this.titulo);
        } else {
            tVTitulo.setVisibility(View.GONE);
        }

        tVDescripcion.setText(descripcion);

        // With no Drawable the icon view is set to GONE, so the layout closes its space.
        if (this.imagen == null) {
            iVIcono.setVisibility(View.GONE);
        } else {
            iVIcono.setImageDrawable(this.imagen);
        }

        // The label is used as given, so a null label leaves a blank but working button.
        btnPrimario.setText(this.txtBtnPrimario);
        btnPrimario.setOnClickListener(clickBtnPrimario);

        // getTag returns the tag given to show(), so the font depends on how the caller shows the
        // dialog. The null check covers showing without a tag, which falls to the bold branch.
        if(this.getTag() != null && this.getTag().equals("restricciones")){
            // Only the description's face changes; the title and button keep their layout fonts.
            tVDescripcion.setTypeface(Utils.getFontMontserratRegular(activity), Typeface.NORMAL);
        }else{
            tVDescripcion.setTypeface(Utils.getFontMontserratBold(activity), Typeface.BOLD);
        }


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

                    // Back closes through the fragment, removing it from its manager without
                    // throwing after state has been saved.
                    UnaOpcion001Dialog.this.dismissAllowingStateLoss();


                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(root);
            // Back still works, but taps outside the content are ignored.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return dialog;
        } else {
            // Only reached after the empty constructor; onCreate has already requested dismissal.
            return null;
        }
    }


}
