/*
 * Shows a promotion to be redeemed, along with its coupon code and a button to apply it. On
 * creation it fetches the promotion using the ids in the intent extras. A successful response then
 * requests the user profile and a coupon code, and may show the coupon card at once. The coupon
 * response fills most of the screen: the code images or text, keys, a savings field or fixed
 * amount, and the Finalizar action, which calls wsAplicarPromocion. The fields promocion and
 * codigoPromocion are filled by these responses and read later by click listeners. A 404 from
 * either fetch returns a flag to the caller and closes the screen.
 */
package com.telmelio.continental.menuPrincipal.generarCodigoPromocion;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.customViews.MembershipCardView;
import com.telmelio.continental.dialogs.DosOpciones002Dialog;
import com.telmelio.continental.dialogs.GiraCelularDialog;
import com.telmelio.continental.dialogs.IngresaMontoAhorradoDialog;
import com.telmelio.continental.dialogs.PromocionAplicadaDialog;
import com.telmelio.continental.dialogs.QRDialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.menuPrincipal.ofertas.EstablecimientoActivity;
import com.telmelio.continental.models.AplicarPromocionResponse;
import com.telmelio.continental.models.CodigoPromocion;
import com.telmelio.continental.models.Promociones;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import retrofit2.Response;

public class GenerarCodigoActivity extends AppCompatActivity {

    /**
     * Holds the single code image shown when exactly one of barcode or QR is enabled;
     * setearCodigoMostrado fills it from Base64 data.
     */
    private ImageView iVCodigoMostrado;
    /**
     * The barcode and QR icons are shown only when the coupon enables both formats; each opens its
     * code in a dialog.
     */
    private ImageView iVFlechaVerMas, iVSucursal, iVGenerarBarcode, iVGenerarQr;
    private LinearLayout linLayContTarjeta, linLayRestricciones, linLayMontoIngresado, linLayVerMas, linLayContCodes, linLayCupon,linLayContCodMostrado, linLayProblemaConPromo;
    private ScrollView scrollView;
    private Button btnFinalizar;
    private RelativeLayout relLayRoot, relLayEncabezado;
    private TextView tVCantidadAhorro, tVMontoAhorroFijo, tVVerCupon, tVMsjSobreMontoFijo, tVSignoPesos, tVVerMas, tVMsjRestricciones, tVNombreEstablecimiento, tVNombreSucursal, tVInfoPromocion, tVCodigoGenerado;
    /**
     * mostrarLoading swaps this view with btnFinalizar, so exactly one of the two is visible after
     * each call.
     */
    private View viewLoading;
    private EditText eTDineroAhorrado;
    private EncabezadoView encabezadoView;

    //    DEFINICIÓN DE LOS OJECTOS QUE SE USARAN EN TODO EL ARCHIVO DE JAVA

    private boolean tarjetaAnverso;
    /**
     * Last amount parsed from eTDineroAhorrado. The out-of-range confirmation dialogs read this
     * field when Aceptar is tapped, not when the dialog is built.
     */
    private float dineroAhorradoFinal;
    /**
     * Body of the last successful apply request; its id, points and level values go into the
     * PromocionAplicadaDialog arguments.
     */
    private AplicarPromocionResponse aplicarPromocionResponse;
    private ApiMetodos apiMetodos;
    /**
     * Kept as a field so the listener passed into the dialog's own constructor can dismiss that
     * same dialog instance.
     */
    private GiraCelularDialog dialogRotarCelular;
    /**
     * Null until wsGenerarCupon gets a 200 response. The problem-report listener checks for null,
     * while the other listeners are only registered after it is set.
     */
    private CodigoPromocion codigoPromocion;
    /**
     * Set only by a 200 response in setearPromocion. Every method that reads it runs after that
     * point, or is a listener registered after it.
     */
    private Promociones promocion;
    private int intentosDeAhorro;  //VARIABLE PARA LLEVAR LA CANTIDAD DE INTENTOS DD4E AHORRO EN LA COMPRA DE UNA PROMCIÓN
    private boolean primerIntentoMinimo,  primerIntentoMaximo; //VARIABLES PARA INDICAR SI ES EL LA PRIMERA VEZ QUE SE INTENTA AHORRAR UN MONTO MAYOR AL MÁXIMO O MENOR AL MÍNIMO LO QUE SE QUIERE AHORRAR
    /**
     * Starts with only the stored access token set; a successful wsGetPerfil replaces the whole
     * object with the server's profile.
     */
    private Usuario usuario = new Usuario();

