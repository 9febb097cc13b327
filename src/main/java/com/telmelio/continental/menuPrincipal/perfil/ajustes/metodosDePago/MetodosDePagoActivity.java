/*
 * Shows the user's payment cards and an automatic-charge switch for their subscription, using data
 * fetched through ApiMetodos when the screen is created. onCreate binds the views and buttons,
 * then wsFormasPago loads the list: cards flagged activo go into the main-card container, and
 * every other card becomes a row with delete and activate actions. After a card is activated or
 * deleted, or after returning from the add-card screen, the activity restarts itself instead of
 * editing its views, so the list is always rebuilt from a fresh fetch. The switch pauses or
 * resumes the subscription through wsReanudarPausarSuscripcion, with a confirmation dialog before
 * pausing. A loading overlay is shown when each request starts and hidden in its callback.
 */
package com.telmelio.continental.menuPrincipal.perfil.ajustes.metodosDePago;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.DosOpciones002Dialog;
import com.telmelio.continental.dialogs.DosOpciones003Dialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.AjustesActivity;
import com.telmelio.continental.models.Tarjeta;
import com.telmelio.continental.models.responses.FormasPagoRESPONSE;
import com.telmelio.continental.services.ApiMetodos;

import java.util.List;

import retrofit2.Response;

public class MetodosDePagoActivity extends AppCompatActivity
{
    /**
     * Full-screen loading overlay, toggled by mostrarLoading and ocultarLoading around every
     * request.
     */
    private View viewLoading;
    private ApiMetodos apiMetodos;
    private LinearLayout linLayFacturacion, linLayOtrosMetodos,
            linLayTarjetaPrincipal;
    private EncabezadoView encabezadoView;
    private RelativeLayout relLayEncabezado;
    private Button btnAgregarMetodoDePago;
    private List<Tarjeta> listTarjetas;
    /**
     * Set only by setupTarjetaPrincipal, so they stay null when the list has no active card; when
     * several cards are active they keep the last one.
     */
    private View viewTarjetaPrincipal;
    /**
     * Read later by wsReanudarPausarSuscripcion to restyle the main card when the switch changes.
     */
    private LinearLayout cVItem;
    /**
     * Replaced on each confirmarEliminarPago call so that the Accept listener can dismiss the
     * dialog it belongs to.
     */
    private DosOpciones003Dialog dialogDosOpciones;
    /**
     * Replaced on each validarPausarSuscripcion call; ocultarDialogAlerta dismisses whichever
     * instance is current.
     */
    private DosOpciones002Dialog dialogAlerta;
    private Switch switchCargoAutomatico;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metodos_de_pago);
        viewLoading = findViewById(R.id.viewLoading);
        // Shown before any other setup so the screen is covered until the first fetch's callback
        // hides it.
        mostrarLoading();
        apiMetodos = new ApiMetodos(this);
        linLayFacturacion = findViewById(R.id.linLayFacturacion);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        btnAgregarMetodoDePago = findViewById(R.id.btnAgregarMetodoDePago);
        switchCargoAutomatico = findViewById(R.id.switchCargoAutomatico);
        linLayOtrosMetodos = findViewById(R.id.linLayOtrosMetodos);
        linLayTarjetaPrincipal = findViewById(R.id.linLayTarjetaPrincipal);

        btnAgregarMetodoDePago.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(MetodosDePagoActivity.this, AgregarTarjetaActivity.class);
                // Request code 1 is never checked, because onActivityResult reloads on any result.
                startActivityForResult(i, 1);
            }
        });

        linLayFacturacion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(MetodosDePagoActivity.this, FacturacionActivity.class);
                startActivity(i);
            }
        });

        // Asynchronous: the card containers and switch are filled in later, in the callback.
        wsFormasPago();

        setupEncabezadoView();
    }

    /**
     * Back from AgregarTarjetaActivity: restarts this screen, as the card actions do, so a card
     * just added is listed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, so cancelling the add-card screen also reloads
        // this one.
        startActivity(new Intent(this, MetodosDePagoActivity.class));
        finish();
    }

    /**
     * Starts a new AjustesActivity instance and finishes this screen, instead of returning to an
     * earlier instance.
     */
    public void goToAjustesActiviy()
    {
        Intent i = new Intent(this, AjustesActivity.class);
        startActivity(i);
        finish();
    }

    public void mostrarLoading()
    {
        viewLoading.setVisibility(View.VISIBLE);
    }

    public void ocultarLoading()
    {
        viewLoading.setVisibility(View.GONE);
    }

    /**
     * Builds a row for a card that is not active and appends it to linLayOtrosMetodos, so rows
     * appear in the order the server listed them.
     */
    public void addOtrosMetodos(String tipoDeTarjeta, String numTarjeta,
                                final int idTarjeta)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.item_metodo_de_pago, null);
        TextView tVTipoDeTarjeta = view.findViewById(R.id.tVTipoDeTarjeta);
        TextView tVNumTarjeta = view.findViewById(R.id.tVNumTarjeta);
        ImageView iVDelete = view.findViewById(R.id.iVDelete);
        TextView tVStatus = view.findViewById(R.id.tVStatus);
        LinearLayout linLayStatus = view.findViewById(R.id.linLayStatus);

        // Non-active rows show an "Activar" button on a black gradient; tapping it calls
        // wsActivarFormaPago for this card.
        tVStatus.setText("Activar");
        linLayStatus.setBackground(null);
        linLayStatus.setBackground(getResources().getDrawable(R.drawable.background_button_gradient_black_round));
        tVTipoDeTarjeta.setText(tipoDeTarjeta);
        // Removes every '*' from the number and prefixes four masked groups; for example
        // "************1234" becomes "**** **** **** 1234".
        tVNumTarjeta.setText("**** **** **** " + numTarjeta.replace("*", ""));

        // Captured by the delete listener so the confirmation dialog shows the same masked text as
        // the row.
        final String finalNumTarjeta = numTarjeta;
        iVDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                confirmarEliminarPago(idTarjeta, "**** **** **** " + finalNumTarjeta.replace("*", ""));
            }
        });

        linLayStatus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                wsActivarFormaPago(idTarjeta);
            }
        });

        linLayOtrosMetodos.addView(view);
    }

    /**
     * Activates a card on the server; the screen restarts only when the reply is HTTP 200 with
     * codRet "000", and any other reply just hides the loader with no message.
     */
    public void wsActivarFormaPago(int idFormaPago)
    {
        mostrarLoading();
        apiMetodos.wsActivarFormaPago(idFormaPago, new ApiMetodos.GetDataFormasPagoRESPONSECallback()
        {
            @Override
            public void getResponse(Response<FormasPagoRESPONSE> response)
            {
                if(response.code() == 200)
                {
                    // Checks that codRet is non-null before comparing it, so a reply without a
                    // code does not throw here.
                    if(response.body().getCodRet() != null && !response.body().getCodRet().equals(""))
                    {
                        if(response.body().getCodRet().equals("000"))
                        {
                            Intent i = new Intent(MetodosDePagoActivity.this, MetodosDePagoActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                }

                // Runs on every path, including after finish() has been requested.
                ocultarLoading();
            }
        });
    }

    /**
     * The activo argument is whether the subscription plan is not paused, as passed from
     * wsFormasPago, not the card's own flag.
     */
    public void setupTarjetaPrincipal(String tipoDeTarjeta, String numTarjeta, int idTarjeta, boolean activo)
    {
        viewTarjetaPrincipal = LayoutInflater.from(this).inflate(R.layout.item_metodo_de_pago, null);
        cVItem = viewTarjetaPrincipal.findViewById(R.id.cVItem);
        TextView tVTipoDeTarjeta = viewTarjetaPrincipal.findViewById(R.id.tVTipoDeTarjeta);
        TextView tVNumTarjeta = viewTarjetaPrincipal.findViewById(R.id.tVNumTarjeta);
        ImageView iVDelete = viewTarjetaPrincipal.findViewById(R.id.iVDelete);

        // The active card gets no delete button, so it cannot be removed from this screen.
        iVDelete.setVisibility(View.GONE);
        tVTipoDeTarjeta.setText(tipoDeTarjeta);
        tVNumTarjeta.setText("**** **** **** " + numTarjeta.replace("*", ""));

        if(!activo)
        {
            // A translucent grey background marks the main card while the plan is paused;
            // wsReanudarPausarSuscripcion applies the same colour when the switch is turned off.
            cVItem.setBackgroundColor(Color.parseColor("#6BC4C4C4"));
        }

        linLayTarjetaPrincipal.addView(viewTarjetaPrincipal);
    }

    /**
     * Exceptions raised while dismissing are printed, not thrown; dismissAllowingStateLoss also
     * lets the dialog close after the activity state has been saved.
     */
    public void cerrarDialogEliminarMetodoDePago()
    {
        try
        {
            dialogDosOpciones.dismissAllowingStateLoss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only Accept has a listener: it closes the dialog first and then sends the delete request.
     */
    public void confirmarEliminarPago(final int idTarjeta, String numTarjeta)
    {
        dialogDosOpciones = new DosOpciones003Dialog(this, "Confirmación", "¿Deseas eliminar la tarjeta?",
                numTarjeta, null ,"Aceptar", "Cancelar", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cerrarDialogEliminarMetodoDePago();
                wsEliminarFormaPago(idTarjeta);
            }
        }, null);
        dialogDosOpciones.show(getSupportFragmentManager(), "eliminar");
    }

    /**
     * Fetches every card and the subscription state, then routes each card to the main container
     * or to the other-methods list.
     */
    public void wsFormasPago()
    {
        mostrarLoading();
        apiMetodos.wsFormasPago(new ApiMetodos.GetDataFormasPagoRESPONSECallback()
        {
            @Override
            public void getResponse(Response<FormasPagoRESPONSE> response)
            {
                if(response.code() == 200)
                {
                    // A null list renders nothing and leaves the switch in its layout default
                    // state.
                    if(response.body().getListTarjetas() != null)
                    {
                        // The automatic-charge switch is shown only to subscribed users.
                        if(response.body().isUserSuscripcion())
                        {
                            switchCargoAutomatico.setVisibility(View.VISIBLE);

                            // The plan counts as running only when the status string is exactly
                            // "active".
                            if(response.body().getPlanNoEsPausado().equals("active"))
                            {
                                switchCargoAutomatico.setChecked(true);
                            }
                            else
                            {
                                switchCargoAutomatico.setChecked(false);
                            }

                            // The listener is attached after setChecked so that setting the
                            // initial state does not fire a request.
                            switchCargoAutomatico.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                            {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                                {
                                    // Turning the switch on resumes right away, while turning it
                                    // off first asks for confirmation; wsReanudarPausarSuscripcion
                                    // takes no argument, so no direction is passed from the
                                    // switch.
                                    if(isChecked)
                                    {
                                        wsReanudarPausarSuscripcion();
                                    }
                                    else
                                    {
                                        validarPausarSuscripcion();
                                    }
                                }
                            });
                        }
                        else
                        {
                            switchCargoAutomatico.setVisibility(View.GONE);
                        }

                        listTarjetas = response.body().getListTarjetas();

                        // Each card is routed by its own isActivo flag, so any number of cards can
                        // land in either container.
                        for(int i = 0; i < listTarjetas.size(); i++)
                        {
                            if(listTarjetas.get(i).isActivo())
                            {
                                setupTarjetaPrincipal(listTarjetas.get(i).getTipoDePago(),
                                        listTarjetas.get(i).getNumero(),
                                        listTarjetas.get(i).getIdTarjeta(),
                                        response.body().getPlanNoEsPausado().equals("active"));
                            }
                            else
                            {
                                addOtrosMetodos(listTarjetas.get(i).getTipoDePago(),
                                        listTarjetas.get(i).getNumero(),
                                        listTarjetas.get(i).getIdTarjeta());
                            }
                        }
                    }
                }

                ocultarLoading();
            }
        });
    }

    /**
     * Asks the user to confirm before pausing; Accept sends the toggle request, and Cancel turns
     * the switch back on.
     */
    public void validarPausarSuscripcion()
    {
        dialogAlerta = new DosOpciones002Dialog(this, "¿Estás seguro?", "Al desactivar " +
                "esta opción puede que olvides volver a contratar tu membresía",
                null ,"Aceptar", "Cancelar",
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The request is sent before the dialog is dismissed.
                        wsReanudarPausarSuscripcion();
                        ocultarDialogAlerta();
                    }
                }, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Re-check the switch without triggering the listener, then restore it
                switchCargoAutomatico.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}
                });

                switchCargoAutomatico.setChecked(true);

                // Must stay in step with the listener installed in wsFormasPago, because after a
                // cancel it replaces that listener.
                switchCargoAutomatico.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if(isChecked)
                        {
                            wsReanudarPausarSuscripcion();
                        }
                        else
                        {
                            validarPausarSuscripcion();
                        }
                    }
                });
                ocultarDialogAlerta();
            }
        });
        dialogAlerta.show(getSupportFragmentManager(), "cancelar");
    }

    /**
     * Same guarded dismissal as cerrarDialogEliminarMetodoDePago, applied to the pause
     * confirmation.
     */
    public void ocultarDialogAlerta()
    {
        try
        {
            dialogAlerta.dismissAllowingStateLoss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the pause or resume request. Any non-empty codRet, not only "000", counts as success:
     * it shows the server's message and restyles the main card to match the switch.
     */
    public void wsReanudarPausarSuscripcion()
    {
        mostrarLoading();
        apiMetodos.wsReanudarPausarSuscripcion(new ApiMetodos.GetDataFormasPagoRESPONSECallback()
        {
            @Override
            public void getResponse(Response<FormasPagoRESPONSE> response)
            {
                if(response.code() == 200)
                {
                    if(response.body().getCodRet() != null && !response.body().getCodRet().equals(""))
                    {
                        try
                        {
                            // This local dialog hides the field of the same name, so
                            // ocultarDialogAlerta does not dismiss it.
                            UnaOpcion001Dialog dialogAlerta = new UnaOpcion001Dialog(MetodosDePagoActivity.this, "¡Hecho!",
                                    response.body().getoMensaje(), getResources().getDrawable(
                                    R.drawable.ic_emoji_feliz), "Aceptar", null);
                            dialogAlerta.show(getSupportFragmentManager(), "mensaje");

                            // Checked: white shadow background and a transparent card. Unchecked:
                            // no container background and the translucent grey used for paused
                            // plans.
                            if(switchCargoAutomatico.isChecked())
                            {
                                linLayTarjetaPrincipal.setBackground(getResources().getDrawable(
                                        R.drawable.background_white_shadow_003));
                                cVItem.setBackgroundColor(Color.parseColor("#00000000"));
                            }
                            else
                            {
                                linLayTarjetaPrincipal.setBackground(null);
                                cVItem.setBackgroundColor(Color.parseColor("#6BC4C4C4"));
                            }
                        }
                        catch(Exception e)
                        {
                            e.getStackTrace();
                        }
                    }
                }

                ocultarLoading();
            }
        });
    }

    /**
     * Same flow as wsActivarFormaPago: only HTTP 200 with codRet "000" restarts the screen, so the
     * deleted card disappears from the next fetch.
     */
    public void wsEliminarFormaPago(int idTarjeta)
    {
        mostrarLoading();
        apiMetodos.wsEliminarFormaPago(idTarjeta, new ApiMetodos.GetDataFormasPagoRESPONSECallback()
        {
            @Override
            public void getResponse(Response<FormasPagoRESPONSE> response)
            {
                if(response.code() == 200)
                {
                    if(response.body().getCodRet() != null && !response.body().getCodRet().equals(""))
                    {
                        if(response.body().getCodRet().equals("000"))
                        {
                            Intent i = new Intent(MetodosDePagoActivity.this, MetodosDePagoActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                }

                ocultarLoading();
            }
        });
    }

    /**
     * Back goes to AjustesActivity and finishes this screen instead of popping the back stack.
     */
    @Override
    public void onBackPressed()
    {
        goToAjustesActiviy();
    }

    /**
     * The header's back action does the same as the system Back button; the view built by
     * EncabezadoView is added to relLayEncabezado.
     */
    public void setupEncabezadoView()
    {
        encabezadoView = new EncabezadoView(this, "Métodos de pago", true, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goToAjustesActiviy();
            }
        });

        relLayEncabezado.addView(encabezadoView.getView());
    }
}
