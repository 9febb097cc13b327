package com.telmelio.continental.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.continental.R;
import com.telmelio.continental.menuPrincipal.ofertas.elegirUbicacion.ElegirUbicacionActivity;
import com.telmelio.continental.models.MonedaPais;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Countries with their flags. A tap makes the country the one city searches add to their query
 * (prefs "filtro" "pais") and the header's flag ("urlBanderaPais"), then returns to the city tab.
 * The context must be the ElegirUbicacionActivity hosting PaisFragment.
 */
public class ItemPaisAdapter extends BaseAdapter {

    private Context context;
    private List<MonedaPais> listMonedaPais;

    public ItemPaisAdapter(Context context, List<MonedaPais> listMonedaPais) {
        this.context = context;
        this.listMonedaPais = listMonedaPais;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pais, parent, false);
        final MonedaPais monedaPais = listMonedaPais.get(position);
        ImageView iVBandera = view.findViewById(R.id.iVBanderaItemPais);
        ((TextView) view.findViewById(R.id.tVNombreItemPais)).setText(monedaPais.getPais());
        cargarBandera(monedaPais.getBandera(), iVBandera);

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

    // A missing or malformed URL only leaves the image as it was.
    private void cargarBandera(String url, ImageView imageView) {
        try {
            Picasso.get().load(url).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
