/*
 * Lists the membership plans a user can choose. onCreate asks ApiMetodos.wsTiposPlan for the
 * plans. On a 200 response the body is wrapped in an ItemMembresiaAdapter and set on the ListView.
 * Any other code is ignored, so the list stays empty and no message is shown. The header's back
 * action and the back key both close the screen.
 */
package com.telmelio.continental.login.activarMembresia.comprarMembresia;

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

public class ElegirTipoCompraMembresiaActivity extends AppCompatActivity {

    private RelativeLayout relLayEncabezado;
    private EncabezadoView encabezadoView;
    private ItemMembresiaAdapter itemMembresiaAdapter;
    private ListView listView;

    private ApiMetodos apiMetodos;
    private List<Membresias> listMembresias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elegir_tipo_compra_membresia);

        // This must be assigned before wsTiposMembresias runs, because that method calls the
        // field.
        apiMetodos = new ApiMetodos(this);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        listView = findViewById(R.id.lVElegirTipoCompraMembresiaFra);

        wsTiposMembresias();

        setupEncabezadoView();
    }

    /*-----------metodos generales----------*/

    /**
     * metodo onBackPressed para regresar a la pantalla anterior
     */

    @Override
    public void onBackPressed() {
        // This keeps the default behaviour: the activity finishes and the previous screen shows
        // again.
        super.onBackPressed();
    }

    /*----------llamadas a servicios web------------*/

    /**
     * Llamada y respuesta del metodo que obtiene la información de los tipos de membresias
     * */

    public void wsTiposMembresias(){
        apiMetodos.wsTiposPlan(new ApiMetodos.GetDataMembresiasListCallback() {
            @Override
            public void getResponse(Response<List<Membresias>> response) {
                if (response.code() == 200){
                    // The adapter is built around this exact list, so listMembresias and the rows
                    // shown stay the same collection until the next 200 response.
                    listMembresias = response.body();
                    itemMembresiaAdapter = new ItemMembresiaAdapter(ElegirTipoCompraMembresiaActivity.this, listMembresias);
                    listView.setAdapter(itemMembresiaAdapter);
                }
            }
        });
    }

    /*---------implementacion del encabezado-----------*/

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
