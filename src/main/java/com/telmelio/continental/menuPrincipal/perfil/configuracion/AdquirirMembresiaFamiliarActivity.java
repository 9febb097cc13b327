/*
 * Lets the user buy the family membership as either a monthly or an annual plan. onCreate starts
 * wsTiposMembresias, which fetches the membership types and keeps only the one with id 2. It then
 * fills in the logo, name, description and the two price buttons, and arms the continue button.
 * The selection lives in three fields (plan name, price text and plan type id): the plan buttons
 * write them, and confirmacionCompra and wsCambiarPlan read them. Continuing opens a confirmation
 * dialog whose accept action calls wsCambiarPlan. Its reply shows either a warning or a completion
 * dialog that leads to the membership screen or the main screen.
 */
package com.telmelio.continental.menuPrincipal.perfil.configuracion;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.ConfirmacionCambiarPlanDialog;
import com.telmelio.continental.dialogs.MembresiaMejoradaDialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.membresia.MembresiaActivity;
import com.telmelio.continental.models.Membresias;
import com.telmelio.continental.models.Plan;
import com.telmelio.continental.models.responses.CambiarPlanRESPONSE;
import com.telmelio.continental.services.ApiMetodos;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Response;

public class AdquirirMembresiaFamiliarActivity extends AppCompatActivity {

