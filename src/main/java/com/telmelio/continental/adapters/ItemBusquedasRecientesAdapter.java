/*
 * Shows the user's recent searches as rows and lets each one be deleted. getView inflates a row
 * per position with the entry's palabra and wires up the delete icon. Tapping the icon sends the
 * entry id to the server through busquedaUsuarioDEL, hides the row, and navigates to
 * BuscadorPromocionesActivity through Utils.goToActivity. The context passed in must be an
 * Activity, because both the constructor and the click handler cast it.
 */
package com.telmelio.continental.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.continental.R;
import com.telmelio.continental.menuPrincipal.ofertas.BuscadorPromocionesActivity;
import com.telmelio.continental.models.BusquedaAutRESPONSE;
import com.telmelio.continental.services.ApiInterface;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;

import java.util.List;

import retrofit2.Response;

public class ItemBusquedasRecientesAdapter extends BaseAdapter {

    private List<BusquedaAutRESPONSE> list;
    private Context context;
    private ApiMetodos apiMetodos;
    private ApiInterface apiInterface;

    public ItemBusquedasRecientesAdapter(List<BusquedaAutRESPONSE> list, Context context) {
        this.list = list;
        this.context = context;
        apiMetodos = new ApiMetodos((Activity) this.context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the entry's own id, the same value that is sent when the row is
        // deleted.
        return list.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View finalConverView = LayoutInflater.from(context).inflate(R.layout.item_busquedas_recientes, null);
        ImageView ivDelete = finalConverView.findViewById(R.id.iVDelete);
        TextView tvItemBusquedasRecientes = finalConverView.findViewById(R.id.tVItemBusquedasRecientes);

        String pal = list.get(position).getPalabra();

        tvItemBusquedasRecientes.setText(pal);

        // position is final so the anonymous listener can still read it when the tap happens.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                busquedaUsuarioDEL(list.get(position).getId());
                // The row is hidden at once, without waiting for the server reply. The list itself
                // is not changed, so the entry is still counted by getCount.
                finalConverView.setVisibility(View.GONE);
                Utils.goToActivity((Activity) context, BuscadorPromocionesActivity.class, true);
            }
        });

        return finalConverView;
    }

    /**
     * Sends the delete request for the given search id. The callback body is empty, so the
     * response and its status code are ignored. Callers pass an entry id, not a list position.
     */
    public void busquedaUsuarioDEL(int pos) {
        apiMetodos.wsBusquedaUsuarioDEL(pos, new ApiMetodos.GetDataStringCallback() {
            @Override
            public void getResponse(Response<String> response) {
            }
        });
    }

}
