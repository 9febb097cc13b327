/*
 * Builds the account screen: it inflates the layout, binds views and listeners, then asks
 * ApiMetodos for the profile and, on an HTTP 200 reply, fills a membership card with level,
 * savings and points. The same reply stores a few profile fields in the "usuario" preferences and
 * chooses the member or guest layout. A photo change starts at the card's image, goes through a
 * three-option dialog or a bottom sheet to the camera or gallery, and comes back in
 * onActivityResult. There the bitmap is shown, saved to MediaStore, resolved to a file path and
 * uploaded. onAttach must set mContext before onCreateView runs.
 */
package com.telmelio.continental.menuPrincipal.perfil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mapbox.mapboxsdk.Mapbox;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.customViews.MembershipCardView;
import com.telmelio.continental.customViews.ProgressBarAnimation;
import com.telmelio.continental.dialogs.TresOpciones001Dialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.login.activarMembresia.recomiendanosTuEmpresa.AfiliarEmpresaActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.AjustesActivity;
import com.telmelio.continental.menuPrincipal.perfil.historial.HistorialActivity;
import com.telmelio.continental.menuPrincipal.perfil.reactivarMembresia.MenuReactivarMembresiaActivity;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.services.ApiClient;
import com.telmelio.continental.services.ApiInterface;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit2.Response;

/**
 * Expects its host to be a FragmentActivity: mContext is cast to Activity and FragmentActivity for
 * API calls, permission requests and dialogs, so another host makes those casts throw
 * ClassCastException.
 */
public class MiCuentaFragment extends Fragment {