    /**
     * Binds views, arms the keyboard and "Ver más" listeners, and starts the promotion request;
     * the rest of the screen is filled by response callbacks.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_generar_codigo);
        // An empty string becomes the token when none has been stored under "accessToken".
        SharedPreferences sharedPreferences = getSharedPreferences("usuario", Context.MODE_PRIVATE);
        usuario.setAccessToken(sharedPreferences.getString("accessToken",""));
        apiMetodos = new ApiMetodos(this);
        tVCantidadAhorro = findViewById(R.id.tVCantidadAhorro);
        linLayContTarjeta = findViewById(R.id.linLayContTarjeta);
        tVMontoAhorroFijo = findViewById(R.id.tVMontoAhorroFijo);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        tVMsjSobreMontoFijo = findViewById(R.id.tVMsjSobreMontoFijo);
        viewLoading = findViewById(R.id.viewLoading);
        linLayMontoIngresado = findViewById(R.id.linLayMontoIngresado);
        tVVerMas = findViewById(R.id.tVVerMas);
        linLayContCodes = findViewById(R.id.linLayContCodes);
        tVMsjRestricciones = findViewById(R.id.tVMsjRestricciones);
        iVFlechaVerMas = findViewById(R.id.iVFlechaVerMas);
        linLayVerMas = findViewById(R.id.linLayVerMas);
        scrollView = findViewById(R.id.scrollView);
        tVSignoPesos = findViewById(R.id.tVSignoPesos);
        relLayRoot= findViewById(R.id.relLayRoot);
        linLayContCodMostrado= findViewById(R.id.linLayContCodMostrado);
        linLayRestricciones = findViewById(R.id.linLayRestricciones);
        tVVerCupon = findViewById(R.id.tv_ver_cupon);
        linLayCupon = findViewById(R.id.linlay_cupon);
        btnFinalizar = findViewById(R.id.btnFinalizarGenerarCodigoAct);
        iVCodigoMostrado = findViewById(R.id.iVCodigoMostrado);
        iVSucursal = findViewById(R.id.iVSucursarlGenerarCodigoAct);
        tVNombreEstablecimiento = findViewById(R.id.tVNombreEstablecimientoGenerarCodigoAct);
        tVNombreSucursal = findViewById(R.id.tVNombreSucursalGenerarCodigoAct);
        tVInfoPromocion = findViewById(R.id.tVInfoPromocionGenerarCodigoAct);
        iVGenerarBarcode = findViewById(R.id.iVGenerarBarCode);
        tVCodigoGenerado = findViewById(R.id.tVCodigoDeCuponGenerarCodigoAct);
        iVGenerarQr = findViewById(R.id.iVGenerarQr);
        eTDineroAhorrado = findViewById(R.id.eTDineroAhorradoGenerarCodigoAct);
        linLayProblemaConPromo = findViewById(R.id.linLayProblemaConPromo);

        // The peso sign stays hidden until the amount field has text; the TextWatcher set up in
        // setearPromocion toggles it.
        tVSignoPesos.setVisibility(View.INVISIBLE);
        tarjetaAnverso = true;
        intentosDeAhorro = 1;

        // The loading view stays until a profile or coupon response hides it, so Finalizar cannot
        // be tapped before a request has answered.
        mostrarLoading(true);

        linLayVerMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A line count of exactly 4 means the text is collapsed. Expanding uses tLDetalle,
                // the full count recorded by the layout listener in wsGenerarCupon. For example,
                // text measured at 7 lines expands to 7, the label becomes "Ver menos", and the
                // arrow flips 180 degrees.
                if (tVInfoPromocion.getLineCount() == 4) {
                    tVInfoPromocion.setLines(tLDetalle);
                    tVVerMas.setText("Ver menos");
                    iVFlechaVerMas.setRotationX(180);
                } else {
                    tVInfoPromocion.setLines(4);
                    tVVerMas.setText("Ver más");
                    iVFlechaVerMas.setRotationX(0);
                }
            }
        });

        // Detects the soft keyboard by how much of the root view the visible window frame leaves
        // uncovered. For example, with a 2000 px root and r.bottom at 1200, keypadHeight is 800,
        // which is above 300 (15%), so the scroll view jumps to its bottom to keep the amount
        // field and button in view.
        relLayRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                relLayRoot.getWindowVisibleDisplayFrame(r);
                int screenHeight = relLayRoot.getRootView().getHeight();

                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        });

        // Sends the promotion request; everything that depends on the promotion or coupon waits
        // for its callback.
        setearPromocion();
        setupEncabezadoView();
    }

    /*==============================================================================================
    ---------------------------------setearPromocion()-----------------------------------------
                                Descripción de este método:

    --- PEGADO EN EL ONCREATE -- SE MANDA A CONSULAR LA INFORMACIÓN DE LA PROMOCIÓN AL SERVIDOR
    ==================================================================================================*/
    public void setearPromocion() {
        // Both ids come from the launching intent's extras; getInt yields 0 for a key that is
        // absent.
        apiMetodos.wsGetPromocion(getIntent().getExtras().getInt("idPromocion"), getIntent().getExtras().getInt("idPromocionesSucursal"), new ApiMetodos.GetDataPromocionesCallback() {
            @Override
            public void getResponse(Response<Promociones> response) {
                switch (response.code()) {
                    case 200:
                        // Assigned before anything below reads it; wsGenerarCupon and
                        // saberSiEsCupon both depend on this value.
                        promocion = response.body();

                        // The report screen receives the promotion id, the branch-promotion id
                        // from the intent, and the coupon code string.
                        linLayProblemaConPromo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // codigoPromocion is read at click time. It is the value filled in
                                // by wsGenerarCupon's successful response; a tap before that does
                                // nothing.
                                if (codigoPromocion == null) {
                                    return;
                                }
                                Intent intent = new Intent(GenerarCodigoActivity.this, ProblemaConLaPromocionActivity.class);
                                intent.putExtra("idPromocion", promocion.getIdPromocion());
                                intent.putExtra("idPromocionesSucursal",getIntent().getExtras().getInt("idPromocionesSucursal") );
                                intent.putExtra("CodigoPromocion", codigoPromocion.getCodigoPromocion());
                                startActivity(intent);
                            }
                        });

                        // Only shows or hides the peso sign. Parsing the entered amount happens in
                        // the Finalizar listener.
                        eTDineroAhorrado.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                if (charSequence.toString().equals("")) {
                                    tVSignoPesos.setVisibility(View.INVISIBLE);
                                } else {
                                    tVSignoPesos.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });

                        tVCantidadAhorro.setText(promocion.getCantidad());
                        // The gradient shader is sized from the text size so it spans the amount's
                        // glyphs.
                        tVCantidadAhorro.getPaint().setShader(Utils.getGradientRedPrimary(tVCantidadAhorro.getTextSize()));

                        // Both requests go out back to back, and their responses may arrive in
                        // either order. wsGenerarCupon must come after promocion is set because it
                        // reads the promotion and establishment ids from it.
                        wsGetPerfil();
                        wsGenerarCupon();
                        // Runs right away, before the profile or coupon arrives; it depends only
                        // on promocion.
                        saberSiEsCupon(promocion.isCupon());

                        break;

                    // Same 404 handling as in wsGenerarCupon. Any other status code closes the
                    // screen, since back is ignored here.
                    case 404:
                        Intent intentError = new Intent();
                        intentError.putExtra("show_renueva_membresia_dialog", true);
                        // RESULT_OK plus the "show_renueva_membresia_dialog" extra is the only
                        // sign of this failure handed back to the starting activity.
                        GenerarCodigoActivity.this.setResult(Activity.RESULT_OK, intentError);
                        finish();
                        break;
                    default:
                        finish();
                }
            }
        });
    }

    /*==============================================================================================
    ---------------------------------mostrarLoading(boolean)-----------------------------------------
                                Descripción de este método:

                ES LA VISTA QUE SE MUESTRA MIENTRAS SE ESPERA LA RESPUESTA DEL SERVIDOR
    ==================================================================================================*/
    public void mostrarLoading(boolean b) {
        // Called with true only from onCreate. The profile, coupon and apply responses call it
        // with false, so whichever of the profile or coupon responses succeeds first ends the
        // loading state.
        if (b) {
            btnFinalizar.setVisibility(View.GONE);
            viewLoading.setVisibility(View.VISIBLE);
        } else {
            viewLoading.setVisibility(View.GONE);
            btnFinalizar.setVisibility(View.VISIBLE);
        }
    }

    /*==============================================================================================
    ---------------------------------wsGenerarCupon()-----------------------------------------
                                Descripción de este método:

        SE MANDA A AL SERVIDOR A PETICIÓN GENERAR UN CUPÓN PARA LA PROMOCIÓN ESPECIFICADA.
    ==================================================================================================*/
    public void wsGenerarCupon() {
        // Uses the promotion's id and establishment id from the promotion response, plus the
        // branch-promotion id from the intent extras.
        apiMetodos.wsGeneraCupon(promocion.getIdPromocion(), promocion.getEstablecimiento_id(), getIntent().getExtras().getInt("idPromocionesSucursal"), new ApiMetodos.GetDataCodigoPromocionCallback() {
            @Override
            public void getResponse(Response<CodigoPromocion> response) {
                switch (response.code()) {
                    case 200:
                        // Stored before any branch, so the problem-report listener works even when
                        // the coupon turns out to be already applied.
                        codigoPromocion = response.body();

                        if (codigoPromocion.isAplicado()) {   //SI SE APLICO YA UN CUPÓN SE MUESTRA UN ERROR Y AL ACEPTAR SE CIERRA LA ACTIVIDAD
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_emoji_meh);
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            };
                            // The dialog's Aceptar finishes the screen. The early return below
                            // skips the rest of the setup and the final mostrarLoading(false).
                            UnaOpcion001Dialog dialog = new UnaOpcion001Dialog(GenerarCodigoActivity.this, "Advertencia", "El cupón ya ha sido aplicado anteriormente", drawable, "Aceptar", onClickListener);
                            dialog.show(getSupportFragmentManager(), "advertencia");
                            return;
                        }

                        // Adds the key rows before the code images are set up; it has no effect
                        // when the coupon does not use keys.
                        setupClaves(codigoPromocion);
                        try {
                            // Picasso shows ic_logo_pin if the image fails to load; the try only
                            // catches exceptions thrown while the request is being started.
                            Picasso.get().load(promocion.getImgPerfilEstablecimiento()).error(R.drawable.ic_logo_pin).into(iVSucursal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


//                    SE LLAMAN LOS MÉTODOS NECESARIOS PARA SETEAR EL ACTIVITY
                        mostrarCodigos();

                        // Joins the amount and the coupon's description with a space; for example
                        // "2x1" and "en bebidas" give "2x1 en bebidas".
                        tVInfoPromocion.setText(promocion.getCantidad() + " " + codigoPromocion.getPromocion());


                        // This early check uses whatever line count the TextView reports right
                        // after setText. The layout listener below makes the lasting choice once
                        // the text has been measured.
                        if (tVInfoPromocion.getLineCount() < 5) {
                            linLayVerMas.setVisibility(View.GONE);
                        }

                        // On its first pass, the listener records the full measured line count and
                        // clamps the text to 4 lines. fTDetalle makes that happen once, because
                        // setLines triggers further layout passes. On later passes it shows "Ver
                        // más" if the last line is ellipsized. It leaves visibility unchanged for
                        // multi-line text, which keeps the toggle visible after expanding, and
                        // hides it for one line. The listener stays registered for every later
                        // layout pass.
                        tVInfoPromocion.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (fTDetalle) {
                                    tLDetalle = tVInfoPromocion.getLineCount();
                                    tVInfoPromocion.setLines(4);
                                    fTDetalle = false;
                                }

                                Layout layout = tVInfoPromocion.getLayout();
                                if (layout != null) {
                                    int lines = layout.getLineCount();
                                    if (lines > 0) {
                                        if (layout.getEllipsisCount(lines - 1) > 0) {
                                            linLayVerMas.setVisibility(View.VISIBLE);
                                        } else if (tVInfoPromocion.getLineCount() > 1){
                                        } else{
                                            linLayVerMas.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        });

                        // Reads promocion.getRestricciones() at tap time; the dialog has no icon
                        // and a null listener on "Ocultar".
                        linLayRestricciones.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UnaOpcion001Dialog dialog = new UnaOpcion001Dialog(GenerarCodigoActivity.this, "Restricciones", promocion.getRestricciones(), null, "Ocultar", null);
                                dialog.show(getSupportFragmentManager(), "restricciones");
                            }
                        });

                        tVNombreEstablecimiento.setText(codigoPromocion.getEstablecimiento());
                        tVNombreSucursal.setText(codigoPromocion.getSucursal());

                        // INVISIBLE rather than GONE keeps the code line's space in the layout
                        // when the coupon hides its code.
                        if(codigoPromocion.isMostrarCodigoCupon()) {
                            tVCodigoGenerado.setText("Código de cupón: " + codigoPromocion.getCodigoPromocion());
                        }
                        else{
                            tVCodigoGenerado.setVisibility(View.INVISIBLE);
                        }

                        // The hint suggests 20% of the savings limit, rounded to two decimals
                        // through Utils.round; for example, a limit of 250 gives a hint built from
                        // 50.
                        double maximoAhorro = codigoPromocion.getLimiteDeAhorro();
                        eTDineroAhorrado.setHint("$" + Utils.round((float) (maximoAhorro * .20), 2));

                        // The coupon either asks the user how much they saved or carries a fixed
                        // amount; each branch sets its own Finalizar listener.
                        if (codigoPromocion.isSolicitarAhorro()) {
                            // Each flag lets its matching warning appear only once for this
                            // coupon.
                            primerIntentoMinimo = true;
                            primerIntentoMaximo = true;
                            btnFinalizar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // An empty field opens IngresaMontoAhorradoDialog instead of
                                    // applying the promotion.
                                    if (eTDineroAhorrado.getText().toString().equals("")) {
                                        IngresaMontoAhorradoDialog montoAhorradoDialog = new IngresaMontoAhorradoDialog(GenerarCodigoActivity.this, codigoPromocion, promocion);
                                        montoAhorradoDialog.show(getSupportFragmentManager(), "advertencia");
                                    } else {
                                        // The field may hold a formatted amount, so "$" and
                                        // thousands commas are removed before parsing. For
                                        // example, "$1,250.50" becomes 1250.5. Text that is no
                                        // number, such as a lone ".", asks for the amount like an
                                        // empty field.
                                        try {
                                            dineroAhorradoFinal = Float.parseFloat(eTDineroAhorrado.getText().toString().replace("$", "").replace(",", ""));
                                        } catch (NumberFormatException e) {
                                            new IngresaMontoAhorradoDialog(GenerarCodigoActivity.this, codigoPromocion, promocion).show(getSupportFragmentManager(), "advertencia");
                                            return;
                                        }
                                        // The minimum check comes before the maximum check, and
                                        // each out-of-range case warns only the first time. For
                                        // example, with a minimum of 100 and a maximum of 1000,
                                        // entering 50 warns and clears primerIntentoMinimo;
                                        // entering 60 next applies at once. Once both flags are
                                        // false, no range check runs at all.
                                        if (primerIntentoMinimo || primerIntentoMaximo) {
                                            if (dineroAhorradoFinal < codigoPromocion.getMontoMinimo()) {
                                                if (primerIntentoMinimo) {
                                                    Drawable drawable = getResources().getDrawable(R.drawable.ic_emoji_asombro);
                                                    View.OnClickListener onClickListener = new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // Aceptar applies the amount anyway; "Editar" has a
                                                            // null listener, which leaves the user free to
                                                            // change the field.
                                                            wsAplicarPromocion(dineroAhorradoFinal);
                                                        }
                                                    };
                                                    DosOpciones002Dialog opciones002Dialog = new DosOpciones002Dialog(GenerarCodigoActivity.this, null, "El monto ingresado es menor al mínimo establecido. ¿Deseas continuar?", drawable, "Aceptar", "Editar", onClickListener, null);
                                                    opciones002Dialog.show(getSupportFragmentManager(), "advertencia");
                                                    primerIntentoMinimo = false;
                                                } else {
                                                    wsAplicarPromocion(dineroAhorradoFinal);
                                                }
                                            } else if (dineroAhorradoFinal > codigoPromocion.getLimiteDeAhorro()) {
                                                if (primerIntentoMaximo) {
                                                    Drawable drawable = getResources().getDrawable(R.drawable.ic_emoji_asombro);
                                                    View.OnClickListener onClickListener = new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            wsAplicarPromocion(dineroAhorradoFinal);
                                                        }
                                                    };
                                                    DosOpciones002Dialog opciones002Dialog = new DosOpciones002Dialog(GenerarCodigoActivity.this, null, "El monto ingresado excede el máximo establecido. ¿Deseas continuar?", drawable, "Aceptar", "Editar", onClickListener, null);
                                                    opciones002Dialog.show(getSupportFragmentManager(), "advertencia");
                                                    primerIntentoMaximo = false;
                                                } else {
                                                    wsAplicarPromocion(dineroAhorradoFinal);
                                                }
                                            } else {
                                                // An amount within range, such as 300 for limits of
                                                // 100 and 1000, is applied directly and both flags
                                                // stay as they were.
                                                wsAplicarPromocion(dineroAhorradoFinal);
                                            }
                                        } else {
                                            wsAplicarPromocion(dineroAhorradoFinal);
                                        }
                                    }
                                }
                            });
                        } else {
                            // Fixed-amount coupons hide the input, show the amount formatted with
                            // "$" and two decimals, and never read the text field.
                            linLayMontoIngresado.setVisibility(View.GONE);
                            tVMsjSobreMontoFijo.setText("En esta compra me ahorro...");
                            tVMontoAhorroFijo.setText("$" + Utils.round(codigoPromocion.getMontoFijo(), 2));

                            tVMontoAhorroFijo.setVisibility(View.VISIBLE);
                            tVMsjSobreMontoFijo.setVisibility(View.VISIBLE);

                            btnFinalizar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The amount sent is the coupon's fixed amount, whatever the
                                    // text field holds.
                                    wsAplicarPromocion(codigoPromocion.getMontoFijo());
                                }
                            });

                        }

                        // ESTA ÚLTIMA LLAMADA A MÉTODO TERMINA EL LOADING
                        mostrarLoading(false);
                        break;
                    // Handled the same way as the 404 in setearPromocion: a flag for the caller,
                    // then finish.
                    case 404:
                        Intent intentError = new Intent();
                        intentError.putExtra("show_renueva_membresia_dialog", true);
                        GenerarCodigoActivity.this.setResult(Activity.RESULT_OK, intentError);
                        finish();
                        break;
                    default:
                        try {
                            // Error bodies are expected to be JSON with an "Error" field, which
                            // becomes the dialog text. If reading or parsing fails, no dialog
                            // appears and the screen closes, since back is ignored here.
                            String string = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(string);
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_emoji_meh);
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            };
                            UnaOpcion001Dialog dialog = new UnaOpcion001Dialog(GenerarCodigoActivity.this, "Advertencia", jsonObject.getString("Error"), drawable, "Aceptar", onClickListener);
                            dialog.show(getSupportFragmentManager(), "advertencia");
                            // Loading ends once the error dialog is showing; the dialog's Aceptar
                            // closes the screen.
                            mostrarLoading(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                }
            }
        });
    }

    /*==============================================================================================
    ---------------------------------wsAplicarPromocion(float)-----------------------------------------
                                Descripción de este método:

    SE MANDA A AL SERVIDOR A PETICIÓN APLICAR LA PROMOCIÓN QUE SE HA PEDIDO POR MEDIO DEL CUPÓN GENERADO
    Y SE ABRE EL CUADRO DE DIÁLOGO PROMOCION APLICADA SI SE LLEGA A APLICAR CON ÉXITO
    ==================================================================================================*/
    public void wsAplicarPromocion(final float dineroAhorrado) {
        // All ids and the code come from codigoPromocion, so this must run only after a successful
        // coupon response. The float amount becomes text by concatenation: 1250.5f sends "1250.5"
        // and 50f sends "50.0".
        apiMetodos.wsAplicarPromocion(codigoPromocion.getIdPromocion(), dineroAhorrado + "", codigoPromocion.getIdEstablecimiento(), codigoPromocion.getIdPromocionesSucursal(), codigoPromocion.getCodigoPromocion(), new ApiMetodos.GetDataAplicarPromocionCallback() {
            @Override
            public void getResponse(Response<AplicarPromocionResponse> response) {
                switch (response.code()) {
                    case 200:
                        aplicarPromocionResponse = response.body();
                        // Gathers promotion, branch, coupon and points data for
                        // PromocionAplicadaDialog, all read from fields that are already set at
                        // this point.
                        final Bundle arguments = new Bundle();
                        arguments.putInt("idPromocion", promocion.getIdPromocion());
                        arguments.putString("imgEstablecimiento", promocion.getImgPerfilEstablecimiento());
                        arguments.putString("nombreSucursal", codigoPromocion.getSucursal());
                        arguments.putString("nombreEstablecimiento", codigoPromocion.getEstablecimiento());
                        arguments.putInt("idPromocionAplicada", aplicarPromocionResponse.getIdPromocionAplicada());
                        arguments.putInt("Puntos", aplicarPromocionResponse.getPuntos());
                        arguments.putString("Nivel", aplicarPromocionResponse.getNivel());
                        arguments.putInt("puntosLimiteNivel", aplicarPromocionResponse.getLimiteNivel());
                        arguments.putBoolean("compartir", codigoPromocion.isCompartir());
                        arguments.putString("cantidadSucursal", promocion.getCantidad());
                        arguments.putString("promocionSucursal", promocion.getPromocion());
                        arguments.putFloat("montoAhorrado", dineroAhorrado);
                        arguments.putBoolean("isFavoritoSucursal", promocion.isFavorito());
                        arguments.putString("direccionSucursal", promocion.getDireccion());
                        arguments.putInt("idPromocionesSucursales", getIntent().getExtras().getInt("idPromocionesSucursal"));
                        arguments.putString("imgSecundariaSucursal", promocion.getImgSecundaria());
                        // Built as score, slash, level limit; for example, a score of 350 with a
                        // limit of 500 gives "350/500".
                        arguments.putString("PuntosTotales", aplicarPromocionResponse.getPuntajeUsuario() + "/" + aplicarPromocionResponse.getLimiteNivel());

                        PromocionAplicadaDialog promocionAplicadaDialog = new PromocionAplicadaDialog(GenerarCodigoActivity.this, arguments);
                        promocionAplicadaDialog.show(getSupportFragmentManager(), "promocion");

                        // Hides the keyboard after the dialog opens, in case the amount field
                        // still has focus.
                        ocultarTeclado();

                        break;
                    default:
                        // Any other status shows the server's "Error" text; its null listener only
                        // closes the dialog, so the user can edit the amount and try again. If the
                        // body cannot be read or parsed, the error is only logged.
                        try {
                            String errorString = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorString);
                            UnaOpcion001Dialog dialog = new UnaOpcion001Dialog(GenerarCodigoActivity.this, "Advertencia", jsonObject.getString("Error"), getResources().getDrawable(R.drawable.ic_emoji_meh), "Aceptar", null);
                            dialog.show(getSupportFragmentManager(), "advertencia");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
                // Runs for every status code, after either the success dialog or the error
                // handling.
                mostrarLoading(false);
            }
        });
    }

    /*==============================================================================================
    ---------------------------------ocultarTeclado()-----------------------------------------
                                Descripción de este método:

          SE QUITA EL TECLADO DE SOBRE LA APLICACIÓN SI ES QUE SE LLEGA A APLICAR CORRECTAMENTE
    LA PROMOCIÓN
    ==================================================================================================*/
    public void ocultarTeclado() {
        // getCurrentFocus returns null when no view has focus; the resulting exception is caught,
        // so the call does nothing in that case.
        try {
            View view = this.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*==============================================================================================
    ---------------------------------wsGetPerfil()-----------------------------------------
                                Descripción de este método:

    SE LE PIDE AL SERVIDOR LA INFORMACIÓN DEL USUARIO PARA MOSTRAR UN OBJETO USUARIO EN LA
    TARJETA DE MEMBRESÍAS
    ==================================================================================================*/
    public void wsGetPerfil() {
        // A non-200 answer is ignored: no card is added and loading waits for the coupon response
        // instead.
        apiMetodos.wsGetPerfil(new ApiMetodos.GetDataUsuarioCallback() {
            @Override
            public void getResponse(Response<Usuario> response) {
                switch (response.code()) {
                    case 200:
                        usuario = response.body();
                        // The card goes into linLayContTarjeta. When the promotion is a coupon,
                        // mostrarCupon has already hidden that container, so the card appears only
                        // after the user taps "Ver cupón".
                        MembershipCardView membershipCardView = new MembershipCardView(usuario, false, GenerarCodigoActivity.this);
                        linLayContTarjeta.addView(membershipCardView.getViewCard());

//                        SE GUARDAN EL TIPO DE USUARIO Y DE MEMBRESÍA
                        try {
                            // Saves the user type, membership type and membership-type code under
                            // the same "usuario" preferences that onCreate reads the token from.
                            SharedPreferences sharedPreferences = getSharedPreferences("usuario", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("tipoUsuario", usuario.getTipoUsuario());
                            editor.putString("tipoMembresia", usuario.getTipoMembresia());
                            editor.putString("codigoTipoMembresia", usuario.getCodigoTipoMembresia());
                            editor.apply();
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mostrarLoading(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /*==============================================================================================
    ---------------------------------mostrarCodigos()-----------------------------------------
                                Descripción de este método:

     DEPENDIENDO DEL CODIGO DE PROMOCIÓN QUE SE MANDÓ A LLAMAR AL SERVIDOR SE MOSTRARÁ EL CUPÓN O UN
     BARCODE O UN QR CODE PARA PRESENTAR EN EL ESTABLECIMIENTO
    ==================================================================================================*/
    public void mostrarCodigos() {
        // Three cases. If both formats are enabled, two icons each open a dialog. If neither is
        // enabled, the inline image and icons are hidden. If exactly one is enabled, the icon row
        // is hidden and that one code is drawn inline by setearCodigoMostrado.
        if (codigoPromocion.isMostrarBarCode() && codigoPromocion.isMostrarQR()) {
            iVGenerarQr.setVisibility(View.VISIBLE);
            iVGenerarBarcode.setVisibility(View.VISIBLE);
            linLayContCodMostrado.setVisibility(View.GONE);
            iVCodigoMostrado.setVisibility(View.GONE);

            iVGenerarBarcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A barcode tap first asks the user to rotate the phone. That dialog's button
                    // dismisses it with state loss allowed, opens the barcode in QRDialog, and
                    // requests landscape orientation.
                    dialogRotarCelular = new GiraCelularDialog(GenerarCodigoActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogRotarCelular.dismissAllowingStateLoss();
                            QRDialog qrDialog = new QRDialog(GenerarCodigoActivity.this, codigoPromocion.getBarCode(), "Escanea el código para canjear\n la promoción",codigoPromocion.getCodigoPromocion());
                            qrDialog.show(getSupportFragmentManager(), "barcode");
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    });
                    dialogRotarCelular.show(getSupportFragmentManager(), "dialog");
                }
            });

            // The QR opens straight away, with no rotation step and no orientation change.
            iVGenerarQr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QRDialog qrDialog = new QRDialog(GenerarCodigoActivity.this, codigoPromocion.getQr(), "Escanea el código para canjear la promoción", codigoPromocion.getCodigoPromocion());
                    qrDialog.show(getSupportFragmentManager(), "qrDialog");
                }
            });

            // Long-pressing copies the code text. Returning false leaves the long press
            // unconsumed, so lifting the finger can still fire the tap listener.
            iVGenerarBarcode.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    copiarCodigo(codigoPromocion.getCodigoPromocion());
                    return false;
                }
            });

            iVGenerarQr.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    copiarCodigo(codigoPromocion.getCodigoPromocion());
                    return false;
                }
            });

        } else if (!codigoPromocion.isMostrarBarCode() && !codigoPromocion.isMostrarQR()) {
            // linLayContCodes keeps its visibility in this case; only the icons and the inline
            // code views are hidden.
            iVGenerarQr.setVisibility(View.GONE);
            iVGenerarBarcode.setVisibility(View.GONE);
            linLayContCodMostrado.setVisibility(View.GONE);
            iVCodigoMostrado.setVisibility(View.GONE);

        } else {
            iVGenerarQr.setVisibility(View.GONE);
            iVGenerarBarcode.setVisibility(View.GONE);
            iVCodigoMostrado.setVisibility(View.VISIBLE);
            linLayContCodes.setVisibility(View.GONE);

            if (codigoPromocion.isMostrarBarCode()) {
                setearCodigoMostrado(codigoPromocion.getBarCode(), "barcode");
            } else if (codigoPromocion.isMostrarQR()) {
                setearCodigoMostrado(codigoPromocion.getQr(), "qr");
            }
        }

        // The code text copies on long press in all three cases, even when the text itself is
        // hidden.
        tVCodigoGenerado.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copiarCodigo(codigoPromocion.getCodigoPromocion());
                return false;
            }
        });

    }

    /*==============================================================================================
    ---------------------------------setearCodigoMostrado(String, String)-----------------------------------------
                                Descripción de este método:

          SE MUESTRA LA IMAGEN DEL CÓDIGO (BARCODE O QR) DECODIFICADA DE BASE64 Y SE LE ASIGNA
    LA ACCIÓN PARA VERLO EN GRANDE Y COPIARLO
    ==================================================================================================*/
    public void setearCodigoMostrado(String s, final String tipo) {

        // The server sends the image as Base64. If the decoded bytes are not an image,
        // decodeByteArray returns null and the image view is cleared.
        byte[] decodeString = Base64.decode(s, Base64.DEFAULT);
        Bitmap decodeByte = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);

        iVCodigoMostrado.setImageBitmap(decodeByte);

        // The tipo values come only from mostrarCodigos. Any other value gets no tap action but
        // still gets the long-press copy below.
        if (tipo.equals("barcode")) {
            iVCodigoMostrado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same rotate-then-show steps as the barcode icon in mostrarCodigos, so a
                    // barcode always opens in landscape.
                    dialogRotarCelular = new GiraCelularDialog(GenerarCodigoActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogRotarCelular.dismissAllowingStateLoss();
                            QRDialog qrDialog = new QRDialog(GenerarCodigoActivity.this, codigoPromocion.getBarCode(), "Escanea el código para canjear\n la promoción",codigoPromocion.getCodigoPromocion());
                            qrDialog.show(getSupportFragmentManager(), "barcode");
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    });
                    dialogRotarCelular.show(getSupportFragmentManager(), "dialog");
                }
            });

        } else if (tipo.equals("qr")) {

            iVCodigoMostrado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QRDialog qrDialog = new QRDialog(GenerarCodigoActivity.this, codigoPromocion.getQr(), "Escanea el código para canjear la promoción", codigoPromocion.getCodigoPromocion());
                    qrDialog.show(getSupportFragmentManager(), "qrDialog");
                }
            });
        }

        iVCodigoMostrado.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copiarCodigo(codigoPromocion.getCodigoPromocion());
                return false;
            }
        });
    }

    /*==============================================================================================
    ---------------------------------saberSiEsCupon(boolean)-----------------------------------------
                                Descripción de este método:

          ESTE MÉTODO ES PARA SABER LA PETICIÓN HECHA AL SERVIDOR NOS REGRESO UNA PROMOCIÓN O
    SOLAMENTE UN CUPON DE UNA SUCURSAL
    ==================================================================================================*/
    public void saberSiEsCupon(boolean esCupon) {
        // The label's text records which card is showing: "Ver tarjeta" means the coupon is
        // showing. Taps alternate between removing the coupon view to show the membership card,
        // and rebuilding the coupon. Each rebuild follows either the first call or a
        // removeAllViews, so linLayCupon holds at most one coupon view.
        if (esCupon) {
            tVVerCupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tVVerCupon.getText().toString().equalsIgnoreCase("Ver tarjeta")) {
                        tVVerCupon.setText("Ver cupón");
                        linLayCupon.removeAllViews();
                        linLayContTarjeta.setVisibility(View.VISIBLE);
                    } else {
                        mostrarCupon();
                    }
                }
            });
            // Coupon promotions open with the coupon view showing and the membership card hidden.
            mostrarCupon();
        } else {
            tVVerCupon.setVisibility(View.GONE);
        }
    }

    /*==============================================================================================
    ---------------------------------mostrarCupon()-----------------------------------------
                                Descripción de este método:

          SE MUESTRA LA VISTA DE UN CUPÓN PARA PARA OCULTAR LA TARJETA DE MEMBRESÍAS
    DE LA APLICACIÓN SI EXISTE UNA PROMOCIÓN PARA UN CUPÓN
    ==================================================================================================*/
    public void mostrarCupon() {
        // Inflates the promotion list-item layout with no parent and fills it from promocion.
        // Distance and favorite controls are hidden because they do not apply here. Finally it
        // hides the membership card and appends the new view to linLayCupon.
        tVVerCupon.setText("Ver tarjeta");
        View view = LayoutInflater.from(GenerarCodigoActivity.this).inflate(R.layout.item_busqueda_promociones, null);


        ImageView iVFavorito;
        TextView tVNombreSucursal;
        ImageView iVPrincipal;
        ImageView iVImgSecundaria;
        TextView tVOferta;
        TextView tVDescripcion;
        TextView tVDias;
        TextView tVDistancia;
        ImageView iVIconoDias, iVBackgroundItem;

        iVFavorito = view.findViewById(R.id.iVFavoritoBusquedaPromocionesItem);
        tVNombreSucursal = view.findViewById(R.id.tVNombreSucursalItemBusEs2);
        iVPrincipal = view.findViewById(R.id.iVPrincipalSucursalItemBusEs2);
        iVImgSecundaria = view.findViewById(R.id.iVImgSecundariaItemBusEs2);
        tVOferta = view.findViewById(R.id.tVOfertaSucursalItemBusEs2);
        tVDescripcion = view.findViewById(R.id.tVDescripcionSucursalItemBusEs);
        tVDias = view.findViewById(R.id.tVDiasItemBusEs2);
        tVDistancia = view.findViewById(R.id.tVDistanciaSucursalItemBusEs2);
        iVIconoDias = view.findViewById(R.id.iVIcDiasBusPromoItem);
        iVBackgroundItem = view.findViewById(R.id.iVBackgroundWhiteItemBusPromo);


        ((ImageView) view.findViewById(R.id.iVDistancia)).setVisibility(View.INVISIBLE);
        tVDistancia.setVisibility(View.INVISIBLE);
        iVFavorito.setVisibility(View.INVISIBLE);

        // When mostrarTexto is false, the text, logo and white background are hidden and only the
        // secondary image and days remain.
        if (promocion.isMostrarTexto()) {
            try {
                // setText runs before Color.parseColor in the same try, so a color string that
                // cannot be parsed leaves the text set in its default color.
                tVNombreSucursal.setText(promocion.getEstablecimiento());
                tVNombreSucursal.setTextColor(Color.parseColor(promocion.getColorNombreEstablecimiento()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Picasso.get().load(promocion.getImgPerfilEstablecimiento()).into(iVPrincipal);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                tVOferta.setText(promocion.getCantidad());
                tVOferta.setTextColor(Color.parseColor(promocion.getColorCantidadPromocion()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            tVDescripcion.setText(promocion.getPromocion());

            try {
                tVDescripcion.setTextColor(Color.parseColor(promocion.getColorPromocionDescripcion()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A tap on the name or the logo opens the establishment screen, passing the stored
            // latitude and longitude strings; each defaults to "0" when none is saved.
            tVNombreSucursal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SharedPreferences sharedPreferences = getSharedPreferences("usuario", Context.MODE_PRIVATE);

                    Intent intent = new Intent(GenerarCodigoActivity.this, EstablecimientoActivity.class);
                    intent.putExtra("idEstablecimiento", promocion.getIdEstablecimiento());
                    intent.putExtra("latitudUsuario", sharedPreferences.getString("latitud", "0"));
                    intent.putExtra("longitudUsuario", sharedPreferences.getString("longitud", "0"));
                    startActivity(intent);

                }
            });


            iVPrincipal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SharedPreferences sharedPreferences = getSharedPreferences("usuario", Context.MODE_PRIVATE);

                    Intent intent = new Intent(GenerarCodigoActivity.this, EstablecimientoActivity.class);
                    intent.putExtra("idEstablecimiento", promocion.getIdEstablecimiento());
                    intent.putExtra("latitudUsuario", sharedPreferences.getString("latitud", "0"));
                    intent.putExtra("longitudUsuario", sharedPreferences.getString("longitud", "0"));
                    startActivity(intent);

                }
            });

        } else {
            tVNombreSucursal.setVisibility(View.INVISIBLE);
            iVPrincipal.setVisibility(View.INVISIBLE);
            tVOferta.setVisibility(View.INVISIBLE);
            tVDescripcion.setVisibility(View.INVISIBLE);
            iVBackgroundItem.setVisibility(View.INVISIBLE);
        }

        // Permanent promotions hide the days counter; otherwise it shows the remaining days, for
        // example 5 gives "5 días".
        if (promocion.isPermanente()) {
            iVIconoDias.setVisibility(View.INVISIBLE);
            tVDias.setVisibility(View.INVISIBLE);
        } else {
            tVDias.setText(promocion.getDiasRestantes() + " días");
        }

        // The secondary image loads in both layouts; the try catches only exceptions thrown while
        // the load is being started.
        try {
            Picasso.get().load(promocion.getImgSecundaria()).into(iVImgSecundaria);
        } catch (Exception e) {
            e.printStackTrace();
        }

        linLayContTarjeta.setVisibility(View.GONE);
        linLayCupon.addView(view);
    }

    /*==============================================================================================
    ---------------------------------copiarCodigo(String)-----------------------------------------
                                Descripción de este método:

          AL MANTENER PRESIONADO EL CÓDIGO BARCODE, QR O CADENA QUE SE TIENE SE GUARDA ESE STRING
    EN EL PORTAPAPELES DEL TELÉFONO DEL USUARIO
    ==================================================================================================*/
    public void copiarCodigo(String codigo) {
        // Copies the code as a plain-text clip labelled "text" and confirms with a long toast.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", codigo);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this, "Código copiado", Toast.LENGTH_LONG).show();
    }

    public void setupEncabezadoView() {
        // Builds the header titled "Promociones" and places it in relLayEncabezado; onCreate calls
        // it directly, without waiting for any response.
        encabezadoView = new EncabezadoView(this,
                "Promociones",
                false,
                null);

        relLayEncabezado.addView(encabezadoView.getView());
    }

    public void setupClaves(CodigoPromocion codigo) {

        // Key rows appear only when the coupon uses keys, under the coupon's legend text. Rows are
        // appended without clearing the container, and the coupon response calls this once.
        if(codigo.isUtilizaClave()) {
            LinearLayout linearLayoutClaves = findViewById(R.id.lnl_claves);
            LinearLayout linearLayoutContenedorDeClaves = findViewById(R.id.lnl_cont_claves);

            TextView tVClaves = findViewById(R.id.tv_leyenda_clave);

            linearLayoutClaves.setVisibility(View.VISIBLE);

            tVClaves.setText(codigo.getLeyendaClave());

            // A single key shows only its value, with no label. For example, key "A1" appears
            // alone in gradient text.
            if (codigo.getClaves().size() == 1) {
                View viewClaves = LayoutInflater.from(this).inflate(R.layout.item_claves, null);
                TextView tVTipoClaves = viewClaves.findViewById(R.id.tv_tipo_clave);
                TextView tVDescripcionClave = viewClaves.findViewById(R.id.tv_clave);

                tVTipoClaves.setVisibility(View.GONE);
                tVDescripcionClave.setText(codigo.getClaves().get(0).getClave());
                tVDescripcionClave.getPaint().setShader(Utils.getGradientRedPrimary(tVDescripcionClave.getTextSize()));
                linearLayoutContenedorDeClaves.addView(viewClaves);
            } else {
                // With several keys, each row shows "description:" and then the value; for example
                // "Tienda"/"A1" and "Caja"/"7" give "Tienda:" A1 and "Caja:" 7. An empty list adds
                // no rows and leaves only the legend.
                for (int i = 0; i < codigo.getClaves().size(); i++) {

                    View viewClaves = LayoutInflater.from(this).inflate(R.layout.item_claves, null);
                    TextView tVTipoClaves = viewClaves.findViewById(R.id.tv_tipo_clave);
                    TextView tVDescripcionClave = viewClaves.findViewById(R.id.tv_clave);

                    tVTipoClaves.setText(codigo.getClaves().get(i).getDescripcion() + ":");
                    tVDescripcionClave.setText(codigo.getClaves().get(i).getClave());
                    tVDescripcionClave.getPaint().setShader(Utils.getGradientRedPrimary(tVDescripcionClave.getTextSize()));
                    linearLayoutContenedorDeClaves.addView(viewClaves);
                }


            }
        }
    }

    /**
     * The empty override gives back no effect, so the screen closes only through the finish()
     * calls in response handlers and dialog listeners.
     */
    @Override
    public void onBackPressed() {

    }

    /////////////// VARIABLES PARA EL "VER MÁS"
    String[] current;
    /**
     * True until the info text's layout listener has recorded the full line count, which it does
     * once.
     */
    boolean fTDetalle;
    /**
     * Full line count of the info text, measured before it is clamped to 4 lines; the "Ver más"
     * toggle expands to this value.
     */
    int tLDetalle;

    {
        // This instance initializer runs when the activity object is constructed, before the
        // framework calls onCreate, so these values are in place before any listener reads them.
        current = new String[]{""};
        fTDetalle = true; // first time
        tLDetalle = 0;
    }
}
