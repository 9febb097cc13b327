/*
 * Shows the user's membership screen. onCreate binds the views, shows the loading overlay and
 * requests the profile. A 200 profile response is stored in the "usuario" SharedPreferences and
 * drawn as a card, and setupBotonVerde then picks what to show from the expired-card flag and the
 * membership code. For code "F", setupCuentaFamiliar fetches the additional users and builds one
 * row per allowed slot, either filled or empty. Member rows can resend an invitation or delete the
 * member, a successful delete restarts this activity so the rows are rebuilt, and both back paths
 * return to the settings screen.
 */
package com.telmelio.continental.menuPrincipal.perfil.ajustes.membresia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.customViews.MembershipCardView;
import com.telmelio.continental.dialogs.DosOpciones001Dialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.AjustesActivity;
import com.telmelio.continental.menuPrincipal.perfil.configuracion.AdquirirMembresiaFamiliarActivity;
import com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia.MenuReactivarMembresiaActivity;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.models.responses.GetUsuariosAdicionalesResponse;
import com.telmelio.continental.services.ApiClient;
import com.telmelio.continental.services.ApiInterface;
import com.telmelio.continental.services.ApiMetodos;

import java.util.List;

import retrofit2.Response;

public class MembresiaActivity extends AppCompatActivity {

    private ApiInterface apiInterface;
    private ApiMetodos apiMetodos;

    private RelativeLayout relLayBackground;
    private View viewLoading;
    private EncabezadoView encabezadoView;

    private RelativeLayout relLayEncabezado;
    private LinearLayout linLayContTarjeta;
    private Button btnMejorarPlan;
    private LinearLayout linLayContMejorarPlan;
    private TextView tVCantidadFamiliares;
    private CardView cVFamiliar;
    private TextView tVFamiliar;
    private LinearLayout linLayCuentaFamiliar;
    private TextView tVMsjTexto1;
    private TextView tVMsjTexto2;
    private ImageView iVTarjetaExpirada;


