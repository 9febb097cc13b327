/*
 * Lists the plans received as a JSON extra as radio buttons, loads the user's saved cards into a
 * list and hosts a CardDataFragment for a new card. The pay button takes one of two paths: a
 * tapped saved card (idTarjeta) renews directly, and otherwise the form is validated, tokenized
 * and charged. Both paths end in exito, which refreshes the login token and then offers a restart
 * into MainActivity. planElegido maps the checked radio id back to listPlanes.
 */
package com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemCardSelectAdapter;
import com.telmelio.continental.customViews.CardDataFragment;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.BienvenidoDialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.metodosDePago.AgregarTarjetaActivity;
import com.telmelio.continental.models.Plan;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.models.responses.FormasPagoRESPONSE;
import com.telmelio.continental.services.ApiErrorSupport;
import com.telmelio.continental.services.ApiMetodos;

import org.json.JSONObject;

import java.util.List;

import io.conekta.conektasdk.Card;
import io.conekta.conektasdk.Conekta;
import io.conekta.conektasdk.Token;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Buys the chosen plan of a membership (extras from ItemMembresiaAdapter) with a saved card
 * (RenuevaMembresia) or a new one (Conekta token, FormasPagoTrans). On success the session is
 * refreshed and the app restarts into MainActivity.
 */
public class ReactivarConTarjetaActivity extends AppCompatActivity {

