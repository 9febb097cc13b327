/*
 * Renders Home's search results and extends them page by page. Each row opens the establishment or
 * the promotion, or toggles the favourite through the server. When the list shows its last row, it
 * requests page pagina + 1 with the same filters and appends the result. The cargando flag stops a
 * second request while one is in progress. Both screens are opened only when the user's stored
 * "latitud" is non-zero.
 */
package com.telmelio.continental.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.FuncionalidadLimitadaDialog;
import com.telmelio.continental.menuPrincipal.ofertas.EstablecimientoActivity;
import com.telmelio.continental.menuPrincipal.ofertas.PromocionActivity;
import com.telmelio.continental.models.FavoritoPOST;
import com.telmelio.continental.models.ObjetoPromocion;
import com.telmelio.continental.models.Promociones;
import com.telmelio.continental.services.ApiMetodos;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Response;

/**
 * Home's list of promotions, one card per row, opened and marked as favourite the way the map
 * cards (CardFragment) do. Showing the last row asks for the next page of the same search and
 * appends it.
 */
public class ItemBusquedaPromocionesAdapter extends BaseAdapter {

    private List<Promociones> listPromociones;
    private Context context;
    /**
     * Last page already loaded; the next request asks for pagina + 1.
     */
    private int pagina;
    /**
     * Distances are measured from this point, and it is the search point when no place is chosen.
     */
    private LatLng latLngUsuario;
    private int idGiro, idSubgiro;
    private boolean loMasNuevo;
    /**
     * True while the next page is on its way. It stays true after a page comes back empty, so no
     * more pages are asked for.
     */
    private boolean cargando;
    private Activity activity;
    private ApiMetodos apiMetodos;

    public ItemBusquedaPromocionesAdapter(List<Promociones> listPromociones, Context context, int pagina, LatLng latLngUsuario,
                                          int idGiro, int idSubgiro, boolean loMasNuevo, boolean cargando, Activity activity) {
        this.listPromociones = listPromociones;
        this.context = context;
        this.pagina = pagina;
        this.latLngUsuario = latLngUsuario;
        this.idGiro = idGiro;
        this.idSubgiro = idSubgiro;
        this.loMasNuevo = loMasNuevo;
        // Passing true here stops paging from the start.
        this.cargando = cargando;
        this.activity = activity;
        apiMetodos = new ApiMetodos(activity);
    }

    @Override
    public int getCount() {
        return listPromociones.size();
    }

    @Override
    public Object getItem(int position) {
        return listPromociones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return listPromociones.get(position).getIdPromocion();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_busqueda_promociones, null);
        final Promociones promocion = listPromociones.get(position);
        final ImageView iVFavorito = view.findViewById(R.id.iVFavoritoBusquedaPromocionesItem);
        TextView tVNombreSucursal = view.findViewById(R.id.tVNombreSucursalItemBusEs2);
        ImageView iVPrincipal = view.findViewById(R.id.iVPrincipalSucursalItemBusEs2);
        ImageView iVImgSecundaria = view.findViewById(R.id.iVImgSecundariaItemBusEs2);
        TextView tVOferta = view.findViewById(R.id.tVOfertaSucursalItemBusEs2);
        TextView tVDescripcion = view.findViewById(R.id.tVDescripcionSucursalItemBusEs);
        TextView tVDias = view.findViewById(R.id.tVDiasItemBusEs2);
        TextView tVDistancia = view.findViewById(R.id.tVDistanciaSucursalItemBusEs2);

