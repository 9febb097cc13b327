/*
 * Lists the promotions of one establishment, read from its own list on each call. Each row has a
 * button that opens a confirmation dialog. On "Aceptar" the dialog starts GenerarCodigoActivity
 * with the promotion, branch and establishment ids, the logo and the amount, then closes.
 */
package com.telmelio.continental.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.DosOpciones001Dialog;
import com.telmelio.continental.menuPrincipal.generarCodigoPromocion.GenerarCodigoActivity;
import com.telmelio.continental.models.Establecimiento;
import com.telmelio.continental.models.PromocionesEnEstablecimiento;

/**
 * The establishment's promotions, each with its "generar código" button, which asks for
 * confirmation and opens GenerarCodigoActivity with the extras the favourites list sends. The user's
 * position is not needed: GenerarCodigoActivity takes it from the stored one.
 */
public class ItemPromocionesEstablecimientoAdapter extends BaseAdapter {

    private Establecimiento establecimiento;
    private Activity activity;
    /**
     * Holds the dialog from the most recent tap, so its "Aceptar" listener can dismiss it.
     */
    private DosOpciones001Dialog dialog;

    public ItemPromocionesEstablecimientoAdapter(Establecimiento establecimiento, Activity activity, LatLng latLngUsuario) {
        this.establecimiento = establecimiento;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return establecimiento.getPromocionesEnEstablecimientoList().size();
    }

    @Override
    public Object getItem(int position) {
        return establecimiento.getPromocionesEnEstablecimientoList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the branch promotion id, not the promotion id.
        return establecimiento.getPromocionesEnEstablecimientoList().get(position).getPromocionesSucursal_Id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_favoritos_promociones, parent, false);
        final PromocionesEnEstablecimiento promocion = establecimiento.getPromocionesEnEstablecimientoList().get(position);
        ((TextView) view.findViewById(R.id.tVInfoItemFavsPromos)).setText(promocion.getOtraCantida() + " " + promocion.getPromocion());

        view.findViewById(R.id.btnGenerarCodigoFavPromoItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog and replaces the field. The "Cancelar" side gets no
                // listener here.
                dialog = new DosOpciones001Dialog(activity, "", "¿Estás listo para usar este cupón?", activity.getResources().getDrawable(R.drawable.ic_emoji_lentes), "Aceptar", "Cancelar", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, GenerarCodigoActivity.class);
                        intent.putExtra("idPromocion", promocion.getPromocion_Id());
                        intent.putExtra("idEstablecimiento", establecimiento.getIdEstablecimiento());
                        intent.putExtra("idPromocionesSucursal", promocion.getPromocionesSucursal_Id());
                        intent.putExtra("imgSucursal", establecimiento.getLogoUrl());
                        intent.putExtra("cantidad", promocion.getOtraCantida());
                        // The activity is started before the dialog is dismissed, and the dismiss
                        // allows state loss because the host may already be saving its state.
                        activity.startActivity(intent);
                        dialog.dismissAllowingStateLoss();
                    }
                }, null);
                // The cast requires the Activity to be an AppCompatActivity.
                dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "dialog");
            }
        });
        return view;
    }
}
