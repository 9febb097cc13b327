/*
 * Shows each CodigoPostal in Android's built-in two-line row: the settlement on the first line,
 * and the municipality, state and country joined by commas on the second. Rows follow list order,
 * and getItemId returns the record's own id instead of the position.
 */
package com.telmelio.continental.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmelio.continental.models.CodigoPostal;

import java.util.List;

/**
 * Places sharing the typed postal code: settlement, then municipality, state and country. Rows
 * stay in list order and take no clicks, so ElegirCpDialog's item listener receives them.
 */
public class ItemUbicacionCodigoPostalAdapter extends BaseAdapter {

    private Activity activity;
    private List<CodigoPostal> listCodigosPostales;

    public ItemUbicacionCodigoPostalAdapter(Activity activity, List<CodigoPostal> listCodigosPostales) {
        this.activity = activity;
        this.listCodigosPostales = listCodigosPostales;
    }

    @Override
    public int getCount() {
        return listCodigosPostales.size();
    }

    @Override
    public Object getItem(int position) {
        return listCodigosPostales.get(position);
    }

    @Override
    public long getItemId(int position) {
        // List listeners receive id_CodigoPostal as their id argument, while the position still
        // indexes the list.
        return listCodigosPostales.get(position).getId_CodigoPostal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        // Municipio "A", estado "B" and pais "C" give the second line "A, B, C". Plain string
        // concatenation turns a null part into "null".
        CodigoPostal codigoPostal = listCodigosPostales.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(codigoPostal.getAsentamiento());
        ((TextView) view.findViewById(android.R.id.text2)).setText(codigoPostal.getMunicipio() + ", " + codigoPostal.getEstado() + ", " + codigoPostal.getPais());
        return view;
    }
}
