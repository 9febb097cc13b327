/*
 * Adds a payment card to the user's account. It loads a list of country phone codes into a spinner
 * and lets the card be typed in or scanned with card.io. It then checks the form, turns the card
 * into a token with the Conekta SDK, and sends that token with masked card details to the backend
 * through ApiMetodos. A loading overlay covers the screen from onCreate until the country request
 * answers, and again from submission until the token or service reply arrives. The order of calls
 * matters: validaciones sets codigoPaisSeleccionado, which the later service callback reads, so ws
 * runs only after validaciones passes.
 */
package com.telmelio.continental.menuPrincipal.perfil.ajustes.metodosDePago;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemSpinnerMonedaPaisAdapter;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.models.MonedaPais;
import com.telmelio.continental.models.responses.FormasPagoRESPONSE;
import com.telmelio.continental.services.ApiErrorSupport;
import com.telmelio.continental.services.ApiMetodos;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import io.conekta.conektasdk.Card;
import io.conekta.conektasdk.Conekta;
import io.conekta.conektasdk.Token;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Response;

public class AgregarTarjetaActivity extends AppCompatActivity {
    private ApiMetodos apiMetodos;


    /**
     * onActivityResult compares against this value before it reads any card.io extras, so other
     * results are ignored.
     */
    private final int MY_SCAN_REQUEST_CODE = 323;

    private ImageView iVScanner;
    private RelativeLayout relLayEncabezado;

    /**
     * Filled only by a 200 reply in wsGetCodigosPaises and indexed by spinner position; while it
     * is null, validaciones rejects the form.
     */
    private List<MonedaPais> listMonedaPais;
    private ItemSpinnerMonedaPaisAdapter itemSpinnerMonedaPaisAdapter;
    private View viewLoading;
    private Button btnAgregarTarjeta;
    private EditText eTNombrePropietario, eTTarjeta, eTMes, eTTel, eTAnio, eTCVV;
    private Spinner spnMonedaPais;

    /**
     * Written by validaciones as "+" plus the selected phone code, and read later inside the token
     * callback in ws.
     */
    private String codigoPaisSeleccionado;

