/*
 * Lets the user pick a membership plan. onCreate finds the header container and the list, requests
 * the membership types and adds a header whose back action closes the activity. When the request
 * returns status 200, the returned list goes straight into an adapter on the ListView. Any other
 * status leaves the list empty.
 */
package com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemMembresiaAdapter;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.models.Membresias;
import com.telmelio.continental.services.ApiMetodos;

import java.util.List;

import retrofit2.Response;

public class EligeTipoPlanActivity extends AppCompatActivity {

    private EncabezadoView encabezadoView;
    private RelativeLayout relLayEncabezado;
    private ListView listView;
    private ApiMetodos apiMetodos;
    /**
     * Latest list of types received, kept as the adapter's data source.
     */
    private List<Membresias> listMembresias;
    private ItemMembresiaAdapter itemMembresiaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elige_tipo_plan);
        apiMetodos = new ApiMetodos(this);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        listView = findViewById(R.id.lVElegirTipoCompraMembresiaFra);
        wsTiposMembresias();
        setupEncabezadoView();
    }

    public void wsTiposMembresias(){
        apiMetodos.wsTiposPlan(new ApiMetodos.GetDataMembresiasListCallback() {
            @Override
            public void getResponse(Response<List<Membresias>> response) {
                if(response.code() == 200){
                    listMembresias = response.body();
                    itemMembresiaAdapter = new ItemMembresiaAdapter(EligeTipoPlanActivity.this, listMembresias);
                    listView.setAdapter(itemMembresiaAdapter);
                }
            }
        });
    }

    /**
     * Builds the shared header with its title and back button; finish() returns to the screen that
     * opened this one, such as the reactivation menu.
     */
    public void setupEncabezadoView(){
        encabezadoView = new EncabezadoView(this, "Selecciona un plan", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        relLayEncabezado.addView(encabezadoView.getView());
    }
}
