/*
 * Fills the monthly savings list with one item_historial row per used coupon. Each row shows the
 * place, the date, the amount saved and the coupon text. The list passed in is read directly, so
 * changes made to it by the caller show after the next refresh.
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
import com.telmelio.continental.models.HistorialPromociones;
import com.telmelio.continental.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Used coupons with what each saved, in the rows of the monthly history (item_historial). The
 * only caller passes tipo 1, the one kind of row there is.
 */
public class ItemAhorroCuponesAdapter extends BaseAdapter {

    private Context context;
    private List<HistorialPromociones> listHistorialPromociones;

    public ItemAhorroCuponesAdapter(Context context, List<HistorialPromociones> listHistorialPromociones, int tipo) {
        this.context = context;
        this.listHistorialPromociones = listHistorialPromociones;
    }

    @Override
    public int getCount() {
        return listHistorialPromociones.size();
    }

    @Override
    public Object getItem(int position) {
        return listHistorialPromociones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the promotion id as the row id.
        return listHistorialPromociones.get(position).getIdPromocion();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for each call and attached to the parent only by the list.
        View item = LayoutInflater.from(context).inflate(R.layout.item_historial, parent, false);
        HistorialPromociones historial = listHistorialPromociones.get(position);
        ((TextView) item.findViewById(R.id.tVAzul)).setText(historial.getEstablecimiento());
        ((TextView) item.findViewById(R.id.tVGris)).setText(Utils.getDateParseable(historial.getFechaCreacion()).replace("-", "/"));
        ((TextView) item.findViewById(R.id.tVVerde)).setText(Utils.getCurrencyFormat(historial.getAhorro().floatValue()));
        ((TextView) item.findViewById(R.id.tVCupon)).setText(historial.getPromocion());
        try {
            // An image that fails to load is caught here, so the row still shows its texts.
            Picasso.get().load(historial.getLogo()).into((ImageView) item.findViewById(R.id.iVImagen));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
