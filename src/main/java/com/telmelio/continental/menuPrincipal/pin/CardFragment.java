/*
 * Shows one promotion as a card in the map carousel. getInstance stores a position, and
 * onCreateView reads the Promociones entry at that index from the list held in
 * GoogleMapsPinFragment.promocionesList. It fills the card's texts, colors and images, then wires
 * its click handlers. onAttach must run before onCreateView, because mContext is used to build
 * ApiMetodos, load drawables and read preferences. Taps on either image open a detail screen only
 * when a user latitude is stored, and otherwise show a limited-functionality dialog. The favorite
 * toggle goes through accionFavorito, whose web-service callback updates both the shared list
 * entry and the heart icon.
 */
package com.telmelio.continental.menuPrincipal.pin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.FuncionalidadLimitadaDialog;
import com.telmelio.continental.googleMaps.GoogleMapsPinFragment;
import com.telmelio.continental.menuPrincipal.ofertas.EstablecimientoActivity;
import com.telmelio.continental.menuPrincipal.ofertas.PromocionActivity;
import com.telmelio.continental.models.FavoritoPOST;
import com.telmelio.continental.models.Promociones;
import com.telmelio.continental.services.ApiClient;
import com.telmelio.continental.services.ApiInterface;
import com.telmelio.continental.services.ApiMetodos;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

import retrofit2.Response;

public class CardFragment extends Fragment {

    private Context mContext;
    private CardView cardView;
    /**
     * The field initializer captures whatever list the static field references when this fragment
     * is constructed. Favorite changes made here mutate entries of that same list object, so other
     * holders of the same list see them.
     */
    private List<Promociones> listPromociones = GoogleMapsPinFragment.promocionesList;
    private ApiInterface apiInterface;
    private ApiMetodos apiMetodos;
    /**
     * iVCircle and iVFavorito are fields because seleccionarLogo, deseleccionarLogo and the
     * favorite callback use them outside onCreateView. They stay null until onCreateView has run.
     */
    private ImageView iVCircle, iVFavorito, iVPrincipal;

