/*
 * Shows a full-screen dialog with a transparent window, an optional title and image, two
 * description texts and two buttons, all supplied through the nine-argument constructor. The
 * constructor stores the caller's values and gives a dismiss action to either button that has no
 * listener. onCreateDialog builds the bare window, and onCreateView inflates the layout and copies
 * the stored fields into it. The dialog keeps no state beyond those fields.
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

public class DosOpciones003Dialog extends DialogFragment {

    /**
     * Used to inflate the layout and to build the window; it is null when the system rebuilds the
     * dialog through the empty constructor.
     */
    private Activity activity;
    private String titulo, descripcion1, descripcion2, txtBtnPrimario, txtBtnSecundario;
    private View.OnClickListener clickBtnPrimario, clickBtnSecundario;
    private Drawable imagen;

    public DosOpciones003Dialog(Activity activity, String titulo, String descripcion1, String descripcion2, Drawable imagen, String txtBtnPrimario, String txtBtnSecundario, View.OnClickListener clickBtnPrimario, View.OnClickListener clickBtnSecundario) {
        this.activity = activity;
        this.titulo = titulo;
        this.descripcion1 = descripcion1;
        this.descripcion2 = descripcion2;
        this.imagen = imagen;
        this.txtBtnPrimario = txtBtnPrimario;
        this.txtBtnSecundario = txtBtnSecundario;
        this.clickBtnPrimario = clickBtnPrimario;
        this.clickBtnSecundario = clickBtnSecundario;

        // A null primary listener is replaced by one that only closes the dialog, so the button
        // always has an action; the secondary button gets the same default below.
        if (clickBtnPrimario == null) {
            this.clickBtnPrimario = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DosOpciones003Dialog.this.dismissAllowingStateLoss();
                }
            };
        }

        if (clickBtnSecundario == null) {
            this.clickBtnSecundario = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DosOpciones003Dialog.this.dismissAllowingStateLoss();
                }
            };
        }
    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public DosOpciones003Dialog() {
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
        // Inflates through the stored activity rather than the supplied inflater, and with no
        // parent, so the root layout parameters in the XML are not applied.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_dos_opciones_003, null);
        TextView tVTitulo = dialogView.findViewById(R.id.tVTitulo);
        TextView tVDescripcion1 = dialogView.findViewById(R.id.tVDescripcion1);
        TextView tVDescripcion2 = dialogView.findViewById(R.id.tVDescripcion2);
        ImageView iVIcono = dialogView.findViewById(R.id.iVIcono);
        Button btnSecundario = dialogView.findViewById(R.id.btnSecundario);
        Button btnPrimario = dialogView.findViewById(R.id.btnPrimario);

        // A null title and an empty title both hide the title view instead of leaving a blank
        // line; for example, titulo = "" gives GONE.
        if (titulo != null && !titulo.equals("")) {
            tVTitulo.setText(titulo);
        } else {
            tVTitulo.setVisibility(View.GONE);
        }

        // The image follows a similar rule, but only null hides it.
        if (imagen == null) {
            iVIcono.setVisibility(View.GONE);
        } else {
            iVIcono.setImageDrawable(imagen);
        }

        // Descriptions and button labels are set without checks; a null text leaves its view empty
        // but still visible.
        tVDescripcion1.setText(descripcion1);
        tVDescripcion2.setText(descripcion2);
        btnSecundario.setText(txtBtnSecundario);
        btnPrimario.setText(txtBtnPrimario);
        btnPrimario.setOnClickListener(clickBtnPrimario);
        btnSecundario.setOnClickListener(clickBtnSecundario);

        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content is an empty RelativeLayout; DialogFragment then makes the view returned by
        // onCreateView the dialog's content.
        if (activity != null) {
            RelativeLayout dialogView = new RelativeLayout(activity);
            dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Back closes the dialog through dismissAllowingStateLoss, so closing does not fail
            // after the activity's state has been saved.
            Dialog dialog = new Dialog(activity, getTheme()) {
                @Override
                public void onBackPressed() {
                    DosOpciones003Dialog.this.dismissAllowingStateLoss();
                }
            };
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            // Back can cancel the dialog, but touches outside it do not; the window fills the
            // screen with a transparent background, so the layout draws the dialog's own frame.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return dialog;
        }
        return null;
    }
}
