/*
 * Shows the user's past promotion savings in a list inside a host screen. onAttach stores the host
 * context, and onCreateView inflates the layout, builds the API helper from that context and
 * starts the request. The response callback then fills the ListView. The helper is built by
 * casting the stored context to Activity, so onAttach must run first, and the fragment lifecycle
 * ensures it does before onCreateView.
 */
package com.telmelio.continental.menuPrincipal.perfil.historial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemAhorroCuponesAdapter;
import com.telmelio.continental.models.HistorialPromociones;
import com.telmelio.continental.models.NivelUsuario;
import com.telmelio.continental.services.ApiMetodos;

import java.util.List;

import retrofit2.Response;

public class AhorroFragment extends Fragment {


    /**
     * Host context saved in onAttach; it is used both to build the API helper and to create the
     * list adapter inside the response callback.
     */
    private Context mContext;
    private ApiMetodos apiMetodos;
    private List<HistorialPromociones> listHistorialPromociones;
    private ListView lVAhorro;
    private ItemAhorroCuponesAdapter itemAhorroCuponesAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ahorro, container, false);
        apiMetodos = new ApiMetodos((Activity) mContext);
        lVAhorro = view.findViewById(R.id.lVAhorro);
        // The request starts only after lVAhorro is found, because the callback writes to it.
        wsGetHistorial();
        return view;
    }

    /**
     * Asks the server for the user's level data and keeps only its savings history of promotions.
     * With any status other than 200 the list never gets an adapter, so it stays empty.
     */
    public void wsGetHistorial(){
        apiMetodos.wsGetHistorial(new ApiMetodos.GetDataNivelUsuarioCallback() {
            @Override
            public void getResponse(Response<NivelUsuario> response) {
                if(response.code() == 200){
                    NivelUsuario nivelUsuario = response.body();
                    listHistorialPromociones = nivelUsuario.getListAhorroHistorialPromociones();
                    itemAhorroCuponesAdapter = new ItemAhorroCuponesAdapter(mContext, listHistorialPromociones, 1);
                    itemAhorroCuponesAdapter.notifyDataSetChanged();
                    lVAhorro.setAdapter(itemAhorroCuponesAdapter);
                    // A null divider together with zero height removes the separator lines between
                    // rows.
                    lVAhorro.setDivider(null);
                    lVAhorro.setDividerHeight(0);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