    /**
     * The index goes into the arguments bundle under "position", so it is still available if the
     * system recreates the fragment. For example, getInstance(3) produces a card that shows
     * listPromociones.get(3).
     */
    public static Fragment getInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);

        Fragment fragment = new CardFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_carrusel_mapa, container, false);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        // The cast requires the fragment to be attached to an Activity. mContext was set in
        // onAttach, which runs before this method.
        apiMetodos = new ApiMetodos((Activity) mContext);
        final int position = getArguments().getInt("position");

        cardView = rootView.findViewById(R.id.cardViewItemCarruselMapa);
        // CardView uses the maximum elevation to reserve room for its shadow. Eight times the
        // current elevation, e.g. 4 becomes 32, leaves space for the card to be raised later
        // without clipping.
        cardView.setMaxCardElevation(cardView.getCardElevation() * 8);

        //Se inician las vistas
        try {

            // Any exception in this outer block, such as a position outside the list, is only
            // printed, and the partly filled view is still returned.
            final TextView tVNombreEstablecimiento = rootView.findViewById(R.id.tVNombreCarruselMapItem);
            TextView tVOfertaPromocion = rootView.findViewById(R.id.tVOfertaCarruselMapItem);
            TextView tVDescripcionPromocion = rootView.findViewById(R.id.tVDescripcionCarruselMapItem);
            LinearLayout btnAbrirRuta = rootView.findViewById(R.id.btnItemCarruselMapa);
            iVPrincipal = rootView.findViewById(R.id.iVPrincipalCarruselMapItem);
            ImageView iVSecundaria = rootView.findViewById(R.id.iVImgSecundariaCarruselMapItem);
            iVCircle = rootView.findViewById(R.id.circleImageWhiteItemCarruselMapa);
            LinearLayout linLayFiltroSobreImagenCardView = rootView.findViewById(R.id.linLayFiltroSobreImagen);
            iVFavorito = rootView.findViewById(R.id.iVFavoritoCarruselMapItem);

            // A failed image load is only printed, so the texts, icons and listeners below are
            // still set up.
            try {
                Picasso.get().load(listPromociones.get(position).getImgPerfilEstablecimiento()).into(iVPrincipal);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When text is off, the text views, main image and circle use INVISIBLE, so they keep
            // their space in the layout. The overlay filter uses GONE and gives its space up. The
            // secondary image and the favorite icon stay visible in both cases.
            if (!listPromociones.get(position).isMostrarTexto()) {
                tVNombreEstablecimiento.setVisibility(View.INVISIBLE);
                iVPrincipal.setVisibility(View.INVISIBLE);
                tVOfertaPromocion.setVisibility(View.INVISIBLE);
                tVDescripcionPromocion.setVisibility(View.INVISIBLE);
                iVCircle.setVisibility(View.INVISIBLE);
                linLayFiltroSobreImagenCardView.setVisibility(View.GONE);
            } else {
                try {
                    tVNombreEstablecimiento.setText(listPromociones.get(position).getEstablecimiento());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each setter has its own try, so an unparseable color string only leaves that one
                // view with its layout color. The remaining fields are still filled.
                try {
                    tVNombreEstablecimiento.setTextColor(Color.parseColor(listPromociones.get(position).getColorNombreEstablecimiento()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    tVOfertaPromocion.setText(listPromociones.get(position).getCantidad());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tVOfertaPromocion.setTextColor(Color.parseColor(listPromociones.get(position).getColorCantidadPromocion()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tVDescripcionPromocion.setText(listPromociones.get(position).getPromocion());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tVDescripcionPromocion.setTextColor(Color.parseColor(listPromociones.get(position).getColorPromocionDescripcion()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The icon reflects the favorite state at the moment the view is built. After that,
            // only the accionFavorito callback changes it.
            if (listPromociones.get(position).isFavorito()) {
                iVFavorito.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorites_selected));
            } else {
                iVFavorito.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorites_unselected));
            }

            try {
                Picasso.get().load(listPromociones.get(position).getImgSecundaria()).into(iVSecundaria);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The stored "latitud" of "0", which is also the default when the key is missing, is
            // treated as "no user location". Both image taps depend on that check.
            final SharedPreferences sharedPreferences = mContext.getSharedPreferences("usuario", Context.MODE_PRIVATE);

            iVPrincipal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // For example, a user with no saved latitude gets "0" here, so the dialog
                        // is shown instead of the establishment screen.
                        if (!sharedPreferences.getString("latitud", "0").equals("0")) {
                            Intent intent = new Intent(mContext, EstablecimientoActivity.class);
                            // The user's coordinates are passed on as the strings stored in
                            // preferences, with "0" as the fallback for a missing longitude.
                            intent.putExtra("idEstablecimiento", listPromociones.get(position).getIdEstablecimiento());
                            intent.putExtra("latitudUsuario", sharedPreferences.getString("latitud", "0"));
                            intent.putExtra("longitudUsuario", sharedPreferences.getString("longitud", "0"));
                            startActivity(intent);
                        } else {
                            mostrarDialogFuncionalidadLimitada();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Besides the individual fields, the whole Promociones object is passed as
            // "objPromocion". The activity is started from the host Activity with request code
            // 666, so the result reaches that Activity's onActivityResult rather than this
            // fragment.
            iVSecundaria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!sharedPreferences.getString("latitud", "0").equals("0")) {
                            Intent intent = new Intent(mContext, PromocionActivity.class);
                            intent.putExtra("nombre", listPromociones.get(position).getEstablecimiento());
                            intent.putExtra("promocion", listPromociones.get(position).getPromocion());
                            intent.putExtra("diasRestantes", listPromociones.get(position).getDiasRestantes());
                            intent.putExtra("distancia", listPromociones.get(position).getDistancia());
                            intent.putExtra("idPromocion", listPromociones.get(position).getIdPromocion());
                            intent.putExtra("cantidad", listPromociones.get(position).getCantidad());
                            intent.putExtra("imgPrincipal", listPromociones.get(position).getImgPerfilEstablecimiento());
                            intent.putExtra("imgSecundaria", listPromociones.get(position).getImgSecundaria());
                            intent.putExtra("direccion", listPromociones.get(position).getDireccion());
                            intent.putExtra("idEstablecimiento", listPromociones.get(position).getIdEstablecimiento());
                            intent.putExtra("favorito", listPromociones.get(position).isFavorito());
                            intent.putExtra("colorNombre", listPromociones.get(position).getColorNombreEstablecimiento());
                            intent.putExtra("idPromocionesSucursales", listPromociones.get(position).getIdPromociones());
                            intent.putExtra("idFavorito", listPromociones.get(position).getIdFavorito());
                            intent.putExtra("latitud", listPromociones.get(position).getLatitud());
                            intent.putExtra("longitud", listPromociones.get(position).getLongitud());
                            intent.putExtra("idGiro", listPromociones.get(position).getIdGiro());
                            intent.putExtra("idSubgiro", listPromociones.get(position).getIdSubgiro());
                            intent.putExtra("isMostrarTexto", listPromociones.get(position).isMostrarTexto());
                            intent.putExtra("objPromocion", (Serializable) listPromociones.get(position));
                            ((Activity) mContext).startActivityForResult(intent, 666);
                        } else {
                            mostrarDialogFuncionalidadLimitada();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnAbrirRuta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new, separate GoogleMapsPinFragment instance is created only to call
                    // showNavigationRoute with the host activity. It is not the map fragment on
                    // screen.
                    GoogleMapsPinFragment fragmentMaps = new GoogleMapsPinFragment();
                    fragmentMaps.showNavigationRoute(getActivity());
                }
            });

            // There are three cases. A current favorite is sent with its id and false. A
            // non-favorite that still has an id above zero, e.g. 17, is reactivated with 17 and
            // true. Otherwise 0 and true are sent.
            iVFavorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listPromociones.get(position).isFavorito()) {
                        accionFavorito(listPromociones.get(position).getIdFavorito(),
                                listPromociones.get(position).getIdPromocion(),
                                listPromociones.get(position).getIdEstablecimiento(),
                                false, position, listPromociones.get(position).getIdPromociones());
                    } else {
                        if (listPromociones.get(position).getIdFavorito() > 0) {
                            accionFavorito(listPromociones.get(position).getIdFavorito(),
                                    listPromociones.get(position).getIdPromocion(),
                                    listPromociones.get(position).getIdEstablecimiento(),
                                    true, position, listPromociones.get(position).getIdPromociones());
                        } else { //Se inserta un favorito
                            accionFavorito(0,
                                    listPromociones.get(position).getIdPromocion(),
                                    listPromociones.get(position).getIdEstablecimiento(),
                                    true, position, listPromociones.get(position).getIdPromociones());
                        }
                    }
                }
            });

            // Only the first card starts with the highlighted logo. The other cards keep the
            // layout's default circle until a caller invokes seleccionarLogo.
            if (position == 0) {
                seleccionarLogo();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onAttach(final Context context) {
        // The context is stored before the superclass call, and every later use of mContext in
        // this class depends on this assignment.
        this.mContext = context;
        super.onAttach(context);
    }

    /**
     * The dialog is shown on the child fragment manager, so it is tied to this fragment rather
     * than directly to the activity.
     */
    public void mostrarDialogFuncionalidadLimitada() {
        FuncionalidadLimitadaDialog dialog = new FuncionalidadLimitadaDialog((Activity) mContext);
        dialog.show(getChildFragmentManager(), "funcionalidadLimitadaDialog");
    }

    /**
     * Returns null if called before onCreateView has inflated the layout.
     */
    public CardView getCardView() {
        return cardView;
    }

    /**
     * The try catches the NullPointerException raised when this is called before onCreateView has
     * assigned iVCircle.
     */
    public void seleccionarLogo() {
        try {
            iVCircle.setImageResource(R.drawable.circle_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gray circle marks a card that is not the current one. A call made before the view exists
     * is caught the same way as in seleccionarLogo.
     */
    public void deseleccionarLogo() {
        try {
            iVCircle.setImageResource(R.drawable.circle_image_gray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Agrega o quita el favorito
    public void accionFavorito(int idFavorito, int idPromocion, int idEstablecimiento,
                               boolean favorito, final int posicion, int idPromociones) {
        // posicion is final so the anonymous callback can use it to find the list entry to update
        // once the response arrives.
        apiMetodos.wsFavoritoAct(idFavorito, idEstablecimiento, favorito, true, new ApiMetodos.GetDataFavoritoPostCallback() {
            @Override
            public void getResponse(Response<FavoritoPOST> response) {
                // Only a 200 response changes anything. Any other code leaves both the list entry
                // and the icon as they were. On success, the state follows the server's isActivo
                // rather than the value that was requested, and the favorite's id is kept so the
                // next tap updates that same favorite.
                if (response.code() == 200) {
                    listPromociones.get(posicion).setIdFavorito(response.body().getIdFavorito());
                    if (response.body().isActivo()) { //El favorito quedó activo
                        listPromociones.get(posicion).setFavorito(true);
                        iVFavorito.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorites_selected));
                    } else {
                        listPromociones.get(posicion).setFavorito(false);
                        iVFavorito.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorites_unselected));
                    }
                }
            }
        });
    }
}
