/*
 * Shows a full-screen dialog with an optional title and icon, a description and two buttons, all
 * supplied by the caller. The constructor keeps the values and swaps any null listener for one
 * that only dismisses. onCreateView puts the values into the dialog_dos_opciones_002 layout, hides
 * an empty title or a null icon, and applies the helper's Nunito Black font to the four texts.
 * Back dismisses, but outside taps do not.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telmelio.continental.R;
import com.telmelio.continental.utils.Utils;

public class DosOpciones002Dialog extends DialogFragment {

    private Activity activity;
    private String titulo,descripcion,txtBtnPrimario,txtBtnSecundario;
    private Drawable imagen;
    /**
     * Never null after the caller's constructor; a listener the caller supplies must close the
     * dialog itself if it should close.
     */
    private View.OnClickListener clickBtnPrimario,clickBtnSecundario;

    public DosOpciones002Dialog(Activity activity, String titulo, String descripcion, Drawable imagen,String txtBtnPrimario,String txtBtnSecundario,View.OnClickListener clickBtnPrimario,View.OnClickListener clickBtnSecundario){

        this.activity=activity;
        this.titulo=titulo;
        this.descripcion=descripcion;
        this.imagen=imagen;
        this.txtBtnPrimario=txtBtnPrimario;
        this.txtBtnSecundario=txtBtnSecundario;
        this.clickBtnPrimario=clickBtnPrimario;
        this.clickBtnSecundario=clickBtnSecundario;

        // With a null argument, the primary button only calls this fragment's
        // dismissAllowingStateLoss.
        if (clickBtnPrimario==null)
        {
            this.clickBtnPrimario=new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dismissAllowingStateLoss();
                }
            };
        }

        // The same fallback for the secondary button; both listeners may be null.
        if (clickBtnSecundario==null)
        {
            this.clickBtnSecundario=new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dismissAllowingStateLoss();
                }
            };
        }
    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public DosOpciones002Dialog() {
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


        View dialogView = (LayoutInflater.from(activity).inflate(R.layout.dialog_dos_opciones_002,null));

        TextView tVTitulo=dialogView.findViewById(R.id.tVTitulo);
        TextView tVDescripcion=dialogView.findViewById(R.id.tVDescripcion);
        ImageView iVIcono=dialogView.findViewById(R.id.iVIcono);
        Button btnSecundario=dialogView.findViewById(R.id.btnSecundario);
        Button btnPrimario=dialogView.findViewById(R.id.btnPrimario);

        // The title shows only when non-null and non-empty; otherwise GONE removes its view and
        // leaves no gap.
        if (titulo!=null && !titulo.equals("")){
            tVTitulo.setText(titulo);
        }
        else
        {
            //ocultar txt
            tVTitulo.setVisibility(View.GONE);
        }

        // A null drawable removes the icon from the layout in the same way.
        if (imagen==null)
        {
            iVIcono.setVisibility(View.GONE);
        }
        else
        {
            iVIcono.setImageDrawable(imagen);
        }

        // The description and button texts are set in every case; null shows as empty text.
        tVDescripcion.setText(descripcion);

        btnSecundario.setText(txtBtnSecundario);

        btnPrimario.setText(txtBtnPrimario);

        btnPrimario.setOnClickListener(clickBtnPrimario);

        btnSecundario.setOnClickListener(clickBtnSecundario);

        // All four views must exist in this layout, because findViewById returns null for a
        // missing id and these calls would then fail.
        btnPrimario.setTypeface(Utils.getFontNunitoBlack(activity));

        btnSecundario.setTypeface(Utils.getFontNunitoBlack(activity));

        tVDescripcion.setTypeface(Utils.getFontNunitoBlack(activity));

        tVTitulo.setTypeface(Utils.getFontNunitoBlack(activity));

        return dialogView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        if (activity != null) {

            RelativeLayout container = new RelativeLayout(activity);

            ViewGroup.LayoutParams containerInfo = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            container.setLayoutParams(containerInfo);

            // Back calls dismissAllowingStateLoss directly instead of cancelling, so it closes the
            // dialog even after the activity has saved its state.
            Dialog dialog = new Dialog(activity, this.getTheme()) {
                @Override
                public void onBackPressed() {

                    dismissAllowingStateLoss();
                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(container);

            // Cancelable is on, but the Back override above decides what Back does; outside taps
            // are turned off next.
            dialog.setCancelable(true);

            dialog.setCanceledOnTouchOutside(false);

            // The transparent background and MATCH_PARENT size let the inflated layout cover the
            // whole screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return dialog;

        }
        return null;
    }
}
