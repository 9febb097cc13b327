/*
 * Shows the user's favourite promotions under a header. onCreateView shows the loading view,
 * starts the favourites request and builds the header. The callback fills the list on 200, shows a
 * warning dialog when the list is empty, and repeats the request on 400. mContext, captured in
 * onAttach, is used as the Activity for ApiMetodos, the adapter, the dialog and the header.
 */
package com.telmelio.continental.menuPrincipal.favoritos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemFavoritosAdapter;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.models.ObjetoGetFavoritos;
import com.telmelio.continental.services.ApiMetodos;

import java.util.List;

import retrofit2.Response;

public class FavoritosFragment extends Fragment {
    /**
     * Because it is static, it holds the loading view of the most recently inflated layout of this
     * fragment, shared by all instances.
     */
    public static View viewLoading;
    private Context mContext;
    private RelativeLayout relLayEncabezado;
    private EncabezadoView encabezadoView;
    private ListView listView;
    private ApiMetodos apiMetodos;
    private List<ObjetoGetFavoritos> list;
    private ItemFavoritosAdapter adapter;
    /**
     * Requests answered with 400 so far; a new fragment is built on every visit to the tab.
     */
    private int intentos400;

    public FavoritosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_favoritos, container, false);

        relLayEncabezado = view.findViewById(R.id.relLayEncabezado);
        viewLoading = view.findViewById(R.id.viewLoading);

        mostrarLoading(true);

        // mContext is already set here because onAttach runs before onCreateView.
        apiMetodos = new ApiMetodos((Activity) mContext);
        listView = view.findViewById(R.id.lVFavoritosFra);

        // The request is started before the header is added. The header does not depend on its
        // answer.
        ws();

        MainActivity mainActivity = new MainActivity();
        mainActivity.fraLaySobrepuesto.setVisibility(View.GONE);

        setupEncabezadoView();
        return view;
    }

    public void ws() {
        apiMetodos.wsGetFavoritos(new ApiMetodos.GetDataObjetoGetFavoritosListCallback() {
            @Override
            public void getResponse(Response<List<ObjetoGetFavoritos>> response) {
                // 200 fills the list. 400 sends the same request again, up to 3 requests in all.
                // Other codes only hide the loading view.
                switch (response.code()) {
                    case 200:
                        list = response.body();

                        // An empty 200 body leaves the list without an adapter and shows a dialog
                        // telling the user how to add favourites.
                        if (list.size() > 0) {
                            adapter = new ItemFavoritosAdapter(list, mContext);
                            listView.setAdapter(adapter);
                        } else {
                            // Any exception from building or showing the dialog, such as a context
                            // that is not an AppCompatActivity, is printed and the list stays
                            // empty.
                            try {
                                UnaOpcion001Dialog dialog = new UnaOpcion001Dialog((Activity) mContext, "Advertencia", "Busca tus establecimientos favoritos y agrégalos para verlos aquí", mContext.getResources().getDrawable(R.drawable.ic_exclamacion), "Aceptar", null);
                                dialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "advertencia");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 400:
                        // The increment comes first. The first 400 makes the count 1 and retries,
                        // the second makes it 2 and retries, and the third makes it 3 and stops.
                        if (++intentos400 < 3) {
                            ws();
                        }
                        break;
                }

                // Runs after every response, including one that has just started a retry, so the
                // loading view is gone while the retry is pending.
                mostrarLoading(false);
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Writes to the static viewLoading, so it affects whichever layout was inflated last.
     */
    public void mostrarLoading(boolean b) {
        if (b) {
            viewLoading.setVisibility(View.VISIBLE);
        } else {
            viewLoading.setVisibility(View.GONE);
        }
    }

    public void setupEncabezadoView() {
        encabezadoView = new EncabezadoView((Activity) mContext, "Promociones favoritas", false, null);
        relLayEncabezado.addView(encabezadoView.getView());
    }
}
