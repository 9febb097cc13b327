/*
 * Fragment that collects a card holder's name, a phone number with a country code, and the card
 * number, expiry and CVV, and can fill the card fields from a camera scan. onCreateView inflates
 * the form and starts an asynchronous request for country phone codes, which later fills the
 * spinner. The scan screen is launched for a result, and the result is copied into the fields in
 * onActivityResult. onAttach must run before onCreateView, because the stored context is used to
 * build the API helper and the scan intent. Callers read the values through the getters and mark
 * empty fields with setError.
 */
package com.telmelio.continental.customViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemSpinnerMonedaPaisAdapter;
import com.telmelio.continental.models.MonedaPais;
import com.telmelio.continental.services.ApiMetodos;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.List;

import retrofit2.Response;

public class CardDataFragment extends Fragment {

    /**
     * Request code that ties the scan result back to openScanner; onActivityResult ignores results
     * that carry any other code.
     */
    private final int MY_SCAN_REQUEST_CODE = 323;

    private Context mContext;
    private ImageView iVScanner;
    private ApiMetodos apiMetodos;
    private EditText eTNombre, eTTelefono, eTMes, eTAnio, eTCvv, eTNumTarjeta;
    private Spinner spnPaises;
    /**
     * Stays null until the country request returns 200. getTelefono indexes this list by the
     * spinner position, so the list must be loaded before that call.
     */
    private List<MonedaPais> listMonedaPais;
    private ItemSpinnerMonedaPaisAdapter itemSpinnerMonedaPaisAdapter;

    public CardDataFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_data, container, false);

        // mContext was stored in onAttach, which the fragment lifecycle runs before onCreateView.
        // The cast requires the host to be an Activity.
        apiMetodos = new ApiMetodos((Activity) mContext);

        eTNombre = view.findViewById(R.id.eTNombre);
        eTTelefono = view.findViewById(R.id.eTTelefono);
        eTNumTarjeta = view.findViewById(R.id.eTNumTarjeta);
        eTMes = view.findViewById(R.id.eTMes);
        eTAnio = view.findViewById(R.id.eTAnio);
        eTCvv = view.findViewById(R.id.eTCvv);
        spnPaises = view.findViewById(R.id.spnPaises);

        iVScanner = view.findViewById(R.id.iVScanner);
        iVScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScanner();
            }
        });

        // The request is asynchronous, so the spinner stays empty until the response arrives.
        setupSpinnerPaises();

        return view;
    }


    public void openScanner() {

        Intent scanIntent = new Intent(mContext, CardIOActivity.class);
        // card.io options: expiry and CVV are required, expiry is scanned, digits are shown
        // unblurred and the logo is hidden.
        scanIntent.putExtra("io.card.payment.requireExpiry", true);
        scanIntent.putExtra("io.card.payment.scanExpiry", true);
        scanIntent.putExtra("io.card.payment.unblurDigits", true);
        scanIntent.putExtra("io.card.payment.requireCVV", true);
        scanIntent.putExtra("io.card.payment.hideLogo", true);

        scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
        // hides the manual entry button
        scanIntent.putExtra("io.card.payment.suppressManual", true);

        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        CreditCard scanResult;
        if (requestCode == MY_SCAN_REQUEST_CODE) {
            if (dataIntent != null && dataIntent.hasExtra("io.card.payment.scanResult")) {
                scanResult = dataIntent.getParcelableExtra("io.card.payment.scanResult");

                // Spaces are stripped, so "4111 1111 1111 1111" becomes "4111111111111111".
                eTNumTarjeta.setText(scanResult.getFormattedCardNumber().replace(" ", ""));

                // Pads the month to two digits: 7 becomes "07", and 12 stays "12".
                if (scanResult.expiryMonth < 10) {
                    eTMes.setText("0" + scanResult.expiryMonth);
                } else {
                    eTMes.setText("" + scanResult.expiryMonth);
                }

                String year = "" + scanResult.expiryYear;
                // Keeps the text from index 2 onward, so a four-digit year such as 2031 becomes
                // "31".
                eTAnio.setText(year.substring(2));

                // Only overwrites the CVV when the scan returned one, so a typed value is
                // otherwise kept.
                if (scanResult.cvv != null) {
                    eTCvv.setText(scanResult.cvv);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    public String getCvv() {
        return eTCvv.getText().toString();
    }

    public String getAnio() {
        return eTAnio.getText().toString();
    }

    public String getMes() {
        return eTMes.getText().toString();
    }

    public String getTelefono() {
        // Joins "+", the phone code of the selected country and the typed number. For example,
        // code 52 and "5512345678" give "+525512345678".
        return "+" + listMonedaPais.get(spnPaises.getSelectedItemPosition()).getPhoneCode() + eTTelefono.getText().toString();
    }

    public String getNombre() {
        return eTNombre.getText().toString();
    }

    public String getNumTarjeta() {
        return eTNumTarjeta.getText().toString();
    }


    public void setupSpinnerPaises() {

        apiMetodos.wsGetCodigosPaises(new ApiMetodos.GetDataMonedaPaisListCallback() {
            @Override
            public void getResponse(Response<List<MonedaPais>> response) {
                if (response.code() == 200) {

                    // The same list backs the adapter and getTelefono, so spinner positions line
                    // up with list indexes.
                    listMonedaPais = response.body();
                    itemSpinnerMonedaPaisAdapter = new ItemSpinnerMonedaPaisAdapter(listMonedaPais, mContext);
                    spnPaises.setAdapter(itemSpinnerMonedaPaisAdapter);

                }
            }
        });
    }

    /**
     * campo is compared without regard to case against each field key. An unknown key changes
     * nothing, and a match shows the same message on that field.
     */
    public void setError(String campo) {

        if (campo.equalsIgnoreCase("nombre")) {
            eTNombre.setError("Ingresa tus datos");
        }
        if (campo.equalsIgnoreCase("telefono")) {
            eTTelefono.setError("Ingresa tus datos");
        }
        if (campo.equalsIgnoreCase("tarjeta")) {
            eTNumTarjeta.setError("Ingresa tus datos");
        }
        if (campo.equalsIgnoreCase("mes")) {
            eTMes.setError("Ingresa tus datos");

        }
        if (campo.equalsIgnoreCase("anio")) {
            eTAnio.setError("Ingresa tus datos");
        }
        if (campo.equalsIgnoreCase("cvv")) {
            eTCvv.setError("Ingresa tus datos");
        }

    }
}