    private EncabezadoView encabezadoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_tarjeta);

        viewLoading = findViewById(R.id.viewLoading);
        // The overlay stays until wsGetCodigosPaises gets any reply, because its callback hides it
        // whatever the status code.
        mostrarLoading(true);

        apiMetodos = new ApiMetodos(this);

        iVScanner = findViewById(R.id.iVScanner);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        btnAgregarTarjeta = findViewById(R.id.btnAgregarTarjetaAct);
        eTNombrePropietario = findViewById(R.id.eTNombreAgregarTarjetaAct);
        eTTarjeta = findViewById(R.id.eTTarjetaAgregarTarjetaAct);
        eTMes = findViewById(R.id.eTMesAgregarTarjetaAct);
        eTTel = findViewById(R.id.eTTelAgregarTarjetaAct);
        eTAnio = findViewById(R.id.eTAnioAgregarTarjetaAct);
        eTCVV = findViewById(R.id.eTCVVAgregarTarjetaAct);
        spnMonedaPais = findViewById(R.id.spnAgregarTarjetaAct);

        btnAgregarTarjeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checar validaciones formulario
                if(validaciones()) {
                    // se requiere llamado al ws
                    ws();
                }
            }
        });

        iVScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanner();
            }
        });

        // The request is asynchronous. If the button is tapped before the reply arrives,
        // validaciones returns false because the list is still null.
        wsGetCodigosPaises();

        setupEncabezadoView();
    }

    /**
     * The scan must return expiry and CVV, and manual entry inside the scanner is suppressed. The
     * result comes back through onActivityResult, which fills the form fields.
     */
    public void openScanner(){
        Intent scanIntent = new Intent(this, CardIOActivity.class);

        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_UNBLUR_DIGITS, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_USE_PAYPAL_ACTIONBAR_ICON, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);

        // MY_SCAN_REQUEST_CODE is arbitrary and is only used within this activity.
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);

    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes up no layout space.
     */
    public void mostrarLoading(boolean mostrar) {
        if(mostrar) {
            viewLoading.setVisibility(View.VISIBLE);
        } else {
            viewLoading.setVisibility(View.GONE);
        }
    }

    // ws
    public void ws() {
        // The overlay is hidden again only inside the callbacks: after the service reply, or in
        // the catch when the token data cannot be used.
        mostrarLoading(true);

        // The key, API version and device collection are set on every submission, before the token
        // is requested below.
        Conekta.setPublicKey("CONEKTA_PUBLIC_KEY_PLACEHOLDER");
        Conekta.setApiVersion("1.0.0");

        Conekta.collectDevice(this);

        // The card is built from the raw field texts in the order name, number, CVV, month, year.
        // The year is the two-digit text that the user typed or that the scan produced.
        Card c1 = new Card(eTNombrePropietario.getText().toString(), eTTarjeta.getText().toString()
                , eTCVV.getText().toString(), eTMes.getText().toString(), eTAnio.getText().toString());

        // The listener is registered before token.create is called at the end of this method,
        // because the token result is delivered only through onCreateTokenReady.
        Token token = new Token(this);
        token.onCreateTokenListener(new Token.CreateToken() {
            @Override
            public void onCreateTokenReady(JSONObject data) {
                try {
                    // The token id, not the card number, is what reaches the service. The phone is
                    // sent with the country prefix first, e.g. "+52" followed by the typed number.
                    // The card is masked to its last four digits, so "4111111111111111" becomes
                    // "*****1111". A refused card (no "id") or a number shorter than four digits
                    // throws here; the catch below then skips the service call, hides the overlay
                    // and tells the user. Expiry is sent as month/year, e.g. "07/26".
                    apiMetodos.wsAgregarFormaPago(data.getString("id"),
                            codigoPaisSeleccionado+eTTel.getText().toString(),
                            eTNombrePropietario.getText().toString(),
                            "*****"+eTTarjeta.getText().toString().substring(eTTarjeta.getText().toString().length()-4),
                            eTMes.getText().toString()+"/"+eTAnio.getText(),
                            "",
                            1,
                            getTipoTarjeta(eTTarjeta.getText().toString()),
                            new ApiMetodos.GetDataFormasPagoRESPONSECallback() {
                                @Override
                                public void getResponse(Response<FormasPagoRESPONSE> respuesta) {
                                    // On a non-200 status, ApiErrorSupport shows the error body
                                    // and the screen stays open so the user can retry.
                                    if(respuesta.code() != 200) {
                                        try {
                                            ApiErrorSupport.showError(respuesta.errorBody().string(), "", AgregarTarjetaActivity.this);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A 200 reply whose code is null or anything other than
                                        // "000" leaves the screen open without a message. The
                                        // overlay is still hidden after this branch.
                                        if(respuesta.body().getCodRet() != null) {
                                            if (!respuesta.body().getCodRet().equals("") && respuesta.body().getCodRet().equals("000")) {
                                                // success
                                                AgregarTarjetaActivity.this.finish();
                                            }
                                        }
                                    }
                                    mostrarLoading(false);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    mostrarLoading(false);
                    // When the token data has no message_to_purchaser, the dialog falls back to a
                    // generic text.
                    new UnaOpcion001Dialog(AgregarTarjetaActivity.this, "Advertencia", data.optString("message_to_purchaser", "No fue posible procesar la tarjeta."),
                            getResources().getDrawable(R.drawable.ic_emoji_meh), "Aceptar", null).show(getSupportFragmentManager(), "advertencia");
                }
            }
        });

        token.create(c1);

    }

    /**
     * Checks every field instead of stopping at the first failure, so all empty fields show their
     * error together. Only emptiness is checked; the number's format and length are left to
     * tokenization.
     */
    public boolean validaciones() {
        // This relies on wsGetCodigosPaises having filled listMonedaPais. The spinner position
        // indexes that list, and a phone code of 52 becomes "+52". Without the list (its request
        // failed) there is no country code, so the form does not pass.
        if (listMonedaPais == null) {
            return false;
        }
        codigoPaisSeleccionado = "+"+listMonedaPais.get(spnMonedaPais.getSelectedItemPosition()).getPhoneCode();
        boolean valido = true;
        if(eTNombrePropietario.getText().toString().equals("")) {
            eTNombrePropietario.setError("Ingrese sus datos");
            valido = false;
        }
        if(eTTarjeta.getText().toString().equals("")) {
            eTTarjeta.setError("Ingrese sus datos");
            valido = false;
        }
        if(eTMes.getText().toString().equals("")) {
            eTMes.setError("Ingrese sus datos");
            valido = false;
        }
        if(eTAnio.getText().toString().equals("")) {
            eTAnio.setError("Ingrese sus datos");
            valido = false;
        }
        if(eTCVV.getText().toString().equals("")) {
            eTCVV.setError("Ingrese sus datos");
            valido = false;
        }

        return valido;
    }

    /**
     * Tests the brand patterns one by one and returns the first name that matches, or "" when none
     * does. The result is sent to the service as the card type. For example, "5500000000000004"
     * starts with 5 and then 5, which falls in 1-5, so it returns "MasterCard".
     */
    public static String getTipoTarjeta(String numeroTarjeta) {
        // Visa: ^4[0-9]{6,}$
        // MasterCard: ^5[1-5][0-9]{5,}$
        // American Express: ^3[47][0-9]{5,}$
        // Diners Club: ^3(?:0[0-5]|[68][0-9])[0-9]{4,}$
        // Discover: ^6(?:011|5[0-9]{2})[0-9]{3,}$
        // JCB: ^(?:2131|1800|35[0-9]{3})[0-9]{3,}$

        // Visa
        try {
            // matches() needs the whole string to fit, so any space or dash makes every pattern
            // fail. For example, "4111 1111 1111 1111" returns "".
            boolean r = Pattern.compile("^" + "4[0-9]{6,}" + "$").matcher(numeroTarjeta).matches();
            if (r) {
                return "Visa";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MasterCard
        try {
            boolean r = Pattern.compile("^"+"5[1-5][0-9]{5,}"+"$").matcher(numeroTarjeta).matches();
            if(r) {
                return "MasterCard";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // American Express
        try {
            boolean r = Pattern.compile("^"+"3[47][0-9]{5,}"+"$").matcher(numeroTarjeta).matches();
            if(r) {
                return "American Express";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Diners Club
        try {
            // Diners takes a 3 followed by 00 to 05, 6x or 8x, then at least four more digits. For
            // example, "30569309025904" matches through "05".
            boolean r = Pattern.compile("^"+"3(?:0[0-5]|[68][0-9])[0-9]{4,}"+"$").matcher(numeroTarjeta).matches();
            if(r) {
                return "Diners Club";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Discover
        try {
            boolean r = Pattern.compile("^"+"6(?:011|5[0-9]{2})[0-9]{3,}"+"$").matcher(numeroTarjeta).matches();
            if(r) {
                return "Discover";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // JCB
        try {
            // JCB takes the prefix 2131 or 1800 followed by at least three digits, or 35 plus
            // three digits followed by at least three more. For example, "3530111333300000"
            // returns "JCB".
            boolean r = Pattern.compile("^"+"(?:2131|1800|35[0-9]{3})[0-9]{3,}"+"$").matcher(numeroTarjeta).matches();
            if(r) {
                return "JCB";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * On a 200 reply, stores the list and binds a new adapter to the spinner. Any other code
     * leaves both the list and the spinner empty. The overlay is hidden in either case.
     */
    public void wsGetCodigosPaises() {
        apiMetodos.wsGetCodigosPaises(new ApiMetodos.GetDataMonedaPaisListCallback() {
            @Override
            public void getResponse(Response<List<MonedaPais>> respuesta) {
                if(respuesta.code() == 200) {
                    listMonedaPais = respuesta.body();
                    itemSpinnerMonedaPaisAdapter = new ItemSpinnerMonedaPaisAdapter(listMonedaPais,  AgregarTarjetaActivity.this);
                    spnMonedaPais.setAdapter(itemSpinnerMonedaPaisAdapter);
                }
                mostrarLoading(false);
            }
        });
    }


    /**
     * Builds the header with the screen title and a back action that closes the activity, then
     * adds its view into relLayEncabezado.
     */
    public void setupEncabezadoView() {
        encabezadoView = new EncabezadoView(this, "Agregar método de pago", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgregarTarjetaActivity.this.finish();
            }
        });
        relLayEncabezado.addView(encabezadoView.getView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without the scan extra, or with another request code, leaves the fields exactly
        // as the user typed them.
        if (requestCode == MY_SCAN_REQUEST_CODE && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

            // The formatted number has spaces between digit groups. Removing them keeps the brand
            // patterns and the last-four masking in ws working on plain digits.
            eTTarjeta.setText(scanResult.getFormattedCardNumber().replace(" ", ""));

            // Pads single-digit months, so 7 becomes "07", matching the two-digit month sent in
            // the expiry string.
            if(scanResult.expiryMonth < 10) {
                eTMes.setText("0"+scanResult.expiryMonth);
            } else {
                eTMes.setText(""+scanResult.expiryMonth);
            }
            // Keeps only the last two digits of the year: 2026 becomes "2026".substring(2), which
            // is "26".
            eTAnio.setText((scanResult.expiryYear+"").substring(2));

            // When the scan gives no CVV, whatever is already in the CVV field is kept.
            if (scanResult.cvv != null) {
                eTCVV.setText(scanResult.cvv);
            }
        }
    }
}
