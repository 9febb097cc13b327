/*
 * Builds a list of favorite establishments grouped by giro: one row per giro, a nested row for
 * each of its establishments and, on demand, a nested row for each promotion of an establishment.
 * Each establishment row has a bell icon for notifications and a favorite icon, and clicks on
 * either go through accionFavorito. That method calls the web service and updates the model and
 * the icon in its callback. Bell views are kept in a two-dimensional array by giro position and
 * establishment index, so the asynchronous callback can find the icon to redraw. The context must
 * be an Activity, and an AppCompatActivity for the coupon dialog.
 */
package com.telmelio.continental.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.DosOpciones001Dialog;
import com.telmelio.continental.menuPrincipal.favoritos.FavoritosFragment;
import com.telmelio.continental.menuPrincipal.generarCodigoPromocion.GenerarCodigoActivity;
import com.telmelio.continental.models.Establecimiento;
import com.telmelio.continental.models.FavoritoPOST;
import com.telmelio.continental.models.ObjetoGetFavoritos;
import com.telmelio.continental.models.PromocionesEnEstablecimiento;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Response;

public class ItemFavoritosAdapter extends BaseAdapter {

    /**
     * Giro groups shown by the adapter; their nested establishment objects are also the model that
     * notification changes are written back into.
     */
    private List<ObjetoGetFavoritos> list;
    private Context context;
    private DosOpciones001Dialog dialog001;
    /**
     * Bell icons stored as [giro position][establishment index], filled in getView and read by the
     * click listeners and the web-service callback.
     */
    private ImageView[][] iVNotificacion;
    private int[] indexIVNotificaciones;
    private int tempIndexIVNotificaciones;
    private ApiMetodos apiMetodos;


