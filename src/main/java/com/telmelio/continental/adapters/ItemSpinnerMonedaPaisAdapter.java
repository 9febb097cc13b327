/*
 * Builds spinner rows for a list of MonedaPais countries. Each row inflates item_pais, shows the
 * phone code with a leading plus sign and loads the flag through Picasso. Positions are the only
 * identity, so item ids equal positions.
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
import com.telmelio.continental.models.MonedaPais;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Phone-code spinner: flag and "+code" per country, in list order, since callers read
 * list.get(spinner.getSelectedItemPosition()).
 */
public class ItemSpinnerMonedaPaisAdapter extends BaseAdapter {

    /**
     * Every adapter method reads this list by position, and the adapter keeps the caller's list
     * reference rather than a copy.
     */
    protected List<MonedaPais> listMonedaPais;
    protected Context context;

    public ItemSpinnerMonedaPaisAdapter(List<MonedaPais> listMonedaPais, Context context) {
        this.listMonedaPais = listMonedaPais;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listMonedaPais.size();
    }

    @Override
    public Object getItem(int position) {
        return listMonedaPais.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, so ids stay in step with list.get(position) lookups; the
        // third country, for example, has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call. A phoneCode of "1" is shown as "+1".
        View view = LayoutInflater.from(context).inflate(R.layout.item_pais, parent, false);
        ((TextView) view.findViewById(R.id.tVNombreItemPais)).setText("+" + listMonedaPais.get(position).getPhoneCode());
        cargarBandera(listMonedaPais.get(position).getBandera(), (ImageView) view.findViewById(R.id.iVBanderaItemPais));
        return view;
    }

    // A missing or malformed URL only leaves the image as it was.
    protected static void cargarBandera(String url, ImageView imageView) {
        try {
            // Picasso loads in the background, so the flag can appear after the row is already on
            // screen. Only exceptions thrown at once by load or into are caught here.
            Picasso.get().load(url).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
