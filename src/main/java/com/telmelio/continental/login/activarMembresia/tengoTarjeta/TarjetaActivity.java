/*
 * Links a membership card to a client account. The number typed in eTTarjeta is validated through
 * ApiMetodos. When the server reports the card as repeated, the input area is swapped for a list
 * of companies and the user picks one; otherwise the card goes to the first client returned.
 * Assignment takes the card from the stored validation response, so it can only follow a
 * successful validation. On success the login token is refreshed and a welcome dialog leads to
 * MainActivity on a fresh task.
 */
package com.telmelio.continental.login.activarMembresia.tengoTarjeta;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemEmpresasAfiliadasAdapter;
import com.telmelio.continental.dialogs.BienvenidoDialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.menuPrincipal.perfil.ContactanosActivity;
import com.telmelio.continental.models.Empresa;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.models.responses.GetValidaTarjetaRESPONSE;
import com.telmelio.continental.services.ApiClient;
import com.telmelio.continental.services.ApiErrorSupport;
import com.telmelio.continental.services.ApiInterface;
import com.telmelio.continental.services.ApiMetodos;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class TarjetaActivity extends AppCompatActivity {
    private ApiMetodos apiMetodos;
    private LinearLayout linLayListado, linLayContactanos, linLayInput;
    private Button btnContinuar;
    private View viewLoading;
    private EditText eTTarjeta;
    private ListView lVEmpresas;
    private ItemEmpresasAfiliadasAdapter itemEmpresasAfiliadasAdapter;
    private TextView tVTitulo;
    /**
     * Last validation response. asignarTarjeta reads the card number from it, so it must be set
     * before any assignment.
     */
    private GetValidaTarjetaRESPONSE respuesta;

    /**
     * Client chosen from the company list, kept static so code outside this activity can set it.
     * Zero means nothing chosen, and onCreate resets it to zero so a choice from an earlier screen
     * is not reused.
     */
    public static int idClienteSeleccionado;


    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarjeta);

        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        apiMetodos = new ApiMetodos(this);

        linLayListado = findViewById(R.id.linLayListado);
        btnContinuar = findViewById(R.id.btnContinuar);
        viewLoading = findViewById(R.id.viewLoading);
        eTTarjeta = findViewById(R.id.eTTarjeta);
        linLayContactanos = findViewById(R.id.linLayContactanos);
        lVEmpresas = findViewById(R.id.lVEmpresas);
        linLayInput = findViewById(R.id.linLayInput);
        tVTitulo = findViewById(R.id.tVTitulo);

        idClienteSeleccionado = 0;

        // The company list stays hidden until validation reports a repeated card.
        linLayListado.setVisibility(View.GONE);

        // This first listener validates the card. setupLVEmpresas later replaces it, so the same
        // button then confirms the company choice instead.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eTTarjeta.setError(null);
                // An empty field stops here with an inline error and no request. Any other text,
                // including only spaces, is sent.
                if (eTTarjeta.getText().toString().equals("")) {
                    eTTarjeta.setError("Ingresa un número de tarjeta");
                } else {
                    // The loading view is hidden again in the validation callback, whatever the
                    // response code.
                    viewLoading.setVisibility(View.VISIBLE);
                    getValidaTarjeta(eTTarjeta.getText().toString());
                }
            }
        });

        linLayContactanos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TarjetaActivity.this, ContactanosActivity.class);
                startActivity(intent);
            }
        });
    }

    public void getValidaTarjeta(String tarjeta) {
        apiMetodos.wsGetValidaTarjeta(tarjeta, new ApiMetodos.GetDataGetValidaTarjetaRESPONSECallback() {
            @Override
            public void getResponse(Response<GetValidaTarjetaRESPONSE> response) {
                // Only 200 is handled. Any other code just hides the loading view and shows no
                // message.
                if (response.code() == 200) {

                    respuesta = response.body();

                    if (respuesta.isExito()) {
                        // A repeated card means several clients share it, so the user must pick
                        // one. Otherwise the first client in the list receives it.
                        if (respuesta.isTarjetaRepetida()) {
                            setupLVEmpresas(respuesta.getTarjeta(), respuesta.getClientes());
                        } else {
                            asignarTarjeta(respuesta.getClientes().get(0).getClienteId());
                        }
                    } else {
                        // When exito is false, the server's own message is shown in a one-button
                        // warning.
                        UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog(TarjetaActivity.this, "Advertencia", respuesta.getMsg(), getResources().getDrawable(R.drawable.ic_emoji_meh), "Aceptar", null);
                        unaOpcion001Dialog.show(getSupportFragmentManager(), "advertencia");
                    }
                }

                viewLoading.setVisibility(View.GONE);
            }
        });
    }

    public void setupLVEmpresas(String tarjeta, final List<Empresa> list) {
        tVTitulo.setText("Selecciona la empresa a la que perteneces");

        // Swaps the input area for the list, so the card text field is no longer visible.
        linLayListado.setVisibility(View.VISIBLE);
        linLayInput.setVisibility(View.GONE);

        itemEmpresasAfiliadasAdapter = new ItemEmpresasAfiliadasAdapter(this, list);
        lVEmpresas.setAdapter(itemEmpresasAfiliadasAdapter);

        // Replaces the validation listener set in onCreate.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continuar();
            }
        });

    }

    public void continuar() {

        // Zero is the no-selection value set in onCreate. The user gets a toast and no request is
        // made.
        if (idClienteSeleccionado == 0) {
            Toast.makeText(this, "Selecciona una empresa", Toast.LENGTH_LONG).show();
        } else {
            asignarTarjeta(idClienteSeleccionado);
        }

    }

    public void asignarTarjeta(final int idCliente) {
        // The card comes from respuesta, not from the text field, so it is the number the server
        // validated.
        apiMetodos.wsAsignaTarjeta(respuesta.getTarjeta(), idCliente, new ApiMetodos.GetDataStringCallback() {
            @Override
            public void getResponse(Response<String> response) {
                if (response.code() != 200) {
                    try {
                        // The error body is passed to ApiErrorSupport for display. An IOException
                        // while reading it is only printed, and nothing is shown.
                        ApiErrorSupport.showError(response.errorBody().string(), "", TarjetaActivity.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The refresh is started without waiting for its answer, so the dialog shows
                    // at once.
                    refreshToken();
                    BienvenidoDialog dialog = new BienvenidoDialog(TarjetaActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TarjetaActivity.this, MainActivity.class);
                            // CLEAR_TASK together with NEW_TASK empties the back stack, so back
                            // from MainActivity cannot return to card entry.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "registro");
                }

            }
        });
    }

    public void refreshToken() {
        SharedPreferences sharedPreferences = getSharedPreferences("inicioSesion", Context.MODE_PRIVATE);

        // Uses the email and refresh token saved in the inicioSesion preferences, falling back to
        // empty strings when they are absent. The callback ignores the response, so neither
        // success nor failure has a visible effect here.
        apiMetodos.wsLoginRefreshToken("refresh_token", sharedPreferences.getString("correoElectronico", ""), sharedPreferences.getString("refreshToken", ""), new ApiMetodos.GetDataUsuarioCallback() {
            @Override
            public void getResponse(Response<Usuario> response) {

            }
        });
    }

}
