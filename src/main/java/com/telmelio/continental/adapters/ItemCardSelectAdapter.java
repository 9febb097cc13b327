/*
 * Shows the user's cards as selectable rows with the payment type and number. getView inflates
 * item_card_select per position and fills the two text views. The selected and unselected icons
 * are looked up but left as the layout defines them. Row ids are the card's idTarjeta, so an item
 * click listener on the hosting AdapterView receives that id.
 */
package com.telmelio.continental.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.continental.R;
import com.telmelio.continental.models.Tarjeta;

import java.util.List;

public class ItemCardSelectAdapter extends BaseAdapter {

    private List<Tarjeta> listTarjetas;
    private Activity activity;

    public ItemCardSelectAdapter(Activity activity, List<Tarjeta> listTarjetas) {
        this.listTarjetas = listTarjetas;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return listTarjetas.size();
    }

    @Override
    public Object getItem(int position) {
        return listTarjetas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return listTarjetas.get(position).getIdTarjeta();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call rather than reusing convertView.
        View finalConverView = LayoutInflater.from(activity).inflate(R.layout.item_card_select, null);
        TextView tVNombreCard = finalConverView.findViewById(R.id.tVNombreCard);
        TextView tVNumeroCard = finalConverView.findViewById(R.id.tVNumeroCard);
        ImageView ivGiro = finalConverView.findViewById(R.id.iVSelected);
        ImageView ivNoGiro = finalConverView.findViewById(R.id.iVUnselected);

        tVNombreCard.setText(listTarjetas.get(position).getTipoDePago());
        tVNumeroCard.setText(listTarjetas.get(position).getNumero());

        return finalConverView;
    }
}
