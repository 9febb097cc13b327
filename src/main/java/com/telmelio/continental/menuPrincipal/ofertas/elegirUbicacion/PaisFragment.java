/*
 * Lists the countries returned by the country-code web service in a list view. The view is
 * inflated and the request is sent right away; when the answer arrives with status 200, an
 * ItemPaisAdapter is built from the returned list and attached.
 */
package com.telmelio.continental.menuPrincipal.ofertas.elegirUbicacion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemPaisAdapter;
import com.telmelio.continental.models.MonedaPais;
import com.telmelio.continental.services.ApiInterface;
import com.telmelio.continental.services.ApiMetodos;

import java.util.List;

import retrofit2.Response;

public class PaisFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, so the cast to Activity there sees the host
     * activity.
     */
    private Context mContext;
    /**
     * Static, so it points at the list of the most recently created view.
     */
    public static ListView listView;
    private ApiMetodos apiMetodos;
    private ApiInterface apiInterface;
    private ItemPaisAdapter adapter;
    private List<MonedaPais> listMonedaPais;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pais, container, false);

        apiMetodos = new ApiMetodos((Activity) mContext);
        listView = view.findViewById(R.id.lVPaisFragment);

        wsGetCodigosPaises();


        return view;
    }

    public void wsGetCodigosPaises(){
        apiMetodos.wsGetCodigosPaises(new ApiMetodos.GetDataMonedaPaisListCallback() {
            @Override
            public void getResponse(Response<List<MonedaPais>> response) {
                // Any other status leaves the list view without an adapter, so nothing is shown.
                if(response.code() == 200){
                    listMonedaPais = response.body();

                    adapter = new ItemPaisAdapter(getContext(), listMonedaPais);
                    listView.setAdapter(adapter);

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
