/*
 * Lists recently searched locations by name and lets the user delete one. Each row shows the
 * entry's ubicacion. Tapping the delete icon passes that name, with its latitude and longitude, to
 * wsEliminaUbicacion, which calls the server through ApiMetodos. On an HTTP 200 reply, a
 * one-button dialog shows the server's message, and pressing Aceptar opens ElegirUbicacionActivity
 * and finishes the current activity, so the adapter's list is never edited in place. The context
 * must be a FragmentActivity, since it is cast to Activity and also to FragmentActivity to reach
 * the dialog's fragment manager.
 */
package com.telmelio.continental.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.menuPrincipal.ofertas.elegirUbicacion.ElegirUbicacionActivity;
import com.telmelio.continental.models.BusquedasRecientesUbicaciones;
import com.telmelio.continental.services.ApiInterface;
import com.telmelio.continental.services.ApiMetodos;

import java.util.List;

import retrofit2.Response;

public class ItemBusquedasRecientesUbicacionesAdapter extends BaseAdapter {

    private List<BusquedasRecientesUbicaciones> listBusquedas;
    private Context context;
    private ApiMetodos apiMetodos;
    private ApiInterface apiInterface;

    public ItemBusquedasRecientesUbicacionesAdapter(List<BusquedasRecientesUbicaciones> listBusquedas, Context context) {
        this.listBusquedas = listBusquedas;
        this.context = context;
        apiMetodos = new ApiMetodos((Activity) context);
    }

    @Override
    public int getCount() {
        return listBusquedas.size();
    }

    @Override
    public Object getItem(int position) {
        return listBusquedas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row; convertView is not reused.
        View finalConvertView = LayoutInflater.from(context).inflate(R.layout.item_busquedas_ubicaciones_recientes, null);
        ImageView ivEliminar = finalConvertView.findViewById(R.id.iVEliminar);
        TextView tVNombreUbiBusqueda = finalConvertView.findViewById(R.id.tVNombreUbicacionItemBusquedasRecientesUbi);

        tVNombreUbiBusqueda.setText(listBusquedas.get(position).getUbicacion());

        ivEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is read from the list by position at tap time, so the values sent are
                // whatever the list holds at that moment.
                wsEliminaUbicacion(
                        listBusquedas.get(position).getUbicacion(),
                        listBusquedas.get(position).getLatitud(),
                        listBusquedas.get(position).getLongitud()
                );

            }
        });

        return finalConvertView;
    }

    public void wsEliminaUbicacion(String nombre, double latitud, double longitud) {

        // The coordinates are wrapped in a LatLng, which clamps latitude into -90..90 and wraps
        // longitude into -180..180. For example, longitud 190 is sent as -170, together with the
        // location name.
        apiMetodos.wsEliminaUbicacion(nombre, new LatLng(latitud, longitud), new ApiMetodos.GetDataStringCallback() {
            @Override
            public void getResponse(Response<String> response) {

                // Only a 200 reply produces feedback; any other status code ends here with nothing
                // shown.
                if (response.code() == 200) {
                    new UnaOpcion001Dialog((Activity) context, "¡Hecho!", response.body(),
                            context.getResources().getDrawable(R.drawable.ic_emoji_feliz),
                            "Aceptar", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Opens a new ElegirUbicacionActivity and finishes this one, replacing
                            // the screen rather than removing the row from the adapter's list.
                            Intent miIntent = new Intent((Activity) context, ElegirUbicacionActivity.class);
                            context.startActivity(miIntent);
                            ((Activity) context).finish();
                        }
                    }).show(((FragmentActivity) context).getSupportFragmentManager(), "hecho");

                }
            }
        });
    }
}
