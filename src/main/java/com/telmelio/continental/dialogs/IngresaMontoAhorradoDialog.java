/*
 * Asks how much money the user saved with a promotion, warns when the amount is below the
 * promotion's minimum or above its saving limit, and submits it. onCreateView creates the
 * ApiMetodos instance, sets the average amount as the hint, checks each edit against
 * codigoPromocion, and sends the parsed amount through wsAplicarPromocion when Finalizar is
 * tapped. On an error status the service's message is shown in an UnaOpcion001Dialog and the
 * button is enabled again. On 200 the response, the promotion and codigoPromocion are packed into
 * a Bundle and shown in a PromocionAplicadaDialog. The activity must be a FragmentActivity whose
 * launching Intent has extras, because the follow-up dialogs use its support fragment manager and
 * the success path reads those extras.
 */
package com.telmelio.continental.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.models.AplicarPromocionResponse;
import com.telmelio.continental.models.CodigoPromocion;
import com.telmelio.continental.models.Promociones;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;

import org.json.JSONObject;

import retrofit2.Response;

public class IngresaMontoAhorradoDialog extends DialogFragment {

    private Activity activity;
    /**
     * Supplies the limits checked while typing, the hint, and the identifiers sent to the service.
     */
    private CodigoPromocion codigoPromocion;
    private EditText eTMontoAhorrado;
    private Button btnFinalizar;
    private ApiMetodos apiMetodos;
    /**
     * Set only by a successful answer and read right away to fill the bundle.
     */
    private AplicarPromocionResponse aplicarPromocionResponse;
    private TextView tVMensaje;
    /**
     * Supplies the display data passed on after success: image, texts, quantity, address and
     * favourite flag.
     */
    private Promociones promocion;

