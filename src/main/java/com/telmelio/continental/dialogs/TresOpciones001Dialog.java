/*
 * Shows a full-screen modal with an optional title and icon, a description and three buttons whose
 * labels and actions the caller provides. The constructor replaces each null listener with one
 * that just dismisses, so every button either runs the caller's code or closes the dialog.
 * onCreateView hides the title when it is null or empty and the icon when no Drawable is given,
 * then binds the texts and listeners. onCreateDialog builds the titleless, transparent window that
 * receives this view.
 */
package com.telmelio.continental.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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

public class TresOpciones001Dialog extends DialogFragment {

    private Activity activity;
    private String titulo;
    private String descripcion;
    private String txtBtnPrimero, txtBtnSegundo, txtBtnTercero;
    private Drawable imagen;
    /**
     * Final handlers for the three buttons. After the constructor, none of the three is null.
     */
    private View.OnClickListener clickBtnPrimero,
            clickBtnSegundo,
            clickBtnTercero;


    public TresOpciones001Dialog(Activity activity, String titulo, String descripcion, Drawable imagen, String txtBtnPrimero, String txtBtnSegundo, String txtBtnTercero, View.OnClickListener clickBtnPrimero, View.OnClickListener clickBtnSegundo, View.OnClickListener clickBtnTercero) {
        this.activity = activity;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.imagen = imagen;
        this.txtBtnPrimero = txtBtnPrimero;
        this.txtBtnSegundo = txtBtnSegundo;
        this.txtBtnTercero = txtBtnTercero;

        this.clickBtnPrimero = clickBtnPrimero;
        this.clickBtnSegundo = clickBtnSegundo;
        this.clickBtnTercero = clickBtnTercero;


        // Tests the parameter, which still equals the field at this point. For example, passing
        // null, a listener and null gives buttons one and three the dismiss handler and keeps the
        // caller's handler for button two.
        if (clickBtnPrimero == null) {
            this.clickBtnPrimero = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog without telling the caller which button was tapped.
                    TresOpciones001Dialog.this.dismissAllowingStateLoss();
                }
            };
        }

        if (clickBtnSegundo == null) {
            this.clickBtnSegundo = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TresOpciones001Dialog.this.dismissAllowingStateLoss();
                }
            };
        }

        if (clickBtnTercero == null) {
            this.clickBtnTercero = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TresOpciones001Dialog.this.dismissAllowingStateLoss();
                }
            };
        }
    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public TresOpciones001Dialog() {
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

        // Inflated from the stored Activity with no parent, ignoring the supplied inflater and
        // container.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_tres_opciones, null);
        TextView tVTitulo, tVDescripcion;
        Button btnSegundo, btnPrimero, btnTercero;
        ImageView iVIcono;
        tVTitulo = dialogView.findViewById(R.id.tVTitulo);
        tVDescripcion = dialogView.findViewById(R.id.tVDescripcion);
        iVIcono = dialogView.findViewById(R.id.iVIcono);
        btnSegundo = dialogView.findViewById(R.id.btnSegundo);
        btnPrimero = dialogView.findViewById(R.id.btnPrimero);
        btnTercero = dialogView.findViewById(R.id.btnTercero);

        // An empty string counts as no title. GONE removes the view from the layout instead of
        // leaving a blank line.
        if (this.titulo != null && !this.titulo.equals("")) {
            tVTitulo.setText(this.titulo);
        } else {
            tVTitulo.setVisibility(View.GONE);
        }

        // GONE lets the layout close the space the icon would have taken.
        if (this.imagen == null) {
            iVIcono.setVisibility(View.GONE);
        } else {
            iVIcono.setImageDrawable(this.imagen);
        }

        // The description is always shown; a null displays as empty text.
        tVDescripcion.setText(descripcion);

        // Labels are not checked, so a null or empty label leaves a visible blank button that
        // still runs its listener.
        btnSegundo.setText(this.txtBtnSegundo);
        btnPrimero.setText(this.txtBtnPrimero);
        btnTercero.setText(this.txtBtnTercero);
        btnPrimero.setOnClickListener(clickBtnPrimero);
        btnSegundo.setOnClickListener(clickBtnSegundo);
        btnTercero.setOnClickListener(clickBtnTercero);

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

                    // Back closes through the fragment so it also leaves the fragment manager,
                    // without throwing after state has been saved.
                    TresOpciones001Dialog.this.dismissAllowingStateLoss();


                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(root);
            dialog.setCancelable(true);
            // Back still closes it, but taps outside the content do not.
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
