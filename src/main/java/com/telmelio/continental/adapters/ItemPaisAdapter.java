package com.telmelio.continental.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelio.continental.R;
import com.telmelio.continental.menuPrincipal.ofertas.elegirUbicacion.ElegirUbicacionActivity;
import com.telmelio.continental.models.MonedaPais;

import java.util.List;

/**
 * Countries with their flags. A tap makes the country the one city searches add to their query
 * (prefs "filtro" "pais") and the header's flag ("urlBanderaPais"), then returns to the city tab.
 * The context must be the ElegirUbicacionActivity hosting PaisFragment.
 */
public class ItemPaisAdapter extends ItemSpinnerMonedaPaisAdapter {

    public ItemPaisAdapter(Context context, List<MonedaPais> listMonedaPais) {
        super(listMonedaPais, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final MonedaPais monedaPais = listMonedaPais.get(position);
        ((TextView) view.findViewById(R.id.tVNombreItemPais)).setText(monedaPais.getPais());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = context.getSharedPreferences("filtro", Context.MODE_PRIVATE).edit();
                editor.putString("pais", monedaPais.getPais());
                editor.putString("urlBanderaPais", monedaPais.getBandera());
                editor.commit();
                cargarBandera(monedaPais.getBandera(), ElegirUbicacionActivity.iVBandera);
                ((ElegirUbicacionActivity) context).goToTab(0);
            }
        });
        return view;
    }
}