    public IngresaMontoAhorradoDialog(Activity activity, CodigoPromocion codigoPromocion, Promociones promocion) {
        this.activity = activity;
        this.codigoPromocion = codigoPromocion;
        this.promocion = promocion;
    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public IngresaMontoAhorradoDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller's values are not kept across the rebuild, so a rebuilt dialog closes.
        if (activity == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_ingresa_monto_ahorrado, null);
        // Created here rather than in the constructor, so wsAplicarPromocion can only run after
        // onCreateView.
        apiMetodos = new ApiMetodos(activity);

        eTMontoAhorrado = dialogView.findViewById(R.id.eTMontoAhorrado);
        btnFinalizar = dialogView.findViewById(R.id.btnFinalizar);
        tVMensaje = dialogView.findViewById(R.id.tVMensaje);

        eTMontoAhorrado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the warning instead of treating the amount as zero.
                if (s.toString().equals("")) {
                    tVMensaje.setVisibility(View.GONE);
                } else {
                    float infoEInt;
                    try {
                        // Dollar signs and thousands commas are removed before parsing, so
                        // "$1,250.50" becomes 1250.5.
                        infoEInt = Float.parseFloat(eTMontoAhorrado.getText().toString().replace("$", "").replace(",", ""));
                    } catch (NumberFormatException e) {
                        // Not a number yet, such as a lone ".": no message.
                        tVMensaje.setVisibility(View.GONE);
                        return;
                    }
                    // The minimum is checked before the limit. For example, with a minimum of 100
                    // and a limit of 500, 50 warns low, 600 warns high and 300 clears the message.
                    // Amounts equal to either bound show no warning. The warnings never block
                    // submitting.
                    if (infoEInt < codigoPromocion.getMontoMinimo()) {
                        tVMensaje.setText("El monto ingresado es menor al mínimo establecido. ¿Deseas continuar?");
                        tVMensaje.setVisibility(View.VISIBLE);
                    } else if (infoEInt > codigoPromocion.getLimiteDeAhorro()) {
                        tVMensaje.setText("El monto ingresado excede el máximo establecido. ¿Deseas continuar?");
                        tVMensaje.setVisibility(View.VISIBLE);
                    } else {
                        tVMensaje.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The hint is the promotion's average amount, rounded by Utils.round to 2 decimals, with a
        // dollar sign in front.
        eTMontoAhorrado.setHint("$" + Utils.round(codigoPromocion.getMontoPromedio(), 2));

        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the service answers, so one tap applies the promotion once; an
                // error answer enables it again.
                btnFinalizar.setEnabled(false);
                // An empty field submits 0, not the hinted average; so does text that is not a
                // number, such as a lone ".".
                float dineroAhorrado = 0;
                if (!eTMontoAhorrado.getText().toString().equals("")) {
                    try {
                        dineroAhorrado = Float.parseFloat(eTMontoAhorrado.getText().toString().replace("$", "").replace(",", ""));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                wsAplicarPromocion(dineroAhorrado);
            }
        });

        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (activity != null) {
            RelativeLayout dialogView = new RelativeLayout(activity);
            dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The empty onBackPressed means the back key does nothing here, even though
            // setCancelable(true) is called below.
            Dialog dialog = new Dialog(activity, getTheme()) {
                @Override
                public void onBackPressed() {

                }
            };
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return dialog;
        }
        return null;
    }

    public void wsAplicarPromocion(final float dineroAhorrado) {
        // The amount is sent as text made by joining the float to an empty string, so 1250.5 goes
        // as "1250.5" and 0 goes as "0.0".
        apiMetodos.wsAplicarPromocion(codigoPromocion.getIdPromocion(), dineroAhorrado + "", codigoPromocion.getIdEstablecimiento(), codigoPromocion.getIdPromocionesSucursal(), codigoPromocion.getCodigoPromocion(), new ApiMetodos.GetDataAplicarPromocionCallback() {
            @Override
            public void getResponse(Response<AplicarPromocionResponse> response) {
                // Any status other than 200 counts as failure, including other 2xx codes.
                if (response.code() != 200) {
                    btnFinalizar.setEnabled(true);
                    try {
                        // The error body is read as JSON with an "Error" field; if that fails, the
                        // exception is printed and no message appears, though the button has
                        // already been enabled again.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        new UnaOpcion001Dialog(activity, "Advertencia", jsonObject.getString("Error"), getResources().getDrawable(R.drawable.ic_emoji_meh), "Aceptar", null).show(((FragmentActivity) activity).getSupportFragmentManager(), "advertencia");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    aplicarPromocionResponse = response.body();
                    Log.e("IDPROMOSUCU", activity.getIntent().getExtras().getInt("idPromocionesSucursal") + "");
                    Bundle bundle = new Bundle();
                    bundle.putInt("idPromocion", promocion.getIdPromocion());
                    bundle.putString("imgEstablecimiento", promocion.getImgPerfilEstablecimiento());
                    bundle.putString("nombreSucursal", codigoPromocion.getSucursal());
                    bundle.putString("nombreEstablecimiento", codigoPromocion.getEstablecimiento());
                    bundle.putInt("idPromocionAplicada", aplicarPromocionResponse.getIdPromocionAplicada());
                    bundle.putInt("Puntos", aplicarPromocionResponse.getPuntos());
                    bundle.putString("Nivel", aplicarPromocionResponse.getNivel());
                    bundle.putInt("puntosLimiteNivel", aplicarPromocionResponse.getLimiteNivel());
                    bundle.putBoolean("compartir", codigoPromocion.isCompartir());
                    bundle.putString("cantidadSucursal", promocion.getCantidad());
                    bundle.putString("promocionSucursal", promocion.getPromocion());
                    bundle.putFloat("montoAhorrado", dineroAhorrado);
                    bundle.putBoolean("isFavoritoSucursal", promocion.isFavorito());
                    bundle.putString("direccionSucursal", promocion.getDireccion());
                    // This id comes from the activity's launching Intent extras rather than from
                    // codigoPromocion, and getInt returns 0 when the key is absent.
                    bundle.putInt("idPromocionesSucursales", activity.getIntent().getExtras().getInt("idPromocionesSucursal"));
                    bundle.putString("imgSecundariaSucursal", promocion.getImgSecundaria());
                    // Written as user score over level limit; for example, 120 and 500 give
                    // "120/500".
                    String puntosTotales = aplicarPromocionResponse.getPuntajeUsuario() + "/" + aplicarPromocionResponse.getLimiteNivel();
                    bundle.putString("PuntosTotales", puntosTotales);
                    // The success path does not dismiss this dialog: PromocionAplicadaDialog is
                    // shown over it, and Finalizar stays disabled.
                    new PromocionAplicadaDialog(activity, bundle).show(((FragmentActivity) activity).getSupportFragmentManager(), "promocion");
                }
            }
        });
    }
}
