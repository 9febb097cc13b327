/*
 * Shows the user's savings history one period at a time. onCreate finds the views, then
 * setupSpinner requests the available periods; when they arrive it fills the spinner and loads the
 * first period, and each later selection requests the chosen month and year. setupRecyclerView
 * makes that per-period request and fills the list, the current month label, the monthly amount
 * and the overall total from one Ahorro response. A header whose back action closes the activity
 * is added to relLayEncabezado. The views are looked up before setupSpinner runs because its
 * callbacks write to them.
 */
package com.telmelio.continental.menuPrincipal.perfil.historial;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemHistorialAdapter;
import com.telmelio.continental.adapters.ItemPeriodosAdapter;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.models.Ahorro;
import com.telmelio.continental.models.Periodo;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;

import java.util.List;

import retrofit2.Response;

public class HistorialActivity extends AppCompatActivity {

    private EncabezadoView encabezadoView;
    private Spinner spnPeriodos;
    private RecyclerView recyclerView;
    private RelativeLayout relLayEncabezado;
    private TextView tVAhorroTotal;
    private TextView tVAhorroMes;
    private TextView tVMesActual;
    /**
     * Message label that is shown when a period has no savings or its request fails, and hidden
     * when the period has entries.
     */
    private TextView tVSinAhorros;


    private ApiMetodos apiMetodos;
    private ItemPeriodosAdapter itemPeriodosAdapter;
    private ItemHistorialAdapter itemHistorialAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial);
        apiMetodos = new ApiMetodos(this);
        spnPeriodos = findViewById(R.id.spnPeriodos);
        recyclerView = findViewById(R.id.recycler_view);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        tVAhorroMes = findViewById(R.id.tVAhorroMes);
        tVMesActual = findViewById(R.id.tVMesActual);
        tVAhorroTotal = findViewById(R.id.tVAhorroTotal);
        tVSinAhorros = findViewById(R.id.tVSinAhorros);
        // Called after every findViewById so that the asynchronous callbacks find each view field
        // already set.
        setupSpinner();
        setupEncabezadoView();
    }



    public void setupEncabezadoView(){
        encabezadoView = new EncabezadoView(this, "Tu ahorro!!!", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        relLayEncabezado.addView(encabezadoView.getView());
    }

    /**
     * Loads the periods and wires up the spinner. A non-200 status leaves the spinner empty, and
     * no savings are requested.
     */
    public void setupSpinner(){
        apiMetodos.wsPeriodos(new ApiMetodos.GetDataPeriodoCallback() {
            @Override
            public void getResponse(Response<List<Periodo>> response) {
                if(response.code() == 200){
                    itemPeriodosAdapter = new ItemPeriodosAdapter(response.body());
                    spnPeriodos.setAdapter(itemPeriodosAdapter);
                    spnPeriodos.setOnItemSelectedListener(
                            new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The selected position is looked up in the adapter to get its
                                    // month and year, and a fresh savings request replaces the
                                    // data on screen.
                                    setupRecyclerView(((Periodo) itemPeriodosAdapter.getItem(position)).getMes(), ((Periodo) itemPeriodosAdapter.getItem(position)).getAnio());
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            }
                    );
                    // Loads the first period at once so the screen has data before any selection.
                    // This needs the period list to hold at least one entry.
                    setupRecyclerView(((Periodo) itemPeriodosAdapter.getItem(0)).getMes(), ((Periodo) itemPeriodosAdapter.getItem(0)).getAnio());
                }
            }
        });
    }

    /**
     * Fetches savings for a month and year and fills the list and the amount labels. On a 200
     * response whose per-period list is null nothing on screen changes, so the previous period's
     * values stay visible.
     */
    public void setupRecyclerView(int mes, int anio){
        apiMetodos.wsAhorros(mes, anio, new ApiMetodos.GetDataAhorroCallback() {
            @Override
            public void getResponse(Response<Ahorro> response) {
                if(response.code() != 200){
                    // The previous period's list and month total do not belong to this one.
                    recyclerView.setAdapter(null);
                    tVAhorroMes.setText(Utils.getCurrencyFormat(0));
                    // The message explains the cleared list; tVAhorroTotal and tVMesActual keep
                    // their earlier text.
                    tVSinAhorros.setVisibility(View.VISIBLE);
                }
                else{
                    if(response.body().getAhorrosPeriodo() != null){
                        // A new adapter is built for each response instead of updating the old
                        // one, so the list always matches the latest period.
                        itemHistorialAdapter = new ItemHistorialAdapter(response.body(), HistorialActivity.this);
                        // A span count of 1 gives a single column, with one entry per row.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(itemHistorialAdapter);
                        tVMesActual.setText(response.body().getMes());
                        tVAhorroMes.setText(Utils.getCurrencyFormat(response.body().getAhorroMensual()));
                        tVAhorroTotal.setText(Utils.getCurrencyFormat(response.body().getAhorro()));
                        // An empty but non-null list still updates every label, and only the
                        // message depends on the size: with 0 entries tVSinAhorros is shown, with
                        // 3 it is hidden.
                        if(response.body().getAhorrosPeriodo().size() == 0){
                            tVSinAhorros.setVisibility(View.VISIBLE);
                        }
                        else{
                            tVSinAhorros.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

}