        // Texts and their colours as in GenerarCodigoActivity.mostrarCupon; a bad colour only skips itself.
        if (promocion.isMostrarTexto()) {
            tVNombreSucursal.setText(promocion.getEstablecimiento());
            tVOferta.setText(promocion.getCantidad());
            tVDescripcion.setText(promocion.getPromocion());
            colorear(tVNombreSucursal, promocion.getColorNombreEstablecimiento());
            colorear(tVOferta, promocion.getColorCantidadPromocion());
            colorear(tVDescripcion, promocion.getColorPromocionDescripcion());
            try {
                Picasso.get().load(promocion.getImgPerfilEstablecimiento()).into(iVPrincipal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tVNombreSucursal.setVisibility(View.INVISIBLE);
            iVPrincipal.setVisibility(View.INVISIBLE);
            tVOferta.setVisibility(View.INVISIBLE);
            tVDescripcion.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.iVBackgroundWhiteItemBusPromo).setVisibility(View.INVISIBLE);
        }

        if (promocion.isPermanente()) {
            view.findViewById(R.id.iVIcDiasBusPromoItem).setVisibility(View.INVISIBLE);
            tVDias.setVisibility(View.INVISIBLE);
        } else {
            // For example, 3 is shown as "3 días"; permanent promotions hide this text and its
            // icon.
            tVDias.setText(promocion.getDiasRestantes() + " días");
        }

        try {
            Picasso.get().load(promocion.getImgSecundaria()).into(iVImgSecundaria);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same text as PromocionActivity: metres up to 1000, kilometres above.
        float[] distancia = new float[1];
        Location.distanceBetween(latLngUsuario.getLatitude(), latLngUsuario.getLongitude(), promocion.getLatitud(), promocion.getLongitud(), distancia);
        // For example, 1534.2 m becomes "1.53 km." and 850 m becomes "850.00 m.". The decimal
        // separator follows the default locale.
        tVDistancia.setText(distancia[0] > 1000 ? String.format("%.02f", distancia[0] / 1000) + " km." : String.format("%.02f", distancia[0]) + " m.");

        iVFavorito.setImageResource(promocion.isFavorito() ? R.drawable.ic_favorites_selected : R.drawable.ic_favorites_unselected);

        final SharedPreferences sharedPreferences = context.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        // Without a stored user position ("latitud" "0") both screens are refused, as in CardFragment.
        View.OnClickListener abrirEstablecimiento = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sharedPreferences.getString("latitud", "0").equals("0")) {
                    Intent intent = new Intent(activity, EstablecimientoActivity.class);
                    intent.putExtra("idEstablecimiento", promocion.getIdEstablecimiento());
                    activity.startActivity(intent);
                } else {
                    mostrarDialogFuncionalidadLimitada();
                }
            }
        };
        iVPrincipal.setOnClickListener(abrirEstablecimiento);
        tVNombreSucursal.setOnClickListener(abrirEstablecimiento);

        // MainActivity reads the 666 result (a 404 asks to renew the membership).
        iVImgSecundaria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sharedPreferences.getString("latitud", "0").equals("0")) {
                    Intent intent = new Intent(activity, PromocionActivity.class);
                    intent.putExtra("idPromocion", promocion.getIdPromocion());
                    // Request code 666 is the one whose result MainActivity checks for the renewal
                    // flag.
                    activity.startActivityForResult(intent, 666);
                } else {
                    mostrarDialogFuncionalidadLimitada();
                }
            }
        });

        // Asks for the opposite state under the known favourite id (0 inserts a new favourite); the
        // icon follows the server's answer.
        iVFavorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiMetodos.wsFavoritoAct(promocion.getIdFavorito(), promocion.getIdEstablecimiento(), !promocion.isFavorito(), true, new ApiMetodos.GetDataFavoritoPostCallback() {
                    @Override
                    public void getResponse(Response<FavoritoPOST> response) {
                        // Any other answer leaves the promotion and its icon unchanged, so another
                        // tap tries the same change again.
                        if (response.code() == 200) {
                            promocion.setFavorito(response.body().isActivo());
                            promocion.setIdFavorito(response.body().getIdFavorito());
                            iVFavorito.setImageResource(promocion.isFavorito() ? R.drawable.ic_favorites_selected : R.drawable.ic_favorites_unselected);
                        }
                    }
                });
            }
        });

        // Runs when the last row is drawn. Because cargando turns true at once, drawing that row
        // again does not send a second request.
        if (position == listPromociones.size() - 1 && !cargando) {
            cargarSiguientePagina();
        }
        return view;
    }

    /**
     * Next page of the search the list came from: the text in MainActivity's search field, this
     * giro, subgiro and order, at the chosen place if one is stored, else at the user's position
     * (HomeFragment's rule).
     */
    private void cargarSiguientePagina() {
        // Stays true after an answer other than 200 or an empty page, so paging then stops for
        // this adapter.
        cargando = true;
        SharedPreferences filtro = context.getSharedPreferences("filtro", Context.MODE_PRIVATE);
        // Prefs "filtro" hold the chosen place, and "0" means none. For example, a stored latitude
        // of "19.4" with its longitude is searched there; otherwise the user's own point is used.
        com.google.android.gms.maps.model.LatLng latLng = !filtro.getString("latitud", "0").equals("0")
                ? new com.google.android.gms.maps.model.LatLng(Double.parseDouble(filtro.getString("latitud", "0")), Double.parseDouble(filtro.getString("longitud", "0")))
                : new com.google.android.gms.maps.model.LatLng(latLngUsuario.getLatitude(), latLngUsuario.getLongitude());
        // The field is static and is null before any MainActivity has set it; the search then uses
        // an empty name.
        String nombre = MainActivity.eTBusqueda != null ? MainActivity.eTBusqueda.getText().toString() : "";
        apiMetodos.wsGetPromociones(nombre, pagina + 1, latLng, idGiro, idSubgiro, loMasNuevo, new ApiMetodos.GetDataObjetoPromocionCallback() {
            @Override
            public void getResponse(Response<ObjetoPromocion> response) {
                if (response.code() == 200 && response.body().getPromociones() != null && response.body().getPromociones().size() > 0) {
                    // The page counter moves on only when rows arrive. notifyDataSetChanged then
                    // draws a new last row, and that row triggers the following page.
                    pagina++;
                    listPromociones.addAll(response.body().getPromociones());
                    cargando = false;
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void colorear(TextView textView, String color) {
        try {
            // A colour that Color.parseColor rejects throws; the exception is caught and the text
            // keeps the layout's colour.
            textView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mostrarDialogFuncionalidadLimitada() {
        // The cast requires the hosting Activity to be an AppCompatActivity.
        new FuncionalidadLimitadaDialog(activity).show(((AppCompatActivity) activity).getSupportFragmentManager(), "funcionalidadLimitadaDialog");
    }
}
