/*
 * Shows the savings history as a RecyclerView with one item per period, each holding a header and
 * a vertical list of saving rows built inside the item. The Ahorro passed in serves only as a
 * container whose getAhorrosPeriodo list gives the periods.
 */
package com.telmelio.continental.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelio.continental.R;
import com.telmelio.continental.models.Ahorro;
import com.telmelio.continental.models.AhorroPeriodo;
import com.telmelio.continental.utils.Utils;
import com.squareup.picasso.Picasso;

public class ItemHistorialAdapter extends RecyclerView.Adapter<ItemHistorialAdapter.ViewHolder> {

    private Ahorro listHistorialPromociones;
    private Context context;

    public ItemHistorialAdapter(Ahorro listHistorialPromociones, Context context) {
        this.listHistorialPromociones = listHistorialPromociones;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_historial_base, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Every dash in the period text becomes a space in the header.
        viewHolder.tVPeriodo.setText(listHistorialPromociones.getAhorrosPeriodo().get(position).getPeriodo().replace("-", " "));
        // A recycled holder still holds the rows of the period it showed before.
        viewHolder.linLayItemHistorialList.removeAllViews();
        // Inflates one row per saving in this period; an empty period shows only its header.
        for (int i = 0; i < listHistorialPromociones.getAhorrosPeriodo().get(position).getAhorros().size(); i++) {

            View item = LayoutInflater.from(context).inflate(R.layout.item_historial, null, false);
            Ahorro ahorro = listHistorialPromociones.getAhorrosPeriodo().get(position).getAhorros().get(i);
            ImageView iVImagen = item.findViewById(R.id.iVImagen);
            TextView tVAzul = item.findViewById(R.id.tVAzul);
            TextView tVGris = item.findViewById(R.id.tVGris);
            TextView tVVerde = item.findViewById(R.id.tVVerde);
            TextView tVCupon = item.findViewById(R.id.tVCupon);

            tVAzul.setText(ahorro.getEstablecimiento());
            // The parsed creation date has its dashes turned into slashes for display.
            tVGris.setText(Utils.getDateParseable(ahorro.getFechaCreacion()).replace("-", "/"));
            try {
                // No error placeholder is set here; the try only catches exceptions thrown while
                // starting the load.
                Picasso.get().load(ahorro.getLogo()).into(iVImagen);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The amount goes through Utils.getCurrencyFormat, and the coupon line puts "Cupón: "
            // before the promotion code.
            tVVerde.setText(Utils.getCurrencyFormat(ahorro.getAhorro()));
            tVCupon.setText("Cupón: " + ahorro.getCodigoPromocion());

            viewHolder.linLayItemHistorialList.addView(item);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the number of periods, not the number of individual savings.
        return listHistorialPromociones.getAhorrosPeriodo().size();
    }

    /**
     * Holds the period header and the container that onBindViewHolder clears and refills.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linLayItemHistorialList;
        private TextView tVPeriodo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            linLayItemHistorialList = itemView.findViewById(R.id.linLayItemHistorialList);
            tVPeriodo = itemView.findViewById(R.id.tVPeriodo);
        }
    }
}
