/*
 * Runs the sign-up screen: it collects name, paternal surname, email twice, password twice, phone
 * with a country code, gender, birth date and a postal code, and checks them before creating the
 * account. onCreate finds the views, wires every listener and then loads the country list, which
 * fills the spinner and hides the loading overlay. Pressing the next button runs validarInfo, and
 * only if it passes does wsNuevoUsuario send the data. On success the user data goes into
 * SharedPreferences, a background login is sent and a dialog leads to LoginActivity. The postal
 * code and its label are static fields, so setCodigoPostal updates whichever screen created them
 * last.
 */
package com.telmelio.continental.login;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;
import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemSpinnerMonedaPaisAdapter;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.ElegirCpDialog;
import com.telmelio.continental.dialogs.FuncionalidadLimitadaDialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.login.activarMembresia.ActivarMembresiaActivity;
import com.telmelio.continental.models.CodigoPostal;
import com.telmelio.continental.models.MonedaPais;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.models.responses.NuevoUsuarioRESPONSE;
import com.telmelio.continental.services.ApiClient;
import com.telmelio.continental.services.ApiInterface;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Response;

public class RegistrarseActivity extends AppCompatActivity
{

    /**
     * Full-screen loading overlay; it is shown at the start of onCreate and stays up until the
     * country list arrives or a request finishes.
     */
    private View viewLoading;
    private CallbackManager callbackManager;
    private ApiInterface apiInterface;
    private ApiMetodos apiMetodos;
    private RelativeLayout relLayEncabezado;
    private EncabezadoView encabezadoView;

    /**
     * Set only when the country request answers 200; the next button reads the selected entry's
     * phone code from it, so it must be filled before a submit can work.
     */
    private List<MonedaPais> listMonedaPais;
    private ItemSpinnerMonedaPaisAdapter itemSpinnerMonedaPaisAdapter;

    private TextView tVYaTengoCuenta;
    private Button btnSiguiente;

    private EditText eTNombre;
    private EditText eTApellidoPaterno;
    private EditText eTCorreo;
    private EditText eTCorreoRep;
    private EditText eTNumCel;
    private EditText eTContrasenia;
    private EditText eTContraseniaRep;
    private Spinner spnPaises;
    /**
     * Static, so it is shared by every instance; onCreate sets a fresh empty object and
     * setCodigoPostal replaces it. Its ids are sent with the new user.
     */
    private static CodigoPostal codigoPostal;
    private Switch swTerminosYCondiciones;
    private ImageView iVMostrarContrasenia;
    private ImageView iVMostrarContraseniaRep;
    private TextView tVTerminosYCondiciones;

    /**
     * Static like codigoPostal, so setCodigoPostal can write the chosen code's text into the label
     * that the latest onCreate found.
     */
    private static TextView tVCodigoPostal;

    private ImageView iVFemenino;
    private ImageView iVMasculino;
    private TextView tVFechaNac, tVMsjF, tVMsjM, tVMsjCorreoRep;
    private CardView cVGeneroM, cVGeneroF;
    private TextView tv_msj_edad;

    private DatePickerDialog.OnDateSetListener mDateSetListener;
    /**
     * 0 means no gender chosen, and validarInfo rejects that; the gender card listeners set it to
     * 1 or 2.
     */
    private int idGeneroSeleccionado;
    /**
     * Birth date as year-month-day with zero padding, sent to the service; empty until the user
     * picks a date, and validarInfo rejects it while empty.
     */
    private String fechaSeleccionadaConFormato;
    /**
     * Only the year is checked for age; onCreate starts it at 3000 so the age check fails until a
     * date is picked.
     */
    private int anioElegido;

