/*
 * Asks how much the user saved with a promotion and sends that amount to a web service.
 * onCreateView fills the store photo, name and discount text from the Promociones object. A text
 * watcher shows a peso sign, plus a warning when the amount falls below the promotion's minimum or
 * above its savings limit; the warning does not block sending. Continuar disables itself and calls
 * wsAplicarPromocion, which closes the dialog on HTTP 200 and otherwise re-enables the button and
 * opens a UnaOpcion001Dialog with the server's message. Omitir closes without sending.
 */
package com.telmelio.continental.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.models.AplicarPromocionResponse;
import com.telmelio.continental.models.Promociones;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import retrofit2.Response;

public class DinosCuantoAhorrasteDialog extends DialogFragment {

    private Activity activity;

    /**
     * Source of every value shown and sent; must be set before onCreateView runs.
     */
    private Promociones promocion;

    /**
     * Built anew on each send in wsAplicarPromocion.
     */
    private ApiMetodos apiMetodos;

    private EditText eTAhorro;
    /**
     * Kept as fields so setupFonts and the listeners can reach these views after onCreateView has
     * returned.
     */
    private TextView tVMensaje,tVMsjAhorro,tVMsjUltimaCompra,tVNombre;

    /**
     * A field so the service callback can enable it again after an error answer.
     */
    private Button btnContinuar;