    /**
     * Precondition: context must be an Activity, because both ApiMetodos here and the coupon flow
     * cast it.
     */
    public ItemFavoritosAdapter(List<ObjetoGetFavoritos> list, Context context) {
        this.list = list;
        this.context = context;
        apiMetodos = new ApiMetodos((Activity) this.context);

        // Sums the establishments of every giro so the second dimension of the bell array can hold
        // any establishment index; giros with 2 and 3 establishments give 5.
        int numberIv = 0;
        for (int i = 0; i < this.list.size(); i++) {
            numberIv += this.list.get(i).getListEstablecimientos().size();
        }

        iVNotificacion = new ImageView[this.list.size()][numberIv];
        indexIVNotificaciones = new int[numberIv];
        tempIndexIVNotificaciones = 0;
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
        // The row id is the giro object's own getIdEstablecimiento value, not the position.
        return list.get(position).getIdEstablecimiento();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is never reused, so each call
        // rebuilds every nested row and stores its bell views in iVNotificacion again.
        View itemFavoritos = LayoutInflater.from(context).inflate(R.layout.item_giro_favoritos, null);

        TextView tVNombreGiro = itemFavoritos.findViewById(R.id.tVNombreGiroItemGiroFavs);
        LinearLayout linLayItemFavs = itemFavoritos.findViewById(R.id.linLayItemsFavoritosItemGiroFavs);
        ImageView iVDesplegarEstablecimientosDelGiro = itemFavoritos.findViewById(R.id.iVDesplegarEstablecimientosDelGiro);
        LinearLayout linLayGiro = itemFavoritos.findViewById(R.id.linLayGiro);

        tVNombreGiro.setText(list.get(position).getGiro());
        tVNombreGiro.setTypeface(Utils.getFontNunitoBlack(context));

        for (int i = 0; i < list.get(position).getListEstablecimientos().size(); i++) {
            final View itemFav = LayoutInflater.from(context).inflate(R.layout.item_favoritos, null);
            TextView tVCantPromociones = itemFav.findViewById(R.id.tVCantPromociones);
            ImageView iVItemFav = itemFav.findViewById(R.id.iVItemFav);
            TextView tVNombreItemFav = itemFav.findViewById(R.id.tVNombreItemFav);
            final ImageView iVFavItemFav = itemFav.findViewById(R.id.iVFavItemFavs);
            // Overwrites any bell stored for this slot by an earlier getView call, so the
            // callbacks redraw the view most recently built.
            iVNotificacion[position][i] = itemFav.findViewById(R.id.iVNotificacion);
            tempIndexIVNotificaciones++;
            indexIVNotificaciones[i] = tempIndexIVNotificaciones;

            final LinearLayout linLayPromocionesEstablecimiento = itemFav.findViewById(R.id.linLayPromocionesItemFav);
            final ImageView iVDesplegable = itemFav.findViewById(R.id.iVDesplegarItemFav);

            // The promotion list for this establishment; the dropdown listener reads the same
            // list, so its size sets both the count label and how many promotion rows appear.
            final List listPromocionesEstablecimiento = list.get(position).getListEstablecimientos().get(i).getPromocionesEnEstablecimientoList();

            // With no promotions the arrow is hidden but keeps its space, while the count label
            // below is removed from the layout.
            if (listPromocionesEstablecimiento.size() == 0) {
                iVDesplegable.setVisibility(View.INVISIBLE);
            }

            // The label is singular only for exactly one promotion: 1 gives "1 oferta" and 3 gives
            // "3 ofertas".
            if (listPromocionesEstablecimiento.size() > 0) {
                if (listPromocionesEstablecimiento.size() == 1) {
                    tVCantPromociones.setText(listPromocionesEstablecimiento.size() + " oferta");
                } else {
                    tVCantPromociones.setText(listPromocionesEstablecimiento.size() + " ofertas");
                }
            } else {
                tVCantPromociones.setVisibility(View.GONE);
            }

            // Falls back to the pin logo when loading fails; the try keeps an exception thrown
            // while starting the load from breaking the row.
            try {
                Picasso.get().load(list.get(position).getListEstablecimientos().get(i).getLogo()).error(R.drawable.ic_logo_pin).into(iVItemFav);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tVNombreItemFav.setText(list.get(position).getListEstablecimientos().get(i).getNombre());

            // The first bell state comes from the model, which accionFavorito keeps in step with
            // server replies.
            if (list.get(position).getListEstablecimientos().get(i).isNotificaciones()) {
                iVNotificacion[position][i].setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bell));
            } else {
                iVNotificacion[position][i].setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bell_off));
            }

            // Copies the loop index into a final local so the listeners below capture this
            // establishment's index and not the loop variable.
            final int finalK = i;
            iVNotificacion[position][i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the icon at once, then asks the server for the opposite notification
                    // state while keeping the favorite active; the callback then sets the icon
                    // from the reply, or back to the model's state on a non-200 code.
                    if (list.get(position).getListEstablecimientos().get(finalK).isNotificaciones()) {
                        iVNotificacion[position][finalK].setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bell_off));
                        accionFavorito(list.get(position).getListEstablecimientos().get(finalK).getIdFavorito(), list.get(position).getListEstablecimientos().get(finalK).getEstablecimientoId(), true, false, finalK, position);
                    } else {
                        iVNotificacion[position][finalK].setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bell));
                        accionFavorito(list.get(position).getListEstablecimientos().get(finalK).getIdFavorito(), list.get(position).getListEstablecimientos().get(finalK).getEstablecimientoId(), true, true, finalK, position);
                    }
                }
            });

            iVFavItemFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // activo false asks the server to drop the favorite; on a 200 reply with
                        // an inactive body the callback switches tabs instead of editing this
                        // list.
                        accionFavorito(list.get(position).getListEstablecimientos().get(finalK).getIdFavorito(), list.get(position).getListEstablecimientos().get(finalK).getEstablecimientoId(), false, false, finalK, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            itemFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child count doubles as the open state: a non-empty container means
                    // expanded, so a click clears it and resets the arrow.
                    if (linLayPromocionesEstablecimiento.getChildCount() > 0) {
                        iVDesplegable.setRotationX(0);
                        linLayPromocionesEstablecimiento.removeAllViews();
                    } else {
                        iVDesplegable.setRotationX(180);
                        // Each expand builds one row per promotion, so collapsing and reopening
                        // creates the rows again.
                        for (int j = 0; j < listPromocionesEstablecimiento.size(); j++) {
                            View dropDown = LayoutInflater.from(context).inflate(R.layout.item_favoritos_promociones, null);
                            Button btnGenerarCodigo = dropDown.findViewById(R.id.btnGenerarCodigoFavPromoItem);
                            TextView tVInfoItemFavsPromos = dropDown.findViewById(R.id.tVInfoItemFavsPromos);

                            // The text is the promotion's getOtraCantida value, a space, then its
                            // getPromocion text.
                            tVInfoItemFavsPromos.setText(String.valueOf(list.get(position).getListEstablecimientos().get(finalK).getPromocionesEnEstablecimientoList().get(j).getOtraCantida()) + " " + list.get(position).getListEstablecimientos().get(finalK).getPromocionesEnEstablecimientoList().get(j).getPromocion());

                            final int finalJ = j;
                            btnGenerarCodigo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is kept in a field so the accept listener can
                                    // dismiss it after starting the code screen; no listener is
                                    // passed for the second option.
                                    dialog001 = new DosOpciones001Dialog((Activity) context, "", "¿Estás listo para usar este cupón?", context.getResources().getDrawable(R.drawable.ic_emoji_lentes), "Aceptar", "Cancelar", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FavoritosFragment favoritosFragment = new FavoritosFragment();
                                            favoritosFragment.mostrarLoading(true);
                                            SharedPreferences sharedPreferences = context.getSharedPreferences("usuario", Context.MODE_PRIVATE);

                                            Intent intent = null;
                                            try {
                                                // Passes the promotion, establishment and
                                                // branch-promotion ids, the logo and the amount to
                                                // GenerarCodigoActivity, started for result with
                                                // request code 666; an exception here is only logged
                                                // and the dialog is still dismissed.
                                                intent = new Intent(context, GenerarCodigoActivity.class);
                                                intent.putExtra("idPromocion", list.get(position).getListEstablecimientos().get(finalK).getPromocionesEnEstablecimientoList().get(finalJ).getPromocion_Id());
                                                intent.putExtra("idEstablecimiento", list.get(position).getListEstablecimientos().get(finalK).getEstablecimientoId());
                                                intent.putExtra("idPromocionesSucursal", list.get(position).getListEstablecimientos().get(finalK).getPromocionesEnEstablecimientoList().get(finalJ).getPromocionesSucursal_Id());
                                                intent.putExtra("imgSucursal", list.get(position).getListEstablecimientos().get(finalK).getLogo());
                                                intent.putExtra("cantidad", list.get(position).getListEstablecimientos().get(finalK).getPromocionesEnEstablecimientoList().get(finalJ).getOtraCantida());
                                                ((Activity) context).startActivityForResult(intent, 666);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            favoritosFragment.mostrarLoading(false);
                                            dialog001.dismissAllowingStateLoss();
                                        }
                                    }, null);
                                    // Requires the context to be an AppCompatActivity for its
                                    // support fragment manager.
                                    dialog001.show(((AppCompatActivity) context).getSupportFragmentManager(), "dialog");
                                }
                            });
                            linLayPromocionesEstablecimiento.addView(dropDown);
                        }
                    }
                }
            });

            tVNombreItemFav.setTypeface(Utils.getFontMontserratRegular(context));

            // Set inside the establishment loop, so a giro with no establishments gets no click
            // handler; with several, each pass sets an equivalent listener.
            linLayGiro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).getListEstablecimientos().size() > 0) {
                        // The establishment list switches between visible and gone, with the arrow
                        // at rotation 0 while open and 180 while closed.
                        if (linLayItemFavs.getVisibility() == View.GONE) {
                            iVDesplegarEstablecimientosDelGiro.setRotationX(0);
                            linLayItemFavs.setVisibility(View.VISIBLE);
                        } else {
                            iVDesplegarEstablecimientosDelGiro.setRotationX(180);
                            linLayItemFavs.setVisibility(View.GONE);
                        }
                    }
                }
            });

            linLayItemFavs.addView(itemFav);
        }
        return itemFavoritos;
    }

    /**
     * activo=false removes the favorite; notificaciones is the bell state wanted. Only HTTP 200 is
     * handled. Any other code turns the icon back to the state the model keeps.
     */
    public void accionFavorito(int idFavorito, int idEstablecimiento, boolean activo, boolean notificaciones, int indexEstablecimiento, int indexList) {
        // The reply is handled in the callback given to ApiMetodos; indexList and
        // indexEstablecimiento locate both the model entry and the bell view to redraw.
        apiMetodos.wsFavoritoAct(idFavorito, idEstablecimiento, activo, notificaciones, new ApiMetodos.GetDataFavoritoPostCallback() {
            @Override
            public void getResponse(Response<FavoritoPOST> responseFavorito) {
                if (responseFavorito.code() == 200) {
                    // An inactive favorite in the reply means it was removed; the code then calls
                    // goToTab(2) on a newly built MainActivity instead of updating this adapter.
                    if (!responseFavorito.body().isActivo()) {
                        new MainActivity().goToTab(2);
                    } else {
                        // The server's notification flag becomes the model value, so later clicks
                        // and failed calls compare against it.
                        list.get(indexList).getListEstablecimientos().get(indexEstablecimiento).setNotificaciones(responseFavorito.body().isNotificaciones());

                        if (list.get(indexList).getListEstablecimientos().get(indexEstablecimiento).isNotificaciones()) {
                            iVNotificacion[indexList][indexEstablecimiento].setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bell));

                            // Turning on notifications for any establishment also stores
                            // notificacionesPush as true in the "usuario" preferences; turning
                            // them off leaves that flag unchanged.
                            SharedPreferences.Editor editor = context.getSharedPreferences("usuario", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("notificacionesPush",true);
                            editor.apply();
                            editor.commit();
                        } else {
                            iVNotificacion[indexList][indexEstablecimiento].setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bell_off));
                        }
                    }
                } else {
                    iVNotificacion[indexList][indexEstablecimiento].setImageDrawable(context.getResources().getDrawable(list.get(indexList).getListEstablecimientos().get(indexEstablecimiento).isNotificaciones() ? R.drawable.ic_bell : R.drawable.ic_bell_off));
                }
            }
        });
    }
}