    /**
     * Instance initializers run when the activity is built, so the date picker always opens at
     * that day's date.
     */
    public final Calendar c = Calendar.getInstance();
    /**
     * Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
     */
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);

    private LinearLayout linLayViewUbicacion;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrarse);

        // The Retrofit interface is built here, but the requests in this screen go through
        // apiMetodos.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        apiMetodos = new ApiMetodos(this);
        codigoPostal = new CodigoPostal();

        viewLoading = findViewById(R.id.viewLoading);
        // The overlay covers the form until wsGetCodigosPaises gets a 200 answer.
        mostrarLoading(true);


        tv_msj_edad = findViewById(R.id.tv_msj_edad);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);

        eTNumCel = findViewById(R.id.eTNumCel);
        iVFemenino = findViewById(R.id.iVFemenino);
        iVMasculino = findViewById(R.id.iVMasculino);
        tVMsjF = findViewById(R.id.tVMsjF);
        tVMsjM = findViewById(R.id.tVMsjM);
        tVMsjCorreoRep = findViewById(R.id.tVMsjCorreoRep);
        cVGeneroM = findViewById(R.id.cVGeneroM);
        cVGeneroF = findViewById(R.id.cVGeneroF);
        eTCorreoRep = findViewById(R.id.eTCorreoRep);
        tVFechaNac = findViewById(R.id.tVFechaNac);
        spnPaises = findViewById(R.id.spn_paises);
        tVYaTengoCuenta = findViewById(R.id.tVYaTengoCuentaRegistrarseFra);
        btnSiguiente = findViewById(R.id.btnSiguienteRegistrarseFra);
        eTNombre = findViewById(R.id.eTNombreRegistrarseFra);
        eTApellidoPaterno = findViewById(R.id.eTApellidoPaternoRegistrarseFra);
        tVCodigoPostal = findViewById(R.id.tVCodigoPostal);
        swTerminosYCondiciones = findViewById(R.id.swTerminosYCondiciones);
        tVTerminosYCondiciones = findViewById(R.id.tVTerminosYCondiciones);

        // These starting values make validarInfo fail on age, gender and birth date until the user
        // sets each one.
        anioElegido = 3000;
        idGeneroSeleccionado = 0;
        fechaSeleccionadaConFormato = "";

        tVCodigoPostal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ElegirCpDialog elegirCpDialog = new ElegirCpDialog(RegistrarseActivity.this);
                elegirCpDialog.show(getSupportFragmentManager(), "1");
            }
        });

        eTCorreo = findViewById(R.id.eTCorreoRegistrarseFra);
        eTContrasenia = findViewById(R.id.eTContraRegistrarseFra);
        eTContraseniaRep = findViewById(R.id.eTContraRepRegistrarseFra);
        iVMostrarContrasenia = findViewById(R.id.iVMostrarContraseniaRegistrarseFra);
        iVMostrarContraseniaRep = findViewById(R.id.iVMostrarContraseniaRepRegistrarseFra);

        // The bold tags are removed by Html.fromHtml, so the span offsets below count the plain
        // text.
        String label = "Manifiesto estar conforme y acepto expresamente los <b>Términos y Condiciones</b> y el <b>Aviso de Privacidad</b> de Compañía Ejemplo / Marca Ejemplo.";
        // The spans below are set on this spannable copy, since Html.fromHtml returns a Spanned
        // that cannot take new spans.
        Spannable spannable = new SpannableString(Html.fromHtml(label));


        //** Agregar la opción de poder seleccionar la palabra de Términos y Condiciones.
        ClickableSpan clickableSpanTerminosYCondiciones = new ClickableSpan()
        {
            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                // Paints the link text black rather than the default link color.
                ds.setColor(ContextCompat.getColor(RegistrarseActivity.this, R.color.colorNegro));
            }

            @Override
            public void onClick(View view)
            {
                // Opens the terms URL from the string resources in whatever app handles
                // ACTION_VIEW.
                Uri uri = Uri.parse(getResources().getString(R.string.urlTerminosYCondiciones));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        };

        ClickableSpan clickableSpanAvisoDePrivacidad = new ClickableSpan()
        {
            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(RegistrarseActivity.this, R.color.colorNegro));
            }

            @Override
            public void onClick(View view)
            {
                Uri uri = Uri.parse(getResources().getString(R.string.urlAvisoDePrivacidad));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        };

        // Offsets count the text after the tags are removed: "Manifiesto estar conforme y acepto
        // expresamente los " has 52 characters, so "Términos y Condiciones" (22) covers 52 to 74.
        // Five more characters (" y el ") bring it to 80, and "Aviso de Privacidad" (19) ends at
        // 99. Editing the label means recounting these numbers.
        spannable.setSpan(clickableSpanTerminosYCondiciones, 52, 74, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(clickableSpanAvisoDePrivacidad, 80, 99, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tVTerminosYCondiciones.setText(spannable);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        tVTerminosYCondiciones.setMovementMethod(LinkMovementMethod.getInstance());
        // The highlight is the same black as the link text, so tapping a link does not show a
        // colored flash.
        tVTerminosYCondiciones.setHighlightColor(ContextCompat.getColor(RegistrarseActivity.this, R.color.colorNegro));

        eTContrasenia.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Rebuilds the whole checklist on every keystroke, with ✓ or ✖ for each of four
                // rules joined by newlines. Length uses the trimmed text, but the other rules look
                // at the raw text. Example: "abc" gets ✖ on all four; "Abcdef1!" has 8 characters,
                // a digit, an uppercase letter and '!', so the error is cleared.
                int longitud = eTContrasenia.getText().toString().trim().length();
                String strErrorContrasenia = "";
                boolean errorEnContrasenia = false;
                boolean contieneNumero = false;
                boolean contieneMayuscula = false;
                boolean contieneCaracteres = false;
                if (longitud < 8)
                {
                    strErrorContrasenia += "✖" + "Contiene mínimo 8 caracteres";
                    errorEnContrasenia = true;
                }
                else
                {
                    strErrorContrasenia += "✓" + "Contiene mínimo 8 caracteres";
                }

                //** Numero.
                for (int nu = 0; nu <= 9; nu++)
                {
                    if (eTContrasenia.getText().toString().contains("" + nu))
                    {
                        contieneNumero = true;
                    }
                }
                if (!contieneNumero)
                {
                    strErrorContrasenia += "\n" + "✖" + "Contiene al menos un número";
                    errorEnContrasenia = true;
                }
                else
                {
                    strErrorContrasenia += "\n" + "✓" + "Contiene al menos un número";
                }


                //** Mayuscula.
                for (int i2_ = 0; i2_ < eTContrasenia.getText().toString().length(); i2_++)
                {
                    if (String.valueOf(eTContrasenia.getText().toString().charAt(i2_)).matches("[A-Z]"))
                    {
                        contieneMayuscula = true;
                    }
                }

                if (!contieneMayuscula)
                {
                    strErrorContrasenia += "\n" + "✖" + "Contiene al menos una letra mayúscula";
                    errorEnContrasenia = true;
                }
                else
                {
                    strErrorContrasenia += "\n" + "✓" + "Contiene al menos una letra mayúscula";
                }

                //** Caracteres.
                if (eTContrasenia.getText().toString().contains("!") ||
                        eTContrasenia.getText().toString().contains("@") ||
                        eTContrasenia.getText().toString().contains("#") ||
                        eTContrasenia.getText().toString().contains("$") ||
                        eTContrasenia.getText().toString().contains("/") ||
                        eTContrasenia.getText().toString().contains("^") ||
                        eTContrasenia.getText().toString().contains("&") ||
                        eTContrasenia.getText().toString().contains("*") ||
                        eTContrasenia.getText().toString().contains("(") ||
                        eTContrasenia.getText().toString().contains(")") ||
                        eTContrasenia.getText().toString().contains("-") ||
                        eTContrasenia.getText().toString().contains(":") ||
                        eTContrasenia.getText().toString().contains(";") ||
                        eTContrasenia.getText().toString().contains(",") ||
                        eTContrasenia.getText().toString().contains("_") ||
                        eTContrasenia.getText().toString().contains(".") ||
                        eTContrasenia.getText().toString().contains("?") ||
                        eTContrasenia.getText().toString().contains("%"))
                {
                    contieneCaracteres = true;
                }

                if (!contieneCaracteres)
                {
                    strErrorContrasenia += "\n" + "✖" + "Contiene al menos un símbolo";
                    errorEnContrasenia = true;
                }
                else
                {
                    strErrorContrasenia += "\n" + "✓" + "Contiene al menos un símbolo";
                }

                // setError with the checklist shows the field's error popup; null removes it once
                // all four rules pass.
                if (errorEnContrasenia)
                {
                    eTContrasenia.setError(strErrorContrasenia);
                }
                else
                {
                    eTContrasenia.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
            }
        });

        tVFechaNac.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // mDateSetListener is read when the button is tapped, so assigning it later in
                // onCreate still works. The picker opens at today's date from the fields above.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        RegistrarseActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        mDateSetListener,
                        anio,
                        mes,
                        dia);
                // A transparent window background stops a square frame from showing behind the
                // Holo-style dialog.
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });

        mDateSetListener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2)
            {
                // DatePicker months are zero-based, so one is added before formatting. Example: 5
                // March 1990 arrives as (1990, 2, 5) and is stored as "1990-03-05", shown as
                // "5/3/1990", and anioElegido becomes 1990.
                i1 += 1;
                String strDia = i2 < 10 ? "0" + i2 : "" + i2;
                String strMes = i1 < 10 ? "0" + i1 : "" + i1;
                fechaSeleccionadaConFormato = i + "-" + strMes + "-" + strDia;
                String fecha = i2 + "/" + i1 + "/" + i;
                anioElegido = i;
                tVFechaNac.setText(fecha);
            }
        };

        btnSiguiente.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (validarInfo())
                {
                    btnSiguiente.setEnabled(false);
                    // The phone is sent as "+" plus the selected country's phone code plus the 10
                    // typed characters, for example code 52 and "5512345678" give "+525512345678".
                    // Gender and the padded birth date come from the fields the listeners set.
                    wsNuevoUsuario(eTNombre.getText().toString(), eTApellidoPaterno.getText().toString(), eTCorreo.getText().toString(), eTContrasenia.getText().toString(), "+" + listMonedaPais.get(spnPaises.getSelectedItemPosition()).getPhoneCode() + eTNumCel.getText().toString(), idGeneroSeleccionado, fechaSeleccionadaConFormato);
                    btnSiguiente.setEnabled(true);
                }
            }
        });

        tVYaTengoCuenta.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(RegistrarseActivity.this, LoginActivity.class));
                // Closes this screen so back does not return to the sign-up form.
                finish();
            }
        });

        iVMostrarContrasenia.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Compares by identity against the shared singleton: if the text is visible it is
                // masked again and the icon switches to inactive; otherwise the text is shown.
                if (eTContrasenia.getTransformationMethod() == HideReturnsTransformationMethod.getInstance())
                {
                    eTContrasenia.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iVMostrarContrasenia.setImageDrawable(getResources().getDrawable(R.drawable.ic_view_password_unactive));
                }
                else
                {
                    eTContrasenia.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iVMostrarContrasenia.setImageDrawable(getResources().getDrawable(R.drawable.ic_view_password_active));
                }
            }
        });

        iVMostrarContraseniaRep.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (eTContraseniaRep.getTransformationMethod() == HideReturnsTransformationMethod.getInstance())
                {
                    eTContraseniaRep.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iVMostrarContraseniaRep.setImageDrawable(getResources().getDrawable(R.drawable.ic_view_password_unactive));
                }
                else
                {
                    eTContraseniaRep.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iVMostrarContraseniaRep.setImageDrawable(getResources().getDrawable(R.drawable.ic_view_password_active));
                }
            }
        });

        setupEncabezadoView();
        setupGeneros();
        wsGetCodigosPaises();
        setupFonts();
        pedirPermisosDeGeolocalizacion();
    }

    /**
     * Adds the listeners to the two gender cards; each one sets the highlight and then the id that
     * validarInfo and the request read.
     */
    public void setupGeneros()
    {
        cVGeneroM.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // seleccionarGenero sets idGeneroSeleccionado from a string resource, and the next
                // line then overwrites it, so the stored id is always 1 here.
                seleccionarGenero(true);
                idGeneroSeleccionado = 1;
            }
        });

        cVGeneroF.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // As with the other card, the fixed value 2 replaces the resource-based id set by
                // seleccionarGenero.
                seleccionarGenero(false);
                idGeneroSeleccionado = 2;
            }
        });
    }

    /**
     * Runs every check without stopping at the first failure, so each bad field gets its own
     * marker in one pass, and returns true only if none failed. The terms switch error and the
     * age/gender message are cleared first so earlier failures do not linger.
     */
    public boolean validarInfo()
    {
        boolean valido = true;
        swTerminosYCondiciones.setError(null);
        tv_msj_edad.setVisibility(View.GONE);

        //** Validar edad.
        if (anioElegido > 2008)
        {
            tv_msj_edad.setText("Necesitas tener una edad mayor para registrarte");
            tv_msj_edad.setVisibility(View.VISIBLE);
            valido = false;
        }

        //** Genero.
        if (idGeneroSeleccionado == 0)
        {
            tv_msj_edad.setText("Selecciona tu género para registrarte");
            tv_msj_edad.setVisibility(View.VISIBLE);
            valido = false;
        }

        //** Terminos y condiciones.
        if (!swTerminosYCondiciones.isChecked())
        {
            swTerminosYCondiciones.setError("Necesitas aceptar los términos y condiciones");
            valido = false;
        }

        //** Nombre.
        if (eTNombre.getText().toString().trim().length() == 0)
        {
            eTNombre.setError("Ingresa tus datos");
            valido = false;
        }

        // Unlike the name check, this does not trim, so a surname made only of spaces passes.
        if (eTApellidoPaterno.getText().toString().equals(""))
        {
            eTApellidoPaterno.setError("Ingresa tus datos");
            valido = false;
        }

        //** Correo.
        if (eTCorreo.getText().toString().trim().length() == 0)
        {
            eTCorreo.setError("Ingresa tus datos");
            valido = false;
        }
        // An input that is only spaces passes this check and reaches the regex, which then
        // replaces the earlier "Ingresa tus datos" error with the invalid-email message.
        if (eTCorreo.getText().toString().equals(""))
        {
            eTCorreo.setError("Ingresa los datos");
            valido = false;
        }
        else
        {
            String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(eTCorreo.getText().toString());
            if (!matcher.find())
            {
                eTCorreo.setError("El correo electrónico no es valido");
                valido = false;
            }
        }

        // The exact compare is case-sensitive and does not trim; the mismatch shows a separate
        // label instead of a field error.
        if (!eTCorreo.getText().toString().equals(eTCorreoRep.getText().toString()))
        {
            tVMsjCorreoRep.setVisibility(View.VISIBLE);
            valido = false;
        }
        else
        {
            tVMsjCorreoRep.setVisibility(View.GONE);
        }

        //** Contrasenia.
        if (eTContrasenia.getText().toString().trim().length() == 0)
        {
            eTContrasenia.setError("Ingresa tus datos");
            valido = false;
        }
        else if (eTContrasenia.getText().toString().trim().length() < 8)
        {
            eTContrasenia.setError("Debe contener mínimo 8 caracteres");
            valido = false;
        }
        else
        {

            //** Numero.
            boolean contieneNumero = false;
            for (int nu = 0; nu <= 9; nu++)
            {
                if (eTContrasenia.getText().toString().contains("" + nu))
                {
                    contieneNumero = true;
                }
            }
            if (!contieneNumero)
            {
                eTContrasenia.setError("Debe contener al menos un número");
                valido = false;
            }

            //** Mayuscula.
            boolean contieneMayuscula = false;
            for (int i = 0; i < eTContrasenia.getText().toString().length(); i++)
            {
                if (String.valueOf(eTContrasenia.getText().toString().charAt(i)).matches("[A-Z]"))
                {
                    contieneMayuscula = true;
                }
            }
            if (!contieneMayuscula)
            {
                eTContrasenia.setError("Debe contener al menos una letra mayúscula");
                valido = false;
            }

            //** Caracteres.
            boolean contieneCaracteres = false;
            if (eTContrasenia.getText().toString().contains("!") ||
                    eTContrasenia.getText().toString().contains("@") ||
                    eTContrasenia.getText().toString().contains("#") ||
                    eTContrasenia.getText().toString().contains("$") ||
                    eTContrasenia.getText().toString().contains("/") ||
                    eTContrasenia.getText().toString().contains("^") ||
                    eTContrasenia.getText().toString().contains("&") ||
                    eTContrasenia.getText().toString().contains("*") ||
                    eTContrasenia.getText().toString().contains("(") ||
                    eTContrasenia.getText().toString().contains(")") ||
                    eTContrasenia.getText().toString().contains("-") ||
                    eTContrasenia.getText().toString().contains(":") ||
                    eTContrasenia.getText().toString().contains(";") ||
                    eTContrasenia.getText().toString().contains(",") ||
                    eTContrasenia.getText().toString().contains("_") ||
                    eTContrasenia.getText().toString().contains(".") ||
                    eTContrasenia.getText().toString().contains("?") ||
                    eTContrasenia.getText().toString().contains("%"))
            {
                contieneCaracteres = true;
            }
            if (!contieneCaracteres)
            {
                eTContrasenia.setError("Debe contener al menos un símbolo");
                valido = false;
            }


        }

        //** Fecha de nacimiento.
        if (fechaSeleccionadaConFormato.equals(""))
        {
            valido = false;
        }

        //** Telefono.
        if (eTNumCel.getText().toString().equals(""))
        {
            eTNumCel.setError("Ingresa tu teléfono");
            valido = false;
        }
        else if (eTNumCel.getText().toString().length() != 10)
        {
            eTNumCel.setError("Debe tener 10 dígitos");
            valido = false;
        }
        else if (spnPaises.getSelectedItemPosition() == Spinner.INVALID_POSITION)
        {
            eTNumCel.setError("Elige el código de país");
            valido = false;
        }

        // Case-sensitive and untrimmed, like the email repeat check.
        if (!eTContrasenia.getText().toString().equals(eTContraseniaRep.getText().toString()))
        {
            eTContraseniaRep.setError("Las contraseñas no coinciden");
            valido = false;
        }

        return valido;
    }

    /**
     * Asks the service for the countries with their phone codes. Only a 200 answer fills
     * listMonedaPais, sets the spinner adapter and hides the overlay that onCreate showed; with
     * any other code the overlay stays visible.
     */
    public void wsGetCodigosPaises()
    {
        apiMetodos.wsGetCodigosPaises(new ApiMetodos.GetDataMonedaPaisListCallback()
        {
            @Override
            public void getResponse(Response<List<MonedaPais>> listResponse)
            {
                if(listResponse.code() == 200)
                {
                    listMonedaPais = listResponse.body();
                    itemSpinnerMonedaPaisAdapter = new ItemSpinnerMonedaPaisAdapter(listMonedaPais, RegistrarseActivity.this);
                    spnPaises.setAdapter(itemSpinnerMonedaPaisAdapter);
                    mostrarLoading(false);
                }
            }
        });
    }

    /**
     * Returns to login with extras telling it to sign in and with the typed password; finish
     * removes this screen from the back stack.
     */
    public void goToLoginActivity()
    {
        Intent intent = new Intent(RegistrarseActivity.this, LoginActivity.class);
        intent.putExtra("iniciarSesion", true);
        intent.putExtra("password", eTContrasenia.getText().toString());
        startActivity(intent);
        finish();
    }

    public void goToActivarMembresiaFragment()
    {
        Intent intent = new Intent(RegistrarseActivity.this, ActivarMembresiaActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the overlay and sends the new user along with the static postal code's ids. The empty
     * strings and the 0 are passed as they are. The callback shows the service's "Error" text on
     * failure, or saves the data and shows the success dialog, and hides the overlay in both
     * cases.
     */
    public void wsNuevoUsuario(String nombre, String aPaterno, String correo, String contrasenia, String tel, int idGenero, String fechaDeNac)
    {
        mostrarLoading(true);

        apiMetodos.wsNuevoUsuario(nombre, aPaterno, "", correo, contrasenia, tel, idGenero, fechaDeNac, codigoPostal.getId_CodigoPostal(), codigoPostal.getMunicipio_Id(), codigoPostal.getEstado_Id(), codigoPostal.getPais_Id(), "", 0, new ApiMetodos.GetDataNuevoUsuarioRESPONSECallback()
        {
            @Override
            public void getResponse(Response<NuevoUsuarioRESPONSE> nuevoUsuarioRESPONSEResponse)
            {
                if (nuevoUsuarioRESPONSEResponse.code() != 200)
                {
                    String strError = "";
                    try
                    {
                        // Reads the error body as JSON and takes its "Error" key; a missing body,
                        // bad JSON or a missing key all end in the catch, which uses the generic
                        // message.
                        JSONObject jsonObject = new JSONObject(nuevoUsuarioRESPONSEResponse.errorBody().string());
                        strError = jsonObject.getString("Error");
                    }
                    catch (Exception e)
                    {
                        e.getStackTrace();
                        strError = "No hay descripción del error en el servicio.";
                    }
                    UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog(RegistrarseActivity.this, "Advertencia", strError, getResources().getDrawable(R.drawable.ic_emoji_meh), "Aceptar", null);
                    unaOpcion001Dialog.show(getSupportFragmentManager(), "advertencia");
                }
                else
                {
                    // Runs before the email is saved and the dialog is shown; it also starts the
                    // background login.
                    guardarDatosDelUsuario(nuevoUsuarioRESPONSEResponse.body().getIdUsuario());

                    SharedPreferences sharedPreferencesInicioSesion = getSharedPreferences("inicioSesion", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferencesInicioSesion.edit();

                    // Keeps the email under the "inicioSesion" preferences apart from the
                    // "registrarUsuario" data written in guardarDatosDelUsuario.
                    editor.putString("correoElectronico", eTCorreo.getText().toString());
                    editor.apply();
                    editor.commit();

                    UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog(RegistrarseActivity.this, "¡Registro completo!", "Se ha enviado un correo con un código de activación", getResources().getDrawable(R.drawable.ic_emoji_feliz), "Continuar", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Login opens only when the user taps Continuar on this dialog.
                            goToLoginActivity();
                        }
                    });
                    unaOpcion001Dialog.show(getSupportFragmentManager(), "registro");
                }
                // Runs on both the failure and success paths, so the overlay never stays up after
                // this reply.
                mostrarLoading(false);
            }
        });
    }

    /**
     * Writes name, surname, email and the id the service returned under "registrarUsuario"; the
     * maternal surname is stored as empty to match the empty value sent, and any stored
     * "contrasenia" key is removed. It then logs in with the same email and password, sending the
     * device id, a readable device name, the OS version and a zero location.
     */
    public void guardarDatosDelUsuario(int idUsuario)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("registrarUsuario", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("nombre", eTNombre.getText().toString());
        editor.putString("apellidoPaterno", eTApellidoPaterno.getText().toString());
        editor.putString("apellidoMaterno", "");
        editor.putString("correo", eTCorreo.getText().toString());
        editor.remove("contrasenia");
        editor.putInt("idUsuario", idUsuario);
        editor.apply();
        editor.commit();

        // ANDROID_ID comes from Settings.Secure and getDeviceName builds the label; the callback
        // only hides the overlay and does not read the returned user.
        apiMetodos.wsLogin("password", eTCorreo.getText().toString(), eTContrasenia.getText().toString(), Settings.Secure.getString(RegistrarseActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID), getDeviceName(), "Android", Build.VERSION.RELEASE, new LatLng(0, 0), new ApiMetodos.GetDataUsuarioCallback()
        {
            @Override
            public void getResponse(Response<Usuario> usuarioRsponse)
            {
                mostrarLoading(false);
            }
        });

    }

    /**
     * Builds a readable device label from the Build fields. When the model already starts with the
     * manufacturer it is used alone, so "acme phone x" from "acme" gives "Acme Phone X"; otherwise
     * the manufacturer is added in front, so "acme" and "X1" give "Acme X1". startsWith is
     * case-sensitive.
     */
    public static String getDeviceName()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer))
        {
            return capitalize(model);
        }
        else
        {
            return capitalize(manufacturer) + " " + model;
        }
    }

    //** Pone en mayúscula la primera letra de cada palabra.
    private static String capitalize(String s)
    {
        // Empty or null input is returned as it is.
        if (TextUtils.isEmpty(s))
        {
            return s;
        }
        char[] caracteres = s.toCharArray();
        StringBuilder builder = new StringBuilder();
        boolean inicioDePalabra = true;
        for (char caracter : caracteres)
        {
            // Only the first letter after whitespace is raised to uppercase; leading non-letters
            // keep the flag on, so "9lives" becomes "9Lives". Characters that are not at the start
            // of a word are left as they are.
            if (inicioDePalabra && Character.isLetter(caracter))
            {
                builder.append(Character.toUpperCase(caracter));
                inicioDePalabra = false;
            }
            else
            {
                if (Character.isWhitespace(caracter))
                {
                    inicioDePalabra = true;
                }
                builder.append(caracter);
            }
        }
        return builder.toString();
    }

    public void pedirPermisosDeGeolocalizacion()
    {
        // The limited-functionality dialog opens only when both fine and coarse location are
        // denied; one granted is enough to skip it. No permission request is made from this
        // method.
        if (ActivityCompat.checkSelfPermission(RegistrarseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(RegistrarseActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            mostrarDialogFuncionalidadLimitada();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Reacts only to the request code that FuncionalidadLimitadaDialog defines, so results
        // from other requests are ignored.
        if (requestCode == FuncionalidadLimitadaDialog.CODIGO_PERMISO_LOCATION)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {

            }
        }
    }

    public void mostrarDialogFuncionalidadLimitada()
    {
        FuncionalidadLimitadaDialog funcionalidadLimitadaDialog = new FuncionalidadLimitadaDialog(RegistrarseActivity.this);
        funcionalidadLimitadaDialog.show(getSupportFragmentManager(), "funcionalidadLimitadaDialog");
    }

    public void mostrarLoading(boolean mostrar)
    {
        if (mostrar)
        {
            viewLoading.setVisibility(View.VISIBLE);
        }
        else
        {
            viewLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Greys out both icons and labels and removes both card backgrounds first, so exactly one
     * gender is highlighted afterwards. The id read from the resources here is then overwritten by
     * the setupGeneros listeners.
     */
    public void seleccionarGenero(boolean esMasculino)
    {
        iVMasculino.setColorFilter(Color.parseColor("#999999"));
        iVFemenino.setColorFilter(Color.parseColor("#999999"));
        tVMsjF.setTextColor(Color.parseColor("#999999"));
        tVMsjM.setTextColor(Color.parseColor("#999999"));
        cVGeneroM.setBackground(null);
        cVGeneroF.setBackground(null);

        if (esMasculino)
        {
            // Integer.parseInt throws if the resource string is not a number.
            idGeneroSeleccionado = Integer.parseInt(getResources().getString(R.string.idGeneroMasculino));
            iVMasculino.setColorFilter(getResources().getColor(R.color.colorBlanco));
            tVMsjM.setTextColor(getResources().getColor(R.color.colorBlanco));
            cVGeneroM.setBackground(getResources().getDrawable(R.drawable.background_button_gradient_001));
        }
        else
        {
            idGeneroSeleccionado = Integer.parseInt(getResources().getString(R.string.idGeneroFemenino));
            iVFemenino.setColorFilter(getResources().getColor(R.color.colorBlanco));
            tVMsjF.setTextColor(getResources().getColor(R.color.colorBlanco));
            cVGeneroF.setBackground(getResources().getDrawable(R.drawable.background_button_gradient_001));
        }
    }

    /**
     * Stores the chosen code in the static field that wsNuevoUsuario reads and shows it as the
     * given prefix, then municipality, state and country joined by " - ".
     */
    public void setCodigoPostal(CodigoPostal codigoPostal, String municipio_Id)
    {
        RegistrarseActivity.codigoPostal = codigoPostal;
        tVCodigoPostal.setText(municipio_Id + " " + codigoPostal.getMunicipio() + " - " + codigoPostal.getEstado() + " - " + codigoPostal.getPais());
    }

    public void setupFonts()
    {
        btnSiguiente.setTypeface(Utils.getFontMontserratRegular(this), Typeface.BOLD);
    }

    /**
     * The header's back action closes this activity, the same as the system back button.
     */
    public void setupEncabezadoView()
    {
        encabezadoView = new EncabezadoView(RegistrarseActivity.this, "Registro", true, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        relLayEncabezado.addView(encabezadoView.getView());
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
