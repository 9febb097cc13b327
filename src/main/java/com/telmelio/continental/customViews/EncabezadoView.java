/*
 * Builds a header view with a gradient-painted title and an optional back control. The constructor
 * inflates the view at once, so getView returns the same instance each time. The back listener is
 * attached only when isBack is true; otherwise the control is hidden.
 */
package com.telmelio.continental.customViews;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelio.continental.R;
import com.telmelio.continental.utils.Utils;

public class EncabezadoView {

    private String titulo;
    private Activity activity;
    private LinearLayout linLayBack;
    private View view;
    private boolean isBack;
    private View.OnClickListener clickListenerBack;

    public EncabezadoView(Activity activity, String titulo, boolean isBack, View.OnClickListener clickListenerBack) {
        this.activity = activity;
        this.titulo = titulo;
        this.isBack = isBack;
        this.clickListenerBack = clickListenerBack;
        setupView();
    }

    public void setupView() {

        view = LayoutInflater.from(activity).inflate(R.layout.item_encabezado, null);
        linLayBack = view.findViewById(R.id.linLayBackEncabezado);
        TextView tVTitulo = view.findViewById(R.id.tVTituloEncabezado);
        tVTitulo.setText(titulo);
        // Paints the title text with the gradient from Utils, sized to the text size.
        tVTitulo.getPaint().setShader(Utils.getGradientRedPrimary(tVTitulo.getTextSize()));

        if (isBack) {
            linLayBack.setOnClickListener(clickListenerBack);
        } else {
            linLayBack.setVisibility(View.GONE);
        }

    }

    public View getView() {
        return view;
    }

    /**
     * Replaces the listener even when the back control is hidden.
     */
    public void setClickListenerBack(View.OnClickListener clickListener) {
        clickListenerBack = clickListener;
        linLayBack.setOnClickListener(clickListener);
    }

}
