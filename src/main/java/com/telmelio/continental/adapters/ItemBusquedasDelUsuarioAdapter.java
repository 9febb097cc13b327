/*
 * Presents a list of BusquedaAutRESPONSE entries as read-only rows, each showing its palabra text.
 * getView inflates item_busquedas_recientes for every position and fills its text view. It also
 * hides the delete icon that the layout carries, so these rows offer no way to remove an entry.
 */
package com.telmelio.continental.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.continental.R;
import com.telmelio.continental.models.BusquedaAutRESPONSE;

import java.util.List;

public class ItemBusquedasDelUsuarioAdapter extends BaseAdapter {

    private List<BusquedaAutRESPONSE> listString;
    private Context context;

    public ItemBusquedasDelUsuarioAdapter(List<BusquedaAutRESPONSE> listString, Context context) {
        this.listString = listString;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listString.size();
    }

    @Override
    public Object getItem(int position) {
        return listString.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell entries apart here.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call builds a fresh row from the layout.
        final View finalConverView = LayoutInflater.from(context).inflate(R.layout.item_busquedas_recientes, null);
        ImageView ivDelete = finalConverView.findViewById(R.id.iVDelete);
        TextView tvItemBusquedasRecientes = finalConverView.findViewById(R.id.tVItemBusquedasRecientes);

        String pal = listString.get(position).getPalabra();

        tvItemBusquedasRecientes.setText(pal);
        // GONE removes the icon from the layout entirely, so the text can take its space.
        ivDelete.setVisibility(View.GONE);
        return finalConverView;
    }
}