    private RelativeLayout relLayEncabezado;
    private EncabezadoView encabezadoView;
    private View viewLoading;
    private Button btnComprarPlanMensual;
    private Button btnComprarPlanAnual;
    private Button btnContinuar;
    private ImageView iVIcono;
    private TextView tVNombreMembresia;
    private TextView tVDescripcion;
    private ApiMetodos apiMetodos;
    /**
     * Shown in the confirmation and completion dialogs. It starts empty and is set by the annual
     * plan found in the response or by a plan button.
     */
    private String tipoPlanSeleccionado;
    /**
     * Price text with a leading dollar sign; for example, a two-decimal price of 99.00 gives
     * "$99.00".
     */
    private String precioPlanSeleccionado;
    private ConfirmacionCambiarPlanDialog dialogCompra;
    /**
     * The plan type id sent by wsCambiarPlan. It stays at the int default of 0 if the response
     * held no annual plan and the user taps no plan button.
     */
    private int idTipoPlanSeleccionado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adquirir_membresia_familiar);
        apiMetodos = new ApiMetodos(this);

        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        iVIcono = findViewById(R.id.iVIconoAdquirirMembresiaFamiAct);
        tVNombreMembresia = findViewById(R.id.tVNombreMembresiaAdquirirMembresiaFamiAct);
        tVDescripcion = findViewById(R.id.tVDescripcionAdquirirMembresiaFamiAct);
        btnContinuar = findViewById(R.id.btnContinuar);
        viewLoading = findViewById(R.id.viewLoading);
        btnComprarPlanMensual = findViewById(R.id.btnComprarPlanMensualAdquirirMembresiaFamiAct);
        btnComprarPlanAnual = findViewById(R.id.btnComprarPlanAnualAdquirirMembresiaFamiAct);
        tipoPlanSeleccionado = "";
        precioPlanSeleccionado = "";

        // The header is added regardless of how the request turns out, because the request only
        // fills the content below it.
        wsTiposMembresias();
        setupEncabezadoView();
    }

    /**
     * Toggles the overlay view. Each request path here hides it again once its callback runs.
     */
    public void mostrarLoading(boolean mostrar) {
        if (mostrar) {
            viewLoading.setVisibility(View.VISIBLE);
        } else {
            viewLoading.setVisibility(View.GONE);
        }
    }

    public void wsTiposMembresias() {
        mostrarLoading(true);
        apiMetodos.wsTiposPlan(new ApiMetodos.GetDataMembresiasListCallback() {
            @Override
            public void getResponse(Response<List<Membresias>> response) {
                // Unless the answer is 200, nothing is filled in and the continue button gets no
                // handler. The overlay is still hidden at the end of the callback.
                if (response.code() == 200) {
                    for (int i = 0; i < response.body().size(); i++) {
                        // Only membership type 2 is used; every other type in the list is skipped.
                        if (response.body().get(i).getIdTipoMembresia() == 2) {
                            final List<Plan> listPlan = response.body().get(i).getListPlan();

                            // A failed image load shows the happy-emoji drawable. An exception
                            // thrown while starting the load is only printed, so the name and
                            // description are still filled.
                            try {
                                Picasso.get().load(response.body().get(i).getLogo()).
                                        error(R.drawable.ic_emoji_feliz).into(iVIcono);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            tVNombreMembresia.setText(response.body().get(i).getNombre());
                            tVDescripcion.setText(response.body().get(i).getDescripcion());

                            for (int j = 0; j < listPlan.size(); j++) {
                                // A plan with an empty interval, or with one other than month or
                                // year, changes no button. If two plans share an interval, the
                                // later one in the list sets the button last.
                                if (!listPlan.get(j).getIntervalo().equals("")) {
                                    switch (listPlan.get(j).getIntervalo()) {
                                        case "month":
                                            // For example, a two-decimal price of 99.00 gives the
                                            // text "Mensual $99.00mxn".
                                            btnComprarPlanMensual.setText("Mensual $" +
                                                    listPlan.get(j).getPrecioTwoDecimals() + "mxn");
                                            // Copied to a final local so the click handler, which
                                            // runs later, reads this plan's index rather than the
                                            // changing loop variable.
                                            final int posMensual = j;
                                            btnComprarPlanMensual.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    tipoPlanSeleccionado = "Plan Familiar Mensual";
                                                    precioPlanSeleccionado = "$" + listPlan.get(posMensual).getPrecioTwoDecimals();
                                                    idTipoPlanSeleccionado = listPlan.get(posMensual).getIdTipoPlan();
                                                    seleccionarBoton("mensual");
                                                }
                                            });
                                            break;
                                        case "year":
                                            btnComprarPlanAnual.setText("Anual $" +
                                                    listPlan.get(j).getPrecioTwoDecimals() + "mxn");
                                            final int posAnual = j;
                                            // The annual plan is the default selection
                                            tipoPlanSeleccionado = "Plan Familiar Anual";
                                            // Because the fields are set here, tapping continue
                                            // without choosing buys the annual plan. The button
                                            // styles stay as the layout defines them until
                                            // seleccionarBoton runs.
                                            precioPlanSeleccionado = "$" + listPlan.get(posAnual).getPrecioTwoDecimals();
                                            idTipoPlanSeleccionado = listPlan.get(posAnual).getIdTipoPlan();
                                            btnComprarPlanAnual.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    tipoPlanSeleccionado = "Plan Familiar Anual";
                                                    precioPlanSeleccionado = "$" + listPlan.get(posAnual).getPrecioTwoDecimals();
                                                    idTipoPlanSeleccionado = listPlan.get(posAnual).getIdTipoPlan();
                                                    seleccionarBoton("anual");
                                                }
                                            });
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    // Set after the loop, so it is armed even if no type 2 or no plan was found.
                    // In that case it confirms an empty plan name with id 0.
                    btnContinuar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmacionCompra();
                        }
                    });
                }
                mostrarLoading(false);
            }
        });
    }

    /**
     * Gives the chosen button the gradient background and white text, and the other one a gray
     * background and black text. Any value other than mensual or anual, ignoring case, changes
     * nothing.
     */
    public void seleccionarBoton(String plan) {
        if (plan.equalsIgnoreCase("mensual")) {
            btnComprarPlanMensual.setBackgroundResource(R.drawable.background_button_gradient_001);
            btnComprarPlanAnual.setBackgroundResource(R.drawable.background_button_round_gray);
            btnComprarPlanMensual.setTextColor(Color.parseColor("#ffffff"));
            btnComprarPlanAnual.setTextColor(Color.parseColor("#000000"));
        } else if (plan.equalsIgnoreCase("anual")) {
            btnComprarPlanAnual.setBackgroundResource(R.drawable.background_button_gradient_001);
            btnComprarPlanMensual.setBackgroundResource(R.drawable.background_button_round_gray);
            btnComprarPlanAnual.setTextColor(Color.parseColor("#ffffff"));
            btnComprarPlanMensual.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * The dialog is held in a field so its accept handler can dismiss it before the request
     * starts. The current plan name is what the dialog displays.
     */
    public void confirmacionCompra() {
        dialogCompra = new ConfirmacionCambiarPlanDialog(AdquirirMembresiaFamiliarActivity.this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogCompra.dismissAllowingStateLoss();
                        mostrarLoading(true);
                        wsCambiarPlan();
                    }
        }, tipoPlanSeleccionado);
        dialogCompra.show(getSupportFragmentManager(), "dialog");
    }

    public void wsCambiarPlan() {
        // The confirm handler also shows the overlay first; showing it again only repeats the same
        // visibility setting.
        mostrarLoading(true);
        apiMetodos.wsCambiarPlan(idTipoPlanSeleccionado, new ApiMetodos.GetDataCambiarPlanRESPONSECallback() {
            @Override
            public void getResponse(Response<CambiarPlanRESPONSE> response) {
                // A null body, a null or empty codRet, or a non-200 code shows no dialog; the user
                // only sees the overlay disappear.
                if (response.body() != null) {
                    if (response.body().getCodRet() != null && !response.body().getCodRet().equals("")) {
                        if (response.code() == 200) {
                            // Codes 001, 002 and 003, compared without regard to case, show the
                            // server's omensaje as a warning and leave this screen open. Any other
                            // non-empty code, such as 004, takes the completion branch.
                            if (response.body().getCodRet().equalsIgnoreCase("001") ||
                                    response.body().getCodRet().equalsIgnoreCase("002") ||
                                    response.body().getCodRet().equalsIgnoreCase("003")) {
                                Drawable iconEmoji = getResources().getDrawable(R.drawable.ic_emoji_meh);
                                UnaOpcion001Dialog dialogError = new UnaOpcion001Dialog(AdquirirMembresiaFamiliarActivity.this,
                                        "Advertencia", response.body().getOmensaje(), iconEmoji, "Aceptar", null);
                                dialogError.show(getSupportFragmentManager(), "advertencia");
                            } else {
                                // Snapshots of the selection at reply time, passed to the
                                // completion dialog as the plan name and price.
                                final String finalTipoPlanSeleccionado = tipoPlanSeleccionado;
                                final String finalPrecioPlanSeleccionado = precioPlanSeleccionado;
                                MembresiaMejoradaDialog dialogCompletado = new MembresiaMejoradaDialog(AdquirirMembresiaFamiliarActivity.this,
                                        finalTipoPlanSeleccionado, finalPrecioPlanSeleccionado,
                                        new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Both completion choices finish this screen, so pressing
                                        // back from the next screen does not return to the
                                        // purchase form.
                                        Intent intentMembresia = new Intent(AdquirirMembresiaFamiliarActivity.this, MembresiaActivity.class);
                                        startActivity(intentMembresia);
                                        finish();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intentInicio = new Intent(AdquirirMembresiaFamiliarActivity.this, MainActivity.class);
                                        startActivity(intentInicio);
                                        finish();
                                    }
                                });
                                dialogCompletado.show(getSupportFragmentManager(), "hecho");
                            }

                        }
                    }
                }
                // Reached on every path, so the overlay is hidden after a warning, a success or a
                // reply that shows nothing.
                mostrarLoading(false);
            }
        });
    }

    public void setupEncabezadoView() {
        // A header titled for upgrading the plan, whose back action closes this screen.
        encabezadoView = new EncabezadoView(this, "Mejorar plan", true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        relLayEncabezado.addView(encabezadoView.getView());
    }
}