    private View viewLoading;
    private ImageView iVFotoPerfil;
    private LinearLayout linLayTarjetaExp, linLayContTarjeta,   linLayRecomiendaEmpresa, linLayAfiliaNegocio, linLayAjustes, linLayComparteYGana, linLayContactanos,
            linLayContinuarAhorrando, linLayAdquirirMembresia, linLayHistorial, linLayGamificacion;
    private TextView tVGarantiaSatisfaccion, tVTerminosYCondiciones, tVVerMas, tVMsjAjustes,   tVNombreUsuario, tVMsjMiNivelPiN, tVMsjTuAhorro, tVMsjComparte, tVMsjContactanos, tVMsjContinuarAhorrando;
    private TextView tVNivel, tVAhorroMes, tVAhorro, tVMesActual, tVPuntosActuales, tVMsjCompletaObjetivos, tVPuntosLimite, tVMsjMontoAhorrado;
    private FrameLayout frameLayout;
    private ProgressBar pBPuntos;
    private ImageView iVNivel;
    private TresOpciones001Dialog dialogSeleccionaFoto;
    private View viewOpcionesTomarFoto, viewBackgroundTransparent;
    private BottomSheetBehavior bottomSheetBehavior;
    private TextView tVTomarFoto, tVElegirFoto;
    /**
     * Request codes for startActivityForResult; onActivityResult tells gallery picks (100) from
     * camera captures (666) by them, while the permission requests below use a separate code,
     * 6000.
     */
    private static final int PICK_IMAGE = 100, CODIGO_TOMAR_FOTO = 666;
    /**
     * Set in onAttach and used for every cast, preference read and intent here; it stays null
     * until the fragment is attached.
     */
    private Context mContext;
    /**
     * Photo file resolved in onActivityResult and handed to the upload; each new photo overwrites
     * it.
     */
    private File fileFoto;
    private boolean tarjetaAnverso;
    /**
     * Starts as an empty Usuario so the preference setters can fill it before any reply; a
     * successful wsGetPerfil replaces it with the response body.
     */
    private Usuario usuario = new Usuario();
    private ApiMetodos apiMetodos;
    private ApiInterface apiInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mi_cuenta, container, false);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        // Runs before any view lookup because it only needs the attached Activity to read the
        // stored access token.
        obtenerDatosUsuario();
        linLayContTarjeta = view.findViewById(R.id.linLayContTarjeta);
        viewLoading = view.findViewById(R.id.viewLoading);
        // The loading view covers the screen from here on; only the HTTP 200 branch of wsGetPerfil
        // hides it, so any other reply leaves it showing.
        mostrarLoading(true);
        // ApiMetodos receives the host Activity, so mContext must already hold it; onAttach runs
        // before onCreateView, which ensures that.
        apiMetodos = new ApiMetodos((Activity) mContext);
        linLayRecomiendaEmpresa = view.findViewById(R.id.linLayRecomiendaEmpresa);
        linLayAfiliaNegocio = view.findViewById(R.id.linLayAfiliaNegocio);
        viewOpcionesTomarFoto = view.findViewById(R.id.viewOpcionesTomarFoto);
        viewBackgroundTransparent = view.findViewById(R.id.viewBackgroundTransparente);
        tVTomarFoto = view.findViewById(R.id.tVTomarFotoItemOpcionesTomarFoto);
        linLayContinuarAhorrando = view.findViewById(R.id.linLayContinuarAhorrando);
        tVMsjContinuarAhorrando = view.findViewById(R.id.tVMsjContinuarAhorrando);
        tVElegirFoto = view.findViewById(R.id.tVElegirFotoItemOpcionesTomarFoto);
        linLayGamificacion = view.findViewById(R.id.linLayGamificacion);
        linLayHistorial = view.findViewById(R.id.linearLayout_bottom);
        pBPuntos = view.findViewById(R.id.pBPuntos);
        tVMsjAjustes = view.findViewById(R.id.tVMsjAjustes);
        linLayAjustes = view.findViewById(R.id.linLayAjustes);
        iVNivel = view.findViewById(R.id.iVNivel);
        linLayContactanos = view.findViewById(R.id.linLayContactanos);
        linLayComparteYGana = view.findViewById(R.id.linLayComparteYGana);
        tVMsjComparte = view.findViewById(R.id.tVMsjComparte);
        tVMsjContactanos = view.findViewById(R.id.tVMsjContactanos);
        tVMsjCompletaObjetivos = view.findViewById(R.id.tVMsjCompletaObjetivos);
        tVPuntosLimite = view.findViewById(R.id.tVPuntosLimite);
        tVPuntosActuales = view.findViewById(R.id.tVPuntosActuales);
        tVMsjTuAhorro = view.findViewById(R.id.tVMsjTuAhorro);
        tVMsjMiNivelPiN = view.findViewById(R.id.tVMsjMiNivelPiN);
        tVNivel = view.findViewById(R.id.tVNivel);
        tVMsjMontoAhorrado = view.findViewById(R.id.tVMsjMontoAhorrado);
        tVMesActual = view.findViewById(R.id.tVMesActual);
        tVVerMas = view.findViewById(R.id.tVVerMas);
        frameLayout = view.findViewById(R.id.fraLayMiCuentafra);
        tVNombreUsuario = view.findViewById(R.id.tVNombreUsuario);
        linLayTarjetaExp = view.findViewById(R.id.linLayTarjetaExp);
        tVAhorro = view.findViewById(R.id.tVAhorroMiCuentaFra);
        tVGarantiaSatisfaccion = view.findViewById(R.id.tVGarantiaDeSatisfaccion);
        tVAhorroMes = view.findViewById(R.id.tVAhorroMes);
        linLayAdquirirMembresia = view.findViewById(R.id.linLayAdquirirMembresiaMiCuentaFra);
        tVTerminosYCondiciones = view.findViewById(R.id.tVTerminosYCondiciones);
        // Must come after the lookup of viewOpcionesTomarFoto; from() reads the
        // BottomSheetBehavior declared for that view in the layout and throws if the view has
        // none.
        bottomSheetBehavior = BottomSheetBehavior.from(viewOpcionesTomarFoto);
        // Paints the text with a gradient shader sized from the text size instead of a flat color.
        tVMsjMiNivelPiN.getPaint().setShader(Utils.getGradientRedPrimary(tVMsjMiNivelPiN.getTextSize()));
        linLayAfiliaNegocio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToAfiliaTuNegocioActivity();
            }
        });
        linLayRecomiendaEmpresa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToRecomiendaEmpresa();
            }
        });
        // Two links share one TextView, and the span bounds below are fixed character offsets into
        // this literal, so any change to the wording means recounting them.
        SpannableString textoLegal = new SpannableString("Términos y Condiciones - Aviso de Privacidad");
        ClickableSpan terminos = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The link target comes from a string resource, so the URL can change without
                // touching the span code.
                Uri uri = Uri.parse(getResources().getString(R.string.urlTerminosYCondiciones));
                Intent terminos = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(terminos);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Runs after super has applied the link color and underline, so the text keeps the
                // underline but turns grey.
                ds.setColor(ContextCompat.getColor(mContext, R.color.colorGris));
            }
        };
        ClickableSpan aviso = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Uri uri = Uri.parse(getResources().getString(R.string.urlAvisoDePrivacidad));
                Intent terminos = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(terminos);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(mContext, R.color.colorGris));
            }
        };
        // "Términos y Condiciones" is 22 characters, so 0 to 22 covers it; " - " fills offsets 22
        // to 24, and "Aviso de Privacidad" runs 19 characters from 25 to 44, the full length of
        // the string.
        textoLegal.setSpan(terminos, 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textoLegal.setSpan(aviso, 25, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tVTerminosYCondiciones.setText(textoLegal);
        // LinkMovementMethod is what routes taps to the ClickableSpan objects; without it the
        // spans are drawn but never receive clicks.
        tVTerminosYCondiciones.setMovementMethod(LinkMovementMethod.getInstance());
        // Color of the highlight shown behind a link while it is being pressed.
        tVTerminosYCondiciones.setHighlightColor(ContextCompat.getColor(mContext, R.color.colorNegro));
        tarjetaAnverso = true;
        // Ties the dimmed backdrop to the sheet: expanded shows it, collapsed hides both backdrop
        // and sheet, and other states change nothing.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        viewBackgroundTransparent.setVisibility(View.VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        viewBackgroundTransparent.setVisibility(View.GONE);
                        viewOpcionesTomarFoto.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // The sheet starts collapsed and invisible; once a collapse is reported, the callback
        // above sets it to GONE.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        viewOpcionesTomarFoto.setVisibility(View.INVISIBLE);
        tVElegirFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing first lets the callback hide the sheet and backdrop before the
                // chooser opens.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                abrirGaleria();
            }
        });
        tVTomarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // The camera needs its permission; storage is needed only before Android 10, where
                // getImageUri's insert writes to shared storage.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    // Both permissions are requested together under code 6000 even when only one
                    // is missing; this branch does not start the camera.
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6000);
                } else {
                    // No EXTRA_OUTPUT is given, so the camera returns only a small thumbnail
                    // Bitmap in the result extras under "data", which onActivityResult reads.
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, CODIGO_TOMAR_FOTO);
                }
            }
        });
        tVTerminosYCondiciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on either link was already handled by its span (LinkMovementMethod leaves
                // that link selected), so only a tap outside both links opens the terms here.
                if (tVTerminosYCondiciones.getSelectionStart() != -1)
                    return;
                Uri uri = Uri.parse(getResources().getString(R.string.urlTerminosYCondiciones));
                Intent terminos = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(terminos);
            }
        });
        tVGarantiaSatisfaccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent garantia = new Intent(getContext(), GarantiaDeSatisfaccionActivity.class);
                startActivity(garantia);
            }
        });

        tVVerMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ahorro = new Intent(getContext(), HistorialActivity.class);
                startActivity(ahorro);
            }
        });
        linLayComparteYGana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToRefiereYGana();
            }
        });
        linLayContactanos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ContactanosActivity.class);
                startActivity(intent);
            }
        });
        linLayAjustes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AjustesActivity.class);
                startActivity(intent);
            }
        });
        // Fonts and shaders need the views bound above, so these calls must stay after the
        // findViewById block.
        setupFonts();
        setearDatosDelUsuario();
        // Asynchronous: the labels, the card and the choice of layout are filled only when the
        // reply arrives, after this method has returned the view.
        wsGetPerfil();
        MainActivity activity = new MainActivity();
        activity.fraLaySobrepuesto.setVisibility(View.GONE);
        return view;
    }

    public void goToRecomiendaEmpresa() {
        startActivity(new Intent(mContext, AfiliarEmpresaActivity.class));
    }

    public void goToRefiereYGana() {
        startActivity(new Intent(mContext, RefiereYGanaInfoActivity.class));
    }

    /**
     * Copies the stored surnames, tokens, last-access date and photo flag from the "usuario"
     * preferences, defaulting to empty strings and false. It reads through the Mapbox application
     * context, which opens the same private file the Activity sees. A successful profile reply
     * replaces the whole object, so these values last only until then.
     */
    public void setearDatosDelUsuario() {
        SharedPreferences sharedPreferences = Mapbox.getApplicationContext().getSharedPreferences("usuario", Context.MODE_PRIVATE);
        usuario.setApellidoPaterno(sharedPreferences.getString("apellidoPaterno", ""));
        usuario.setApellidoMaterno(sharedPreferences.getString("apellidoMaterno", ""));
        usuario.setAccessToken(sharedPreferences.getString("accessToken", ""));
        usuario.setRefreshToken(sharedPreferences.getString("refreshToken", ""));
        usuario.setFechaUltimoAcceso(sharedPreferences.getString("fechaUltimoAcceso", ""));
        usuario.setMostrarFotoPerfil(sharedPreferences.getBoolean("mostrarFotoPerfil", false));
    }

    /**
     * Called when the profile reports an expired card. It shows the expired-card, continue-saving
     * and buy-membership rows, hides the card, share, history and gamification sections, and sends
     * all three visible rows to MenuReactivarMembresiaActivity.
     */
    public void cargarUsuarioInvitado() {
        linLayTarjetaExp.setVisibility(View.VISIBLE);
        linLayContTarjeta.setVisibility(View.GONE);
        linLayContinuarAhorrando.setVisibility(View.VISIBLE);
        linLayAdquirirMembresia.setVisibility(View.VISIBLE);
        linLayComparteYGana.setVisibility(View.GONE);
        linLayHistorial.setVisibility(View.GONE);
        linLayGamificacion.setVisibility(View.GONE);
        linLayAdquirirMembresia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MenuReactivarMembresiaActivity.class);
                // All three guest entry points pass the same extra, usuarioInvitado set to true.
                intent.putExtra("usuarioInvitado", true);
                startActivity(intent);
            }
        });

        linLayContinuarAhorrando.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MenuReactivarMembresiaActivity.class);
                intent.putExtra("usuarioInvitado", true);
                startActivity(intent);
            }
        });
        linLayTarjetaExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MenuReactivarMembresiaActivity.class);
                intent.putExtra("usuarioInvitado", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Only a 200 reply changes the screen; any other code leaves the loading view up and the
     * labels as they were inflated.
     */
    public void wsGetPerfil() {
        apiMetodos.wsGetPerfil(new ApiMetodos.GetDataUsuarioCallback() {
            @Override
            public void getResponse(Response<Usuario> response) {
                if (response.code() == 200) {
                    // The body replaces usuario as a whole, dropping the values that
                    // setearDatosDelUsuario loaded.
                    usuario = response.body();
                    MembershipCardView miTarjeta = new MembershipCardView(usuario, true, mContext);
                    // Each successful reply appends a fresh card view, and the photo ImageView is
                    // found inside it, so iVFotoPerfil stays null until this point.
                    linLayContTarjeta.addView(miTarjeta.getViewCard());
                    iVFotoPerfil = miTarjeta.getViewCard().findViewById(R.id.iVFotoPerfil);
                    iVFotoPerfil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cambiarFotoPerfil();
                        }
                    });
                    tVNombreUsuario.setText(usuario.getNombreCompleto());
                    tVNivel.setText(usuario.getNivelUsuario());
                    tVAhorro.setText(Utils.getCurrencyFormat(usuario.getAhorroFloat()));
                    tVMesActual.setText(usuario.getMes());
                    tVAhorroMes.setText(Utils.getCurrencyFormat(usuario.getAhorroMensual()));
                    tVPuntosActuales.setText(usuario.getPuntaje() + "");
                    // With 350 points and a limit of 1000, the two labels read "350" and "/1000
                    // Pts.".
                    tVPuntosLimite.setText("/" + usuario.getLimiteNivel() + " Pts.");
                    tVMsjCompletaObjetivos.setText("Suma " + usuario.getLimiteNivel() + " Pts. para subir de nivel, tienes hasta el 00/00/0000.");
                    try {
                        // Exceptions thrown while starting the image load are only printed, so the
                        // rest of the update still runs.
                        Picasso.get().load(usuario.getImagenNivel()).into(iVNivel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The bar's maximum is the level limit and it animates from 0 to the current
                    // score over 2000 ms; for 350 of 1000 it ends 35% full.
                    pBPuntos.setMax(usuario.getLimiteNivel());
                    ProgressBarAnimation anim = new ProgressBarAnimation(pBPuntos, 0, usuario.getPuntaje());
                    anim.setDuration(2000);
                    pBPuntos.startAnimation(anim);
                    try {
                        // getContext() returns null once the fragment is detached; the catch keeps
                        // that, or any failure during the write, from stopping the layout update
                        // below.
                        SharedPreferences.Editor editor = getContext().getSharedPreferences("usuario", Context.MODE_PRIVATE).edit();
                        editor.putString("tipoUsuario", usuario.getTipoUsuario());
                        editor.putString("tipoMembresia", usuario.getTipoMembresia());
                        editor.putString("codigoTipoMembresia", usuario.getCodigoTipoMembresia());
                        editor.putString("foto", usuario.getFoto());
                        editor.apply();
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A membership code of "E" hides the recommend-a-company row; other codes
                    // leave it as inflated.
                    if (usuario.getCodigoTipoMembresia().equals("E"))
                        linLayRecomiendaEmpresa.setVisibility(View.GONE);
                    // An expired card switches to the guest layout; otherwise the card is shown
                    // and the expired-card and continue-saving rows are hidden.
                    if (usuario.isTarjetaVencida()) {
                        cargarUsuarioInvitado();
                    } else {
                        linLayTarjetaExp.setVisibility(View.GONE);
                        linLayContTarjeta.setVisibility(View.VISIBLE);
                        linLayContinuarAhorrando.setVisibility(View.GONE);
                    }
                    mostrarLoading(false);
                }
            }
        });
    }

    /**
     * Opens a three-option dialog on the host's fragment manager: the first button takes a photo,
     * the second opens the gallery, and the third has a null listener.
     */
    public void cambiarFotoPerfil() {
        dialogSeleccionaFoto = new TresOpciones001Dialog((Activity) mContext, "Foto de perfil",
                "Selecciona una opción para subir tu fotografía", null, "Tomar foto",
                "Elegir de galería", "Cancelar",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same rule as the bottom-sheet camera option: camera permission always,
                        // storage only below Android 10; the dialog stays open while permissions
                        // are requested.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6000);
                        } else {
                            // Here the capture starts from the host Activity rather than the
                            // fragment, so its result is delivered to the Activity's
                            // onActivityResult with code 666.
                            dialogSeleccionaFoto.dismissAllowingStateLoss();
                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            ((Activity) mContext).startActivityForResult(intent, CODIGO_TOMAR_FOTO);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSeleccionaFoto.dismissAllowingStateLoss();
                        abrirGaleria();
                    }
                }, null);
        dialogSeleccionaFoto.show(((FragmentActivity) mContext).getSupportFragmentManager(), "dialog");
    }

    /**
     * Needs getActivity() to be non-null, which holds during onCreateView; only the access token
     * is loaded here.
     */
    public void obtenerDatosUsuario() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("usuario", Context.MODE_PRIVATE);
        usuario.setAccessToken(sharedPreferences.getString("accessToken", ""));
    }

    /**
     * Opens the URL and returns whatever content object its protocol handler produces; the call
     * blocks while connecting, so it belongs off the main thread.
     */
    public Object fetch(String address) throws MalformedURLException, IOException {
        URL url = new URL(address);
        return url.getContent();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Every cast of mContext to Activity or FragmentActivity depends on this assignment.
        mContext = context;
    }
    public void setupFonts() {
        // Loads three typefaces from the app assets on every call; createFromAsset throws if a
        // font file is absent.
        Typeface nunitoSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/nunito_sans_regular.ttf");
        Typeface nunitoBlack = Typeface.createFromAsset(mContext.getAssets(), "fonts/nunito_black.ttf");
        Typeface nunitoSansBlack = Typeface.createFromAsset(mContext.getAssets(), "fonts/nunito_sans_black.ttf");
        tVGarantiaSatisfaccion.setTypeface(nunitoSansRegular);
        tVTerminosYCondiciones.setTypeface(nunitoSansRegular);
        tVNombreUsuario.setTypeface(nunitoSansBlack);
        tVMsjContactanos.setTypeface(nunitoSansBlack);
        tVMsjComparte.setTypeface(nunitoSansBlack);
        tVMsjAjustes.setTypeface(nunitoSansBlack);
        tVMsjTuAhorro.getPaint().setShader(Utils.getGradientRedPrimary(tVMsjTuAhorro.getTextSize()));
        tVMsjContinuarAhorrando.getPaint().setShader(Utils.getGradientRedPrimary(tVMsjContinuarAhorrando.getTextSize()));
    }

    /**
     * Uses GONE rather than INVISIBLE so the hidden overlay takes up no layout space.
     */
    public void mostrarLoading(boolean mostrar) {
        if (mostrar)
            viewLoading.setVisibility(View.VISIBLE);
        else
            viewLoading.setVisibility(View.GONE);
    }

    public void abrirGaleria() {
        // Requests permissions only when camera and storage are both denied; if either one is
        // granted, the chooser opens directly.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6000);
        } else {
            Intent gallery = new Intent();
            gallery.setType("image/*");
            gallery.setAction(Intent.ACTION_GET_CONTENT);
            // Because the fragment starts it, the chooser's result comes back to this fragment's
            // onActivityResult with PICK_IMAGE.
            startActivityForResult(Intent.createChooser(gallery, "Select Picture"), PICK_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent stop here, before data.getData() or getExtras() are read.
        if (data == null)
            return;
        switch (requestCode) {
            case PICK_IMAGE: {
                try {
                    Uri uri = data.getData();
                    try {
                        // Decodes the full picked image and shows it, then writes a copy to
                        // MediaStore so that a file path exists for the upload; a failure at any
                        // step is printed and skips the upload.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                        iVFotoPerfil.setImageBitmap(bitmap);
                        Uri uriFoto = getImageUri(Mapbox.getApplicationContext(), bitmap);
                        fileFoto = new File(getRealPathFromURI(uriFoto));
                        guardarFoto(fileFoto);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case CODIGO_TOMAR_FOTO: {
                Bitmap imageBitmap = null;
                try {
                    // The capture thumbnail is saved the same way as a gallery pick, but it is
                    // inserted before it is shown.
                    imageBitmap = (Bitmap) data.getExtras().get("data");
                    Uri uriFoto = getImageUri(Mapbox.getApplicationContext(), imageBitmap);
                    iVFotoPerfil.setImageBitmap(imageBitmap);
                    fileFoto = new File(getRealPathFromURI(uriFoto));
                    guardarFoto(fileFoto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves the bitmap as a new MediaStore image titled "Title" and parses the URI string that
     * insertImage returns; each call adds another entry to the device's images.
     */
    public Uri getImageUri(Context mContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Reads the DATA column, the file-system path, from the first row of the query and closes the
     * cursor before returning it.
     */
    public String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = mContext.getContentResolver().query(contentURI, null, null, null, null);
        cursor.moveToFirst();
        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(index);
        cursor.close();
        return path;
    }

    /**
     * Only forwards to wsEditarInfo; the upload is the whole of saving.
     */
    public void guardarFoto(File fileFotoPerfil) {
        wsEditarInfo(fileFotoPerfil);
    }

    public void wsEditarInfo(File fileFotoPerfil) {
        // Any reply that reaches this callback opens the "¡Hecho!" dialog, with the response body
        // as its message.
        apiMetodos.wsImagenPerfil(fileFotoPerfil, new ApiMetodos.GetDataStringCallback() {
            @Override
            public void getResponse(Response<String> response) {
                String descripcion = response.body();
                UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog(
                        (Activity) mContext, "¡Hecho!", descripcion,
                        mContext.getResources().getDrawable(R.drawable.ic_emoji_feliz), "Aceptar", null);
                unaOpcion001Dialog.show(
                        ((FragmentActivity) mContext).getSupportFragmentManager(), "alerta");
            }
        });
    }

    public void goToAfiliaTuNegocioActivity() {
        startActivity(new Intent(mContext, AfiliaTuNegocioActivity.class));
    }
}