    public DinosCuantoAhorrasteDialog(Activity activity, Promociones promocion){

        this.activity=activity;
        this.promocion=promocion;

    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public DinosCuantoAhorrasteDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller's values are not kept across the rebuild, so a rebuilt dialog closes.
        if (activity == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View dialogView = (LayoutInflater.from(activity).inflate(R.layout.dialog_dinos_cuanto_ahorraste,null));

        TextView tVSignoPesos=dialogView.findViewById(R.id.tVSignoPesos);

        ImageView iVFotoEstablecimiento=dialogView.findViewById(R.id.iVFotoEstablecimiento);

        tVNombre=dialogView.findViewById(R.id.tVNombreEstablecimiento);

        TextView tVDescripcionDescuento=dialogView.findViewById(R.id.tVDescripcionDescuento);

        eTAhorro=dialogView.findViewById(R.id.eTAhorro);

        tVMsjAhorro=dialogView.findViewById(R.id.tVMsjAhorro);

        tVMsjUltimaCompra=dialogView.findViewById(R.id.tVMsjUltimaCompra);

        btnContinuar=dialogView.findViewById(R.id.btnContinuar);

        TextView tVOmitir=dialogView.findViewById(R.id.tVOmitir);

        tVMensaje=dialogView.findViewById(R.id.tVMensaje);

        // The peso sign stays hidden while the field is empty; the watcher below toggles it.
        tVSignoPesos.setVisibility(View.INVISIBLE);

        // Any exception while starting the photo load is printed, and the rest of the dialog is
        // still filled.
        try {
            Picasso.get().load(promocion.getImgPerfilEstablecimiento()).into(iVFotoEstablecimiento);
        }
        catch (Exception e){
            e.printStackTrace();
        }



        tVNombre.setText(promocion.getEstablecimiento());

        // The discount amount and the promotion text are joined by a single space.
        tVDescripcionDescuento.setText(promocion.getCantidad()+" "+promocion.getPromocion());

        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled until the service answers, so one tap applies the promotion once; an
                // error answer enables it again.
                btnContinuar.setEnabled(false);
                wsAplicarPromocion();
            }
        });

        eTAhorro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // warn when the amount is outside the promotion's limits

                if (s.toString().equals("")){
                    tVSignoPesos.setVisibility(View.INVISIBLE);
                    tVMensaje.setVisibility(View.GONE);
                }
                else
                {
                    tVSignoPesos.setVisibility(View.VISIBLE);

                    // Strips "$" and "," before parsing, so "$1,250.50" reads as 1250.5. Text that
                    // still isn't a number, such as ".", shows no warning.
                    double monto;
                    try {
                        monto=Float.parseFloat(eTAhorro.getText().toString().replace("$","").replace(",",""));
                    }
                    catch (NumberFormatException e)
                    {
                        tVMensaje.setVisibility(View.GONE);
                        return;
                    }

                    // The minimum is checked first. With a minimum of 100 and a limit of 500,
                    // typing 50 shows the below-minimum text, 600 the over-limit text, and 250
                    // hides the warning.
                    if (monto<promocion.getMontoMinimo())
                    {
                        tVMensaje.setText("El monto ingresado es menor al mínimo establecido. ¿Deseas continuar?");

                        tVMensaje.setVisibility(View.VISIBLE);
                    }
                    else if (monto>promocion.getLimiteAhorro())
                    {
                        tVMensaje.setText("El monto ingresado excede el máximo establecido. ¿Deseas continuar?");

                        tVMensaje.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tVMensaje.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tVOmitir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        eTAhorro.setHint("$"+Utils.round((float) promocion.getMontoPromedio(),2));
        // setupFonts uses tVMsjAhorro, tVMsjUltimaCompra and tVNombre, so it must run after they
        // are looked up above.
        setupFonts();
        return dialogView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        if (activity != null) {

            RelativeLayout container = new RelativeLayout(activity);

            ViewGroup.LayoutParams containerInfo = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            container.setLayoutParams(containerInfo);

            // Back does nothing, and outside taps are off, so the user can close the dialog only
            // through Omitir or a successful send.
            Dialog dialog = new Dialog(activity, this.getTheme()) {
                @Override
                public void onBackPressed() {
                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(container);

            dialog.setCancelable(true);

            dialog.setCanceledOnTouchOutside(false);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return dialog;

        }
        return null;

    }

    String [] current={""};

    /**
     * Called from Continuar's tap, with that button already disabled; reads the amount, sends it
     * and handles the answer on the callback.
     */
    public void wsAplicarPromocion(){

        // An empty field sends 0, and so does text that isn't a number, such as ".".
        double monto=0;

        if (!eTAhorro.getText().toString().equals(""))
        {
            try {
                monto=Float.parseFloat(eTAhorro.getText().toString().replace("$","").replace(",",""));
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        // A new ApiMetodos is made for every call, bound to the stored Activity.
        apiMetodos=new ApiMetodos(activity);

        // The amount is sent as the text of a double, so 1250.5 goes as "1250.5" and an empty
        // field as "0.0".
        apiMetodos.wsAplicarPromocion(promocion.getPromocion_Id(),""+monto,promocion.getIdEstablecimiento(),promocion.getPromocionesSucursal_Id(),promocion.getCodigoPromocion(), new ApiMetodos.GetDataAplicarPromocionCallback() {
            @Override
            public void getResponse(Response<AplicarPromocionResponse> response) {

                // Any status other than 200, including other 2xx codes, is handled as a failure.
                if (response.code()!=200){

                    btnContinuar.setEnabled(true);

                    String error="";

                    try {

                        // Expects a JSON error body with an Err_Mensaje string; a missing body,
                        // bad JSON or an absent key falls back to the fixed text below.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());

                        error=jsonObject.getString("Err_Mensaje");
                    }
                    catch (Exception e)
                    {
                        e.getStackTrace();

                        error="No hay descripción del error en el servicio.";
                    }



                    // The warning gets no title, the meh emoji, an Aceptar button and a null
                    // listener. This dialog stays open so the user can edit the amount and try
                    // again.
                    UnaOpcion001Dialog unaOpcion001Dialog=new UnaOpcion001Dialog(activity,"",error,activity.getResources().getDrawable(R.drawable.ic_emoji_meh),"Aceptar",null);

                    // The cast requires the stored Activity to be a FragmentActivity;
                    // "advertencia" is the warning's tag in its fragment manager.
                    unaOpcion001Dialog.show(((FragmentActivity) activity).getSupportFragmentManager(),"advertencia");

                }
                else
                {
                    // Only HTTP 200 closes the dialog; the response body is not read.
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Call only after onCreateView has assigned the three labels, or the calls hit null views.
     */
    public void setupFonts(){


        tVMsjAhorro.setTypeface(Utils.getFontNunitoSansBlack(activity));

        tVMsjUltimaCompra.setTypeface(Utils.getFontNunitoBlack(activity));

        tVNombre.setTypeface(Utils.getFontNunitoBlack(activity));
    }

}
