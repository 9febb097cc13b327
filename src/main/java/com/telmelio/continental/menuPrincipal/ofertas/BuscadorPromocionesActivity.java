/*
 * Search screen for promotions. Typed text of three or more characters is sent to the server for
 * autocomplete suggestions, and the user's recent searches are loaded once at start into a second
 * list. A term can be chosen three ways: tapping a suggestion, tapping a recent search or pressing
 * the done button. Each way copies the term into the eTBusqueda field taken from a MainActivity
 * object, records the term on the server through wsBusquedaUsuario and finishes the activity. The
 * done button skips the server record when the text is empty. All server calls share one
 * ApiMetodos, and each list's click handler reads the same response body that its adapter shows.
 */
package com.telmelio.continental.menuPrincipal.ofertas;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemBusquedasDelUsuarioAdapter;
import com.telmelio.continental.adapters.ItemBusquedasRecientesAdapter;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.googleMaps.GoogleMapsPinFragment;
import com.telmelio.continental.models.BusquedaAutRESPONSE;
import com.telmelio.continental.services.ApiMetodos;

import java.util.List;

import retrofit2.Response;

public class BuscadorPromocionesActivity extends AppCompatActivity {

    private EncabezadoView encabezadoView;
    private RelativeLayout relLayEncabezado;

    private EditText eTBuscadorPromociones;
    /**
     * Destination for the chosen term; every selection path writes into it just before finishing.
     */
    private EditText eTBusquedaMainActivity;
    private ListView lVAutocompletado;
    private ListView lVBusquedasRecientes;

    /**
     * Both adapters are rebuilt from scratch on each successful response rather than updated in
     * place.
     */
    private ItemBusquedasDelUsuarioAdapter adapterBusAutomatica;
    private ItemBusquedasRecientesAdapter adapterBusquedasRecientes;

    private ApiMetodos apiMetodos;

    private GoogleMapsPinFragment googleMapsPinFragment;
    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscador_promociones);

        lVAutocompletado = findViewById(R.id.lVAutocompletado);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        eTBuscadorPromociones = findViewById(R.id.eTBuscadorPromociones);
        Button btnHecho = findViewById(R.id.btnHecho);
        lVBusquedasRecientes = findViewById(R.id.lVBusquedasRecientes);

        apiMetodos = new ApiMetodos(this);

        MainActivity mainActivity = new MainActivity();
        eTBusquedaMainActivity = mainActivity.eTBusqueda;

        googleMapsPinFragment = (GoogleMapsPinFragment) getSupportFragmentManager().findFragmentByTag("MapaFragment");
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment");

        btnHecho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is copied even when empty, which clears the target field; only the
                // server record below is skipped for empty input.
                eTBusquedaMainActivity.setText(eTBuscadorPromociones.getText().toString());
                if(!eTBuscadorPromociones.getText().toString().equals("")){
                    wsBusquedaUsuario(eTBuscadorPromociones.getText().toString());
                }
                // Finishes without waiting for the server call above, whose callback does nothing
                // anyway.
                finish();
            }
        });

        eTBuscadorPromociones.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "pr" sends nothing, "pro" sends a request, and every further
                // character sends another; responses can arrive in any order, and the last
                // successful one fills the list.
                if(s.toString().length() >= 3){
                    wsBusquedaAut(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recent searches load only once, when the screen is created.
        wsGetBusquedasUsuarios();
        setupEncabezadoView();
    }

    public void wsBusquedaAut(String busqueda){
        apiMetodos.wsBusquedaAut(busqueda, new ApiMetodos.GetDataBusquedaAutRESPONSEList() {
            @Override
            public void getResponse(Response<List<BusquedaAutRESPONSE>> response) {

                // Any other status leaves the previous suggestions and their click handler in
                // place.
                if(response.code() == 200){
                    adapterBusAutomatica = new ItemBusquedasDelUsuarioAdapter(response.body(), BuscadorPromocionesActivity.this);
                    lVAutocompletado.setAdapter(adapterBusAutomatica);
                    lVAutocompletado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Reads from the same response body that built this adapter, so
                            // position i is the row that was tapped.
                            eTBusquedaMainActivity.setText(response.body().get(i).getPalabra());
                            wsBusquedaUsuario(response.body().get(i).getPalabra());
                            finish();
                        }
                    });
                    adapterBusAutomatica.notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * Uses the no-argument wsBusquedaUsuario overload, which returns a list, unlike the
     * one-argument overload used to record a term.
     */
    public void wsGetBusquedasUsuarios(){
        apiMetodos.wsBusquedaUsuario(new ApiMetodos.GetDataBusquedaAutRESPONSEList() {
            @Override
            public void getResponse(Response<List<BusquedaAutRESPONSE>> response) {
                if(response.code() == 200){
                    adapterBusquedasRecientes = new ItemBusquedasRecientesAdapter(response.body(), BuscadorPromocionesActivity.this);
                    lVBusquedasRecientes.setAdapter(adapterBusquedasRecientes);
                    lVBusquedasRecientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            eTBusquedaMainActivity.setText(response.body().get(i).getPalabra());
                            wsBusquedaUsuario(response.body().get(i).getPalabra());
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * The empty callback ignores the result, including failure statuses.
     */
    public void wsBusquedaUsuario(String busqueda){
        apiMetodos.wsBusquedaUsuario(busqueda, new ApiMetodos.GetDataStringCallback() {
            @Override
            public void getResponse(Response<String> response) {

            }
        });

    }

    /**
     * Must run after relLayEncabezado is looked up in onCreate; the header's back action leaves
     * like the other exits but records no search.
     */
    public void setupEncabezadoView() {
        encabezadoView = new EncabezadoView(this,
                "Buscar", true ,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuscadorPromocionesActivity.this.finish();
            }
        });
        relLayEncabezado.addView(encabezadoView.getView());
    }

}