    /**
     * Stays null until wsGetPerfil gets a 200 response. setupBotonVerde and setupCuentaFamiliar
     * dereference it, so they may only run after that assignment.
     */
    private Usuario usuario;
    /**
     * Replaced on each successful additional-users response. Row click handlers index into it with
     * positions captured when the rows were built.
     */
    public List<Usuario> listUsuarios;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membresia);

        // Assigned here, but every request in this class goes through apiMetodos instead.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        linLayContTarjeta = findViewById(R.id.linLayContTarjeta);
        iVTarjetaExpirada = findViewById(R.id.iVTarjetaExpirada);
        viewLoading = findViewById(R.id.viewLoading);
        btnMejorarPlan = findViewById(R.id.btnMejorarPlan);

        // The overlay stays visible until the profile callback calls ocultarLoading, whatever the
        // response code.
        mostrarLoading();

        // apiMetodos must exist before wsGetPerfil is called at the end of onCreate.
        apiMetodos = new ApiMetodos(this);

        tVFamiliar = findViewById(R.id.tVFamiliar);
        linLayContMejorarPlan = findViewById(R.id.linLayContMejorarPlan);
        tVCantidadFamiliares = findViewById(R.id.tVCantidadFamiliares);
        cVFamiliar = findViewById(R.id.cVFamiliar);
        relLayBackground = findViewById(R.id.relLayBackground);
        linLayCuentaFamiliar = findViewById(R.id.linLayCuentaFamiliar);
        tVMsjTexto1 = findViewById(R.id.tVMsjTexto1);
        tVMsjTexto2 = findViewById(R.id.tVMsjTexto2);

        // The profile callback uses linLayContTarjeta, viewLoading and the message views, so it is
        // called only after all of them are bound.
        wsGetPerfil();
        setupEncabezadoView();

    }

    /**
     * Chooses the membership section's content after the profile has loaded. It needs usuario to
     * be non-null.
     */
    public void setupBotonVerde() {

        // An expired card takes precedence over any membership code, so an expired family member
        // never reaches setupCuentaFamiliar.
        if (usuario.isTarjetaVencida()) {
            setupUsuarioInvitado();

        } else {

            SharedPreferences preferencias = getSharedPreferences("usuario", MODE_PRIVATE);
            // wsGetPerfil writes this value just before calling here. A missing value yields "",
            // which falls through to the last branch and hides the upgrade area.
            String codigoTipoMembresia = preferencias.getString("codigoTipoMembresia","");
            // For code "I" (compared case-insensitively), the upgrade area is shown and its button
            // opens the family-membership purchase screen.
            if (codigoTipoMembresia.equalsIgnoreCase("I")) {
                btnMejorarPlan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(MembresiaActivity.this, AdquirirMembresiaFamiliarActivity.class);
                        startActivity(intent);
                    }
                });

                linLayContMejorarPlan.setVisibility(View.VISIBLE);
            }
            else if (codigoTipoMembresia.equalsIgnoreCase("F")) {
                linLayContMejorarPlan.setVisibility(View.GONE);
                // A family membership has no upgrade offer; the member list takes the upgrade
                // area's place.
                setupCuentaFamiliar();
            }
            else {
                // Any other code, including the empty default, shows neither the upgrade area nor
                // the family list.
                linLayContMejorarPlan.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Builds the family list. Rows are appended to linLayCuentaFamiliar and never removed, so a
     * fresh list after a change comes from restarting the activity, not from calling this again.
     */
    public void setupCuentaFamiliar() {
        linLayCuentaFamiliar.setVisibility(View.VISIBLE);

        SharedPreferences preferencias = getSharedPreferences("usuario", MODE_PRIVATE);

        apiMetodos.wsGetUsuariosAdicionales(new ApiMetodos.GetDataGetUsuariosAdicionalesResponseCallback() {
            @Override
            public void getResponse(Response<GetUsuariosAdicionalesResponse> response) {
                // Only a 200 response builds rows. Any other code leaves the container visible
                // with no rows and no error shown.
                if(response.code() == 200) {
                    listUsuarios = response.body().getAdicionales();

                    // Builds one row per allowed slot. For example, with a maximum of 4 and 2
                    // members, k=0 and k=1 inflate member rows from listUsuarios, and k=2 and k=3
                    // inflate empty rows with an add button. Members past the maximum get no row.
                    for(int k=0; k<response.body().getMaxUsuariosAdicionales(); k++) {

                        View linLayContItem;
                        if(k<listUsuarios.size()) {
                            linLayContItem = LayoutInflater.from(MembresiaActivity.this).inflate(R.layout.item_miembros_familiares,null);
                            TextView tVNombre = linLayContItem.findViewById(R.id.tVNombre);
                            TextView tVCorreo = linLayContItem.findViewById(R.id.tVCorreo);
                            ImageView iVEliminar = linLayContItem.findViewById(R.id.iVEliminar);
                            TextView tVVolverAInvitar = linLayContItem.findViewById(R.id.tVVolverAInvitar);

                            // Only a user whose type is "T" gets working resend and delete
                            // actions. For others, the delete icon is hidden and the resend text
                            // has no listener.
                            if (usuario.getTipoUsuario().equalsIgnoreCase("T")) {
                                // A final copy of k lets the anonymous listener capture the slot.
                                // The email is looked up in listUsuarios at click time.
                                final int finalK1 = k;
                                tVVolverAInvitar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // This local ApiMetodos shadows the field, and the error
                                        // branch below uses this local instance.
                                        ApiMetodos apiMetodos = new ApiMetodos(MembresiaActivity.this);
                                        apiMetodos.wsReenviaInvitacion(listUsuarios.get(finalK1).getCorreoElectronico(), new ApiMetodos.GetDataStringCallback() {
                                            @Override
                                            public void getResponse(Response<String> response) {
                                                if(response.code() != 200) {
                                                    apiMetodos.showErrorMessage(response, "Error");
                                                } else {
                                                    // On success, the server's response body is shown as
                                                    // the dialog message.
                                                    UnaOpcion001Dialog dialog = new UnaOpcion001Dialog(MembresiaActivity.this, "Alerta", response.body(),  null, "Aceptar", null);
                                                    dialog.show(getSupportFragmentManager(), "alerta");
                                                }
                                            }
                                        });
                                    }
                                });

                                    final int finalK = k;
                                    iVEliminar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Deletion runs only from the dialog's "Si" listener. The
                                        // "No" option has a null listener.
                                        DosOpciones001Dialog dialog = new DosOpciones001Dialog(MembresiaActivity.this, "Eliminar", "¿Deseas eliminar del plan familiar al usuario?", getResources().getDrawable(R.drawable.ic_emoji_meh), "Si", "No", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                iVEliminar.setEnabled(false);
                                                // The member's getIdTarjeta value is the identifier
                                                // sent for deletion.
                                                wsEliminarCuentaDeFamiliar(listUsuarios.get(finalK).getIdTarjeta());
                                                iVEliminar.setEnabled(true);
                                            }
                                        }, null);
                                        dialog.show(getSupportFragmentManager(), "eliminar");
                                    }
                                });

                            }
                            else {
                                iVEliminar.setVisibility(View.GONE);
                            }

                            // Shows getNombre and getApellidoPaterno joined by a single space.
                            tVNombre.setText(listUsuarios.get(k).getNombre() + " " + listUsuarios.get(k).getApellidoPaterno());
                            tVCorreo.setText(listUsuarios.get(k).getCorreoElectronico());

                        }
                        else {
                            // Fills an empty slot. The add button opens AgregarCuentaActivity and
                            // finishes this screen, so coming back later creates it again with
                            // freshly loaded data.
                            linLayContItem = LayoutInflater.from(MembresiaActivity.this).inflate(R.layout.item_usuario_adicional_vacio, null);
                            Button btnAgregarAdicional = linLayContItem.findViewById(R.id.btnAgregar);
                            btnAgregarAdicional.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MembresiaActivity.this, AgregarCuentaActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }

                        linLayCuentaFamiliar.addView(linLayContItem);
                    }

                    // Reads the user type that wsGetPerfil stored, which matches
                    // usuario.getTipoUsuario() from the same response.
                    if(preferencias.getString("tipoUsuario","").equalsIgnoreCase("T")) {
                        cVFamiliar.setVisibility(View.VISIBLE);

                        // A full plan appends a centered bold notice under the rows and changes
                        // the tVFamiliar text. In both branches, cVFamiliar ends up GONE.
                        if (response.body().getCantUsuariosAdicionales() == response.body().getMaxUsuariosAdicionales()) {
                            TextView textView = new TextView(MembresiaActivity.this);
                            textView.setText("Tu plan familiar está lleno");
                            textView.setTextColor(getResources().getColor(R.color.colorAzul));
                            textView.setTextSize(18);
                            textView.setTypeface(null, Typeface.BOLD);
                            // Padding values are in pixels, not dp.
                            textView.setPadding(0, 50, 0, 20);
                            textView.setGravity(Gravity.CENTER);
                            linLayCuentaFamiliar.addView(textView);

                            cVFamiliar.setVisibility(View.GONE);
                            tVFamiliar.setText("Tu plan familiar está lleno");

                            cVFamiliar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        } else {
                            cVFamiliar.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // Users of other types see neither the rows built above nor the card.
                        linLayCuentaFamiliar.setVisibility(View.GONE);
                        cVFamiliar.setVisibility(View.GONE);
                    }


                    linLayContMejorarPlan.setVisibility(View.GONE);
                    // Shows used slots over the maximum, for example "2/4".
                    tVCantidadFamiliares.setText(response.body().getCantUsuariosAdicionales() + "/" + response.body().getMaxUsuariosAdicionales());

                }
            }
        });
    }

    /**
     * Deletes one additional user by card id. Only a 200 response gives feedback. Accepting the
     * dialog starts a new instance of this activity and finishes the current one, which reloads
     * the profile and rebuilds the list.
     */
    public void wsEliminarCuentaDeFamiliar(int idTarjeta) {

        apiMetodos.wsDelUsuarioAdicional(idTarjeta, new ApiMetodos.GetDataStringCallback() {
            @Override
            public void getResponse(Response<String> response) {
                if (response.code() == 200) {

                    UnaOpcion001Dialog dialog = new UnaOpcion001Dialog(MembresiaActivity.this, "\u00A1Hecho!", response.body(),  getResources().getDrawable(R.drawable.ic_emoji_feliz), "Aceptar", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MembresiaActivity.this, MembresiaActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "hecho");

                }
            }
        });

    }


    /**
     * Loads the profile, the entry point of the whole screen, and drives everything that depends
     * on usuario.
     */
    public void wsGetPerfil() {
        apiMetodos.wsGetPerfil(new ApiMetodos.GetDataUsuarioCallback() {
            @Override
            public void getResponse(Response<Usuario> response) {
                if (response.code() == 200) {

                    usuario = response.body();

                    //---------- DATOS DEL USUARIO EN SHAREDPREFERENCES ----------

                    SharedPreferences preferencias = getSharedPreferences("usuario", MODE_PRIVATE);
                    // These values are cached so that setupBotonVerde and setupCuentaFamiliar can
                    // read the membership code and user type from preferences.
                    SharedPreferences.Editor editor = preferencias.edit();
                    editor.putString("tipoUsuario", usuario.getTipoUsuario());
                    editor.putString("tipoMembresia", usuario.getTipoMembresia());
                    editor.putString("codigoTipoMembresia", usuario.getCodigoTipoMembresia());
                    editor.putString("foto", usuario.getFoto());

                    // apply queues the write to disk, and the following commit writes the same
                    // edits synchronously.
                    editor.apply();
                    editor.commit();

                    // The card is built from the fresh profile and appended to its container.
                    // setupUsuarioInvitado may hide that container right after if the card is
                    // expired.
                    MembershipCardView membershipCardView = new MembershipCardView(usuario, true, MembresiaActivity.this);
                    linLayContTarjeta.addView(membershipCardView.getViewCard());

                    // Must run after usuario is assigned, because it dereferences it directly.
                    setupBotonVerde();
                }
                // Runs on every response code, so the overlay never stays up after a failed
                // request.
                ocultarLoading();

            }
        });
    }

    public void ocultarLoading() {
        viewLoading.setVisibility(View.GONE);
    }

    public void mostrarLoading() {
        viewLoading.setVisibility(View.VISIBLE);
    }


    /**
     * Turns the screen into a purchase prompt for expired cards. It replaces the texts, hides the
     * card, shows the expired image and points the button at the reactivation menu with
     * "usuarioInvitado" set to true. It does not change the upgrade area's visibility.
     */
    public void setupUsuarioInvitado() {
        tVMsjTexto1.setText("Adquirir membresía");
        tVMsjTexto1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        tVMsjTexto2.setText("Vive la mejor experiencia de ahorro");

        linLayContTarjeta.setVisibility(View.GONE);
        iVTarjetaExpirada.setVisibility(View.VISIBLE);

        btnMejorarPlan.setText("Adquirir membresía");
        // setTextSize with a bare float uses sp units, which matches the explicit sp on
        // tVMsjTexto1.
        btnMejorarPlan.setTextSize(13.0f);
        btnMejorarPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MembresiaActivity.this, MenuReactivarMembresiaActivity.class);
                intent.putExtra("usuarioInvitado", true);
                startActivity(intent);
            }
        });
    }

    public void setupEncabezadoView() {
        // The header's back action opens AjustesActivity and finishes this activity, the same as
        // onBackPressed.
        encabezadoView = new EncabezadoView(this, "Membresía", true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MembresiaActivity.this, AjustesActivity.class);
                startActivity(intent);
                finish();
            }
        });
        relLayEncabezado.addView(encabezadoView.getView());

    }

    /**
     * Back does not just pop this activity. It starts AjustesActivity explicitly and finishes, so
     * back always lands on settings, whatever screen launched this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MembresiaActivity.this, AjustesActivity.class);
        startActivity(intent);
        finish();
    }
}
