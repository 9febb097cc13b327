/*
 * Lists membership types, each with its name, description, logo, monthly and yearly prices and a
 * button to contract it. Prices come from the membership's plans, matched by fixed plan id strings
 * for the individual and family monthly and yearly plans. The button passes the whole plan list as
 * JSON, with the name and logo, to ReactivarConTarjetaActivity and closes the current activity, so
 * the context must be an Activity.
 */
package com.telmelio.continental.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telmelio.continental.R;
import com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia.ReactivarConTarjetaActivity;
import com.telmelio.continental.models.Membresias;
import com.telmelio.continental.models.Plan;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemMembresiaAdapter extends BaseAdapter {

    private Context context;
    private int idIntent;
    private List<Membresias> listMembresias;

    public ItemMembresiaAdapter(Context context, List<Membresias> listaMembresias) {
        this.context = context;
        this.listMembresias = listaMembresias;
    }

    @Override
    public int getCount() {
        return listMembresias.size();
    }

    @Override
    public Object getItem(int i) {
        return listMembresias.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell memberships apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call; convertView is not reused.
        View item = LayoutInflater.from(context).inflate(R.layout.item_membresias, null);
        TextView tVNombreMembresia = item.findViewById(R.id.tVNombreMembresiaItemMembresias);
        TextView tVDescripcionMembresia = item.findViewById(R.id.tVDescripcionMembresiaItemMembresias);
        TextView tVPrecioMes = item.findViewById(R.id.tVPrecioMesItemMembresias);
        TextView tVPrecioAnio = item.findViewById(R.id.tVPrecioAnioItemMembresias);
        Button btnContratarPin = item.findViewById(R.id.btnContratarPinItemMembresias);
        final TextView tVFrecuencia1 = item.findViewById(R.id.tVFrecuencia1MembreItem);
        ImageView iVItemMembresia = item.findViewById(R.id.iVItemMembresiaAdaper);
        final TextView tVFrecuencia2 = item.findViewById(R.id.tVFrecuencia2MembreItem);
        final TextView tVMoneda2 = item.findViewById(R.id.tVMoneda2MembreItem);
        final TextView tVMoneda1 = item.findViewById(R.id.tVMoneda1MembreItem);
        final LinearLayout linLayContMonMes = item.findViewById(R.id.linLayContMonMes);
        final LinearLayout linLayContMonAnio = item.findViewById(R.id.linLayContMonAnio);

        try {
            // Falls back to the pin logo if the image fails to load; the try catches exceptions
            // raised when starting the load.
            Picasso.get().load(listMembresias.get(position).getLogo()).error(R.drawable.ic_logo_pin).into(iVItemMembresia);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tVNombreMembresia.setText(listMembresias.get(position).getNombre());
        tVDescripcionMembresia.setText(listMembresias.get(position).getDescripcion());
        btnContratarPin.setText("Contratar " + listMembresias.get(position).getNombre());

        // Each plan is checked against both the monthly and the yearly ids. A plan matching
        // neither is ignored, and if several plans match the same kind, the last one in the list
        // sets the fields. The price views only become visible when a matching plan is found.
        for (int j = 0; j < listMembresias.get(position).getListPlan().size(); j++) {
            if (listMembresias.get(position).getListPlan().get(j).getIdPlan().equals("plan-mensual-membresia-individual") ||
                    listMembresias.get(position).getListPlan().get(j).getIdPlan().equals("plan-mensual-membresia-familiar")) {

                tVMoneda1.setText(listMembresias.get(position).getListPlan().get(j).getMoneda().toUpperCase());
                tVFrecuencia1.setText(listMembresias.get(position).getListPlan().get(j).getFrecuencia().toUpperCase());

                tVPrecioMes.setVisibility(View.VISIBLE);
                linLayContMonMes.setVisibility(View.VISIBLE);

                // Pads a price whose text ends in one decimal digit: 99.5 gives "$99.50" and a
                // price printed as 100.0 gives "$100.00", while 199.99 ends in "99" and stays
                // "$199.99". The text needs at least two characters for the substring call.
                String precio = String.valueOf(listMembresias.get(position).getListPlan().get(j).getPrecio());

                String ultimosCaracteres = precio.substring(precio.length() - 2);
                if (ultimosCaracteres.contains(".")) {
                    tVPrecioMes.setText("$" + String.valueOf(listMembresias.get(position).getListPlan().get(j).getPrecio()) + "0");
                } else {
                    tVPrecioMes.setText("$" + String.valueOf(listMembresias.get(position).getListPlan().get(j).getPrecio()));
                }
            }

            if (listMembresias.get(position).getListPlan().get(j).getIdPlan().equals("plan-anual-membresia-individual") ||
                    listMembresias.get(position).getListPlan().get(j).getIdPlan().equals("plan-anual-membresia-familiar")) {

                tVMoneda2.setText(listMembresias.get(position).getListPlan().get(j).getMoneda().toUpperCase());
                tVFrecuencia2.setText(listMembresias.get(position).getListPlan().get(j).getFrecuencia().toUpperCase());

                tVPrecioAnio.setVisibility(View.VISIBLE);
                linLayContMonAnio.setVisibility(View.VISIBLE);

                // Same padding rule as the monthly price, applied to the yearly plan.
                String precio = String.valueOf(listMembresias.get(position).getListPlan().get(j).getPrecio());

                String ultimosCaracteres = precio.substring(precio.length() - 2);
                if (ultimosCaracteres.contains(".")) {
                    tVPrecioAnio.setText("$" + String.valueOf(listMembresias.get(position).getListPlan().get(j).getPrecio()) + "0");
                } else {
                    tVPrecioAnio.setText("$" + String.valueOf(listMembresias.get(position).getListPlan().get(j).getPrecio()));
                }
            }
        }

        btnContratarPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All plans of this membership, not only the matched ones, are serialized with
                // Gson into the jsonListPlanes extra.
                Gson gson = new Gson();
                String json = gson.toJson(listMembresias.get(position).getListPlan());

                Intent intent = new Intent(context, ReactivarConTarjetaActivity.class);
                intent.putExtra("jsonListPlanes", json);
                intent.putExtra("tipoPlan", listMembresias.get(position).getNombre());
                intent.putExtra("logoMembresia",listMembresias.get(position).getLogo());
                // The host activity is finished right after the next screen starts, so going back
                // does not return to this list.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

        return item;
    }
}