    /**
     * Parsed once in onCreate. Its order fixes the radio ids, with plan i getting id i + 1.
     */
    private List<Plan> listPlanes;
    private RadioGroup rGPlanes;
    private CardDataFragment cardDataFragment;
    private View viewLoading;
    private ApiMetodos apiMetodos;
    /** Saved card chosen in the list; -1 pays with the new card form. */
    private int idTarjeta = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reactivar_con_tarjeta);
        apiMetodos = new ApiMetodos(this);
        rGPlanes = findViewById(R.id.rGPlanes);
        viewLoading = findViewById(R.id.viewLoading);
        // Hidden at start; shown only around the new-card charge and the token refresh.
        mostrarLoading(false);
        ((RelativeLayout) findViewById(R.id.relLayEncabezado)).addView(new EncabezadoView(this, getIntent().getStringExtra("tipoPlan"), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).getView());
        // Loads the membership logo from the extra; if the load fails, Picasso shows ic_logo_pin
        // instead.
        Picasso.get().load(getIntent().getStringExtra("logoMembresia")).error(R.drawable.ic_logo_pin).into((ImageView) findViewById(R.id.iVLogoMembresia));

        // Gson needs the TypeToken to know the element type; a plain List.class would give untyped
        // maps instead of Plan objects.
        listPlanes = new Gson().fromJson(getIntent().getStringExtra("jsonListPlanes"), new TypeToken<List<Plan>>() {}.getType());
        for (int i = 0; i < listPlanes.size(); i++) {
            RadioButton rBPlan = new RadioButton(this);
            // Ids start at 1 so planElegido can subtract 1. With three plans the ids are 1, 2 and
            // 3.
            rBPlan.setId(i + 1);
            // Precio 99.5 and moneda "mxn" give "$99.50 MXN " followed by the frequency text.
            rBPlan.setText("$" + listPlanes.get(i).getPrecioTwoDecimals() + " " + listPlanes.get(i).getMoneda().toUpperCase() + " " + listPlanes.get(i).getFrecuencia());
            rGPlanes.addView(rBPlan);
        }
        // Preselects the first plan, so a plan is checked before any tap.
        rGPlanes.check(1);

        cardDataFragment = new CardDataFragment();
        // commit runs the transaction later, so the fragment's getters are read only when the pay
        // button is pressed.
        getSupportFragmentManager().beginTransaction().add(R.id.fraLayCardData, cardDataFragment).commit();

        final ListView lVTarjetas = findViewById(R.id.lVTarjetas);
        lVTarjetas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the list item's id, not its position, as the card id sent to
                // wsRenuevaMembresia. The value stays set until another card is tapped.
                idTarjeta = (int) id;
            }
        });
        // The card list is filled only by a 200 that carries cards. Otherwise it stays empty,
        // idTarjeta stays -1 and the new-card form is the way to pay.
        apiMetodos.wsFormasPago(new ApiMetodos.GetDataFormasPagoRESPONSECallback() {
            @Override
            public void getResponse(Response<FormasPagoRESPONSE> response) {
                if (response.code() == 200 && response.body().getListTarjetas() != null) {
                    lVTarjetas.setAdapter(new ItemCardSelectAdapter(ReactivarConTarjetaActivity.this, response.body().getListTarjetas()));
                }
            }
        });

        findViewById(R.id.btnPagar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tapped card takes priority over anything typed in the form; the form is
                // validated only when no card was chosen.
                if (idTarjeta != -1) {
                    // Only a 200 reaches the callback; ApiMetodos shows the refusal itself.
                    apiMetodos.wsRenuevaMembresia(planElegido().getIdTipoPlan(), idTarjeta, true, new ApiMetodos.GetDataStringCallback() {
                        @Override
                        public void getResponse(Response<String> response) {
                            exito();
                        }
                    });
                } else if (validaciones()) {
                    pagarConTarjetaNueva();
                }
            }
        });
    }

    private Plan planElegido() {
        // The checked radio id minus one is the list index, so checking id 2 returns
        // listPlanes.get(1).
        return listPlanes.get(rGPlanes.getCheckedRadioButtonId() - 1);
    }

    public boolean validaciones() {
        // Keys and values are parallel arrays: valores[i] belongs to campos[i], so both must keep
        // the same order.
        String[] campos = {"nombre", "tarjeta", "mes", "anio", "cvv"};
        String[] valores = {cardDataFragment.getNombre(), cardDataFragment.getNumTarjeta(), cardDataFragment.getMes(), cardDataFragment.getAnio(), cardDataFragment.getCvv()};
        boolean valido = true;
        // There is no early exit, so every empty field is flagged in one pass.
        for (int i = 0; i < campos.length; i++) {
            if (valores[i].equals("")) {
                cardDataFragment.setError(campos[i]);
                valido = false;
            }
        }
        return valido;
    }

    /** Tokenizes the card with Conekta as AgregarTarjetaActivity does, then charges the plan. */
    public void pagarConTarjetaNueva() {
        // The overlay stays up until the token request fails or the charge replies.
        mostrarLoading(true);
        // Conekta's key and API version are set globally before the device data is collected and
        // the token is requested.
        Conekta.setPublicKey("CONEKTA_PUBLIC_KEY_PLACEHOLDER");
        Conekta.setApiVersion("1.0.0");
        Conekta.collectDevice(this);
        // Captured once, so the last four digits and the card type sent below come from the same
        // number that is tokenized.
        final String numero = cardDataFragment.getNumTarjeta();
        Token token = new Token(this);
        token.onCreateTokenListener(new Token.CreateToken() {
            @Override
            public void onCreateTokenReady(JSONObject data) {
                // A reply without an id is a refusal. Its message_to_purchaser, or an empty string
                // when that key is absent, is shown as a warning.
                if (!data.has("id")) {
                    mostrarLoading(false);
                    advertencia(data.optString("message_to_purchaser"));
                    return;
                }
                // Sends the token id, phone, name, plan type, last four digits and the expiry as
                // mes/anio; the other literal arguments are passed as they stand.
                // "4242424242424242" gives last four "4242", and a number shorter than four digits
                // is sent whole.
                apiMetodos.wsFormasPagoTrans(data.optString("id"), cardDataFragment.getTelefono(), cardDataFragment.getNombre(),
                        planElegido().getIdTipoPlan(), numero.substring(Math.max(0, numero.length() - 4)),
                        cardDataFragment.getMes() + "/" + cardDataFragment.getAnio(), "", 1, true,
                        AgregarTarjetaActivity.getTipoTarjeta(numero), new ApiMetodos.GetDataResponseBodyCallback() {
                            @Override
                            public void getResponse(Response<ResponseBody> response) {
                                // Hidden before any branch runs, so the overlay never stays up
                                // after a reply.
                                mostrarLoading(false);
                                try {
                                    if (response.code() != 200) {
                                        ApiErrorSupport.showError(response.errorBody().string(), "", ReactivarConTarjetaActivity.this);
                                        return;
                                    }
                                    // The body is parsed as a FormasPagoRESPONSE, and codRet "000"
                                    // is treated as success. Calling equals on the literal also
                                    // copes with a null codRet.
                                    FormasPagoRESPONSE respuesta = new Gson().fromJson(response.body().string(), FormasPagoRESPONSE.class);
                                    if ("000".equals(respuesta.getCodRet())) {
                                        exito();
                                    } else {
                                        advertencia(respuesta.getoMensaje());
                                    }
                                } catch (Exception e) {
                                    // Reading the body or parsing the JSON can throw. Such
                                    // failures are only logged, and the screen stays as it is.
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        // Starts the token request, whose result arrives in the listener registered above.
        token.create(new Card(cardDataFragment.getNombre(), numero, cardDataFragment.getCvv(), cardDataFragment.getMes(), cardDataFragment.getAnio()));
    }

    private void advertencia(String mensaje) {
        new UnaOpcion001Dialog(this, "Advertencia", mensaje, getResources().getDrawable(R.drawable.ic_emoji_meh), "Aceptar", null)
                .show(getSupportFragmentManager(), "advertencia");
    }

    /** Refreshes the session (usuarioInvitado, token) as TarjetaActivity does, then welcomes. */
    public void exito() {
        // The refresh credentials come from the "inicioSesion" preferences; missing entries are
        // sent as empty strings.
        SharedPreferences inicioSesion = getSharedPreferences("inicioSesion", Context.MODE_PRIVATE);
        mostrarLoading(true);
        apiMetodos.wsLoginRefreshToken("refresh_token", inicioSesion.getString("correoElectronico", ""), inicioSesion.getString("refreshToken", ""), new ApiMetodos.GetDataUsuarioCallback() {
            @Override
            public void getResponse(Response<Usuario> response) {
                // Hides the overlay and shows the welcome dialog once the refresh call answers.
                mostrarLoading(false);
                new BienvenidoDialog(ReactivarConTarjetaActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReactivarConTarjetaActivity.this, MainActivity.class);
                        // Clearing the task drops this screen and the ones under it, so
                        // MainActivity starts fresh with the renewed session.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show(getSupportFragmentManager(), "registro");
            }
        });
    }

    public void mostrarLoading(boolean mostrar) {
        // The single switch for the overlay, shared by the new-card path and the refresh path.
        viewLoading.setVisibility(mostrar ? View.VISIBLE : View.GONE);
    }
}
