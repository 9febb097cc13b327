/*
 * Lists affiliated companies by name and marks the one the user taps. The views for each position
 * are stored in two arrays sized from the list at construction. A row's click handler walks those
 * arrays, giving the tapped row a gradient background with white text and resetting the others.
 * The tapped company's client id is written to TarjetaActivity.idClienteSeleccionado. The list
 * must not grow after construction, or a later position would index past the end of the arrays.
 */
package com.telmelio.continental.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelio.continental.R;
import com.telmelio.continental.login.activarMembresia.tengoTarjeta.TarjetaActivity;
import com.telmelio.continental.models.Empresa;

import java.util.List;

public class ItemEmpresasAfiliadasAdapter extends BaseAdapter {

    private Context context;
    private List<Empresa> listEmpresas;
    private TextView textView[];
    private LinearLayout[] linLayBackground;

    public ItemEmpresasAfiliadasAdapter(Context context, List<Empresa> listEmpresas) {
        this.context = context;
        this.listEmpresas = listEmpresas;
        // Both arrays are sized once from the list, one slot per company; an empty list gives
        // zero-length arrays.
        textView = new TextView[listEmpresas.size()];
        linLayBackground = new LinearLayout[listEmpresas.size()];
    }

    @Override
    public int getCount() {
        return listEmpresas.size();
    }

    @Override
    public Object getItem(int position) {
        return listEmpresas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View finalConvertView = LayoutInflater.from(context).inflate(R.layout.item_empresas_afiliadas, null);
        // Views are kept per position so the click handler can restyle every row. A slot stays
        // null until getView has run for that position, and the click handler skips it.
        textView[position] = finalConvertView.findViewById(R.id.tVItemEmpresasAfiliadas);
        linLayBackground[position] = finalConvertView.findViewById(R.id.linLayBackground);
        textView[position].setText(listEmpresas.get(position).getNombre());
        if (!listEmpresas.get(position).getImagen().equals("")) {
        }
        linLayBackground[position].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Highlight the tapped company and reset all others
                for (int x = 0; x < listEmpresas.size(); x++) {
                    // The tapped row always has stored views, since its own getView created this
                    // listener.
                    if (x == position) {
                        linLayBackground[x].setBackground(context.getResources().getDrawable(R.drawable.background_button_gradient_001));
                        textView[x].setTextColor(context.getResources().getColor(R.color.colorBlanco));

                        // The client id is assigned through a newly created TarjetaActivity
                        // instance, not through the running screen.
                        TarjetaActivity tarjetaActivity = new TarjetaActivity();
                        tarjetaActivity.idClienteSeleccionado = listEmpresas.get(x).getClienteId();
                    } else if (linLayBackground[x] != null) {
                        linLayBackground[x].setBackground(null);
                        textView[x].setTextColor(context.getResources().getColor(R.color.colorBlackPrimary));
                    }
                }
            }
        });
        return finalConvertView;
    }
}
