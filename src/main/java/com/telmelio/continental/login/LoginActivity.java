/*
 * Login screen that also decides where a returning user goes. setearCredenciales picks one of
 * three ways in. Extras from another screen trigger a password login. A stored email and refresh
 * token trigger a refresh-token login, which falls back to the stored password. Otherwise the form
 * is shown and location permission is checked. Each successful login ends in
 * guardarDatosDelUsuario, which copies the user into the "usuario" preferences and stores the new
 * refresh token in "inicioSesion". It then routes to account activation, password change or the
 * main screen. The loading view covers the form while a request is pending.
 */
package com.telmelio.continental.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.maps.model.LatLng;
import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.FuncionalidadLimitadaDialog;
import com.telmelio.continental.menuPrincipal.perfil.configuracion.CambiarContraseniaActivity;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;

import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private Button btnPrueba;
    private Button btnIngresar;
    private TextView tVOlvideMiContra;
    private TextView tVRegistrarme;

    private LoginButton btnIngresarFB;
    private CallbackManager callbackManager;

    private EditText eTCorreo;
    private EditText eTContrasenia;
    private ImageView iVMostrarContrasenia;

    //View Loading
    private View viewLoading;

    private ApiMetodos apiMetodos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The SDK is initialised before the callback manager is created and before the Facebook
        // login button is looked up.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        viewLoading = findViewById(R.id.viewLoading);
        // Shown at once so the form stays covered until setearCredenciales decides whether an
        // automatic login runs.
        mostrarLoading(true);

        apiMetodos = new ApiMetodos(this);

        //Asignar Views
        btnIngresar = findViewById(R.id.btnIngresarLoginFra);
        tVOlvideMiContra = findViewById(R.id.tVOlvideMiContraLoginFra);
        tVRegistrarme = findViewById(R.id.tVRegistrarmeLoginFra);
        btnIngresarFB = findViewById(R.id.btnIngresarFBLoginFra);
        eTContrasenia = findViewById(R.id.eTContraLoginFra);
        eTCorreo = findViewById(R.id.eTCorreoLoginFra);
        iVMostrarContrasenia = findViewById(R.id.iVMostrarContraseniaLoginAct);

        //Listeners
        btnIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The email is trimmed but the password is not, so spaces in the password are
                // kept. Nothing checks for empty fields before sending.
                wsIniciarSesion(eTCorreo.getText().toString().trim(), eTContrasenia.getText().toString());
            }
        });

        tVRegistrarme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistrarseActivity.class);
                startActivity(intent);
            }
        });

        tVOlvideMiContra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToRecuperarCuentaFragment();
            }
        });

        iVMostrarContrasenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check compares against the shared HideReturns instance. Any other method
                // counts as hidden, so the first tap reveals the password.
                if(eTContrasenia.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()){
                    eTContrasenia.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iVMostrarContrasenia.setImageDrawable(getResources().getDrawable(R.drawable.ic_view_password_unactive));
                }else {
                    eTContrasenia.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iVMostrarContrasenia.setImageDrawable(getResources().getDrawable(R.drawable.ic_view_password_active));
                }
            }
        });

        setearCredenciales();
        setupFonts();
    }

    public void setearCredenciales(){
        SharedPreferences spInicioSesion = getSharedPreferences("inicioSesion", Context.MODE_PRIVATE);
        // The email field is always filled from storage, even when a login starts straight away.
        eTCorreo.setText(Usuario.getCorreoElectronicoSharedP(this));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Uses the password passed by the caller together with the stored email, not any email
            // passed in.
            if (extras.getBoolean("iniciarSesion", false)) {
                eTContrasenia.setText(extras.getString("password", ""));
                mostrarLoading(true);
                wsIniciarSesion(eTCorreo.getText().toString(), eTContrasenia.getText().toString());
            } else if (extras.getBoolean("tokenCaducado", true)) {
                mostrarLoading(true);
                wsIniciarSesion(Usuario.getCorreoElectronicoSharedP(this), Usuario.getContraseniaSharedP(this));
            } else {
                // Reached only when tokenCaducado is present and false.
                mostrarLoading(false);
            }
        } else if (!spInicioSesion.getString("correoElectronico", "").equals("") &&
                !spInicioSesion.getString("refreshToken", "").equals("")) {
            apiMetodos.wsLoginRefreshToken(
                    "refresh_token",
                    spInicioSesion.getString("correoElectronico", ""),
                    spInicioSesion.getString("refreshToken", ""),
                    new ApiMetodos.GetDataUsuarioCallback() {
                        @Override
                        public void getResponse(Response<Usuario> response) {
                            if (response.code() == 200) {
                                Usuario usuario = response.body();
                                guardarDatosDelUsuario(usuario);
                            } else {
                                // Any non-200 falls back to a password login with the stored
                                // credentials, and the loading view stays up throughout.
                                wsIniciarSesion(Usuario.getCorreoElectronicoSharedP(LoginActivity.this), Usuario.getContraseniaSharedP(LoginActivity.this));
                            }
                        }
                    });

        } else {
            // This is the only path that shows the form without a request and the only one that
            // checks location permission.
            mostrarLoading(false);
            pedirPermisosDeGeolocalizacion();
        }
    }

    private void wsIniciarSesion(String correo, String contrasenia) {
        // Callers such as setearCredenciales already show the loading view, but the login button
        // does not, so the call is repeated here.
        mostrarLoading(true);
        apiMetodos.wsLogin(
                "password",
                correo,
                contrasenia,
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                getDeviceName(),
                "Android",
                Build.VERSION.RELEASE,
                new LatLng(0, 0),
                new ApiMetodos.GetDataUsuarioCallback() {
                    @Override
                    public void getResponse(Response<Usuario> response) {
                        if (response.code() == 200) {
                            // Credentials are stored only after a 200, so a failed attempt never
                            // replaces the pair used for later automatic logins.
                            Usuario.setCorreoElectronicoSharedP(correo, LoginActivity.this);
                            Usuario.setContraseniaSharedP(contrasenia, LoginActivity.this);
                            Usuario usuario = response.body();
                            guardarDatosDelUsuario(usuario);
                        } else {
                            // A failed login only hides the loading view. No message is shown.
                            mostrarLoading(false);
                        }
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results to the Facebook callback manager so the LoginButton flow can finish.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. Example: manufacturer "Google" and model "Pixel 7" give
        // "Google Pixel 7". Manufacturer "samsung" and model "SM-G991B" give "Samsung SM-G991B".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Upper-cases the first letter at the start and after each whitespace character, and leaves
     * every other character as it is. Non-letters do not use up the capitalisation: "1plus one"
     * becomes "1Plus One". A null or empty input is returned unchanged.
     */
    private static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    public void goToRecuperarCuentaFragment(){
        Intent i = new Intent(this, RecuperarCuentaActivity.class);
        startActivity(i);
        // Finishing means the user leaves the recovery screen without coming back here.
        finish();
    }

    /**
     * Al iniciar sesión, se guardan todos los datos necesarios en el SharedPreferences del usuario
     * activo.
     *
     * @param usuario
     */
    public void guardarDatosDelUsuario(Usuario usuario) {
        SharedPreferences spUsuario = getSharedPreferences("usuario", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUsuario = spUsuario.edit();
        editorUsuario.putString("nombre", usuario.getNombre());
        editorUsuario.putString("apellidoPaterno", usuario.getApellidoPaterno());
        editorUsuario.putString("apellidoMaterno", usuario.getApellidoMaterno());
        editorUsuario.putString("accessToken", usuario.getAccessToken());
        editorUsuario.putString("refreshToken", usuario.getRefreshToken());
        editorUsuario.putString("fechaUltimoAcceso", usuario.getFechaUltimoAcceso());
        editorUsuario.putBoolean("usuarioInvitado", usuario.isUsuarioInvitado());
        editorUsuario.putString("codigoReferencia", usuario.getCodigoDeReferencia());
        // idGenero must be a decimal integer string. Anything else makes parseInt throw here,
        // before any routing happens.
        editorUsuario.putInt("idGenero", Integer.parseInt(usuario.getIdGenero()));
        editorUsuario.putString("fechaNacimiento", usuario.getFechaNacimiento());
        editorUsuario.putBoolean("activo", usuario.isActivo());
        editorUsuario.putBoolean("isContraseniaTemporal", usuario.isPasswordTemporal());
        editorUsuario.putString("telefono", usuario.getTelefono());
        editorUsuario.putBoolean("notificacionesPush", usuario.isNotificacionesPush());
        editorUsuario.putString("colorTextoTarjeta", usuario.getColorTextoTarjeta());
        editorUsuario.putString("colorLeyendaMembresia", usuario.getColorLeyendaMembresia());
        editorUsuario.putString("colorLeyendaVigencia", usuario.getColorLeyendaVigencia());
        editorUsuario.putString("colorTextoMembresia", usuario.getColorTextoMembresia());
        editorUsuario.putString("colorVigencia", usuario.getColorVigencia());
        editorUsuario.putBoolean("mostrarFotoPerfil", usuario.isMostrarFotoPerfil());
        editorUsuario.putInt("cliente_Id", usuario.getCliente_Id());
        editorUsuario.putInt("tipoTarjeta_Id", usuario.getTipoTarjeta_Id());
        // Latitude and longitude are reset to "0" at every login.
        editorUsuario.putString("latitud", "0");
        editorUsuario.putString("longitud","0");
        editorUsuario.apply();
        editorUsuario.commit();

        SharedPreferences spInicioSesion = getSharedPreferences("inicioSesion", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorInicioSesion = spInicioSesion.edit();
        // This is the token that setearCredenciales checks at the next start to try a token login.
        editorInicioSesion.putString("refreshToken", usuario.getRefreshToken());
        editorInicioSesion.apply();
        editorInicioSesion.commit();

        // An inactive account always goes to activation, even with a temporary password. An active
        // one goes to password change if its password is temporary, otherwise to the main screen.
        if (usuario.isActivo()) {
            if (usuario.isPasswordTemporal()) {
                goToCambiarContraseniaActivity();
            } else {
                goToMainActivity(usuario.isUsuarioInvitado());
            }
        } else {
            //Ir a Activar cuenta
            goToActivarCuenta();
        }
    }


    public void goToCambiarContraseniaActivity() {
        Intent i = new Intent(this, CambiarContraseniaActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        //No hace nada
    }

    public void goToMainActivity(boolean showInvitado) {
        Intent i = new Intent(this, MainActivity.class);
        // The guest flag is passed under the key held in the show_renueva_membresia string
        // resource.
        i.putExtra(getResources().getString(R.string.show_renueva_membresia), showInvitado);
        startActivity(i);
        finish();
    }

    public void goToActivarCuenta(){
        // Only this route hides the loading view before leaving; the other routes leave it as it
        // was.
        mostrarLoading(false);
        Intent i = new Intent(this, ActivarCuentaActivity.class);
        startActivity(i);
        finish();
    }

    public void mostrarLoading(boolean mostrar){
        if (mostrar){
            viewLoading.setVisibility(View.VISIBLE);
        }else {
            viewLoading.setVisibility(View.GONE);
        }
    }

    public void pedirPermisosDeGeolocalizacion(){
        // The dialog appears only when both fine and coarse location are denied. No permission is
        // requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            mostrarDialogFuncionalidadLimitada();
        }
    }

    public void mostrarDialogFuncionalidadLimitada(){
        FuncionalidadLimitadaDialog funcionalidadLimitadaDialog = new FuncionalidadLimitadaDialog(LoginActivity.this);
        funcionalidadLimitadaDialog.show(getSupportFragmentManager(), "funcionalidadLimitadaDialog");
    }

    public void setupFonts() {
        // Uses the Montserrat Regular face in bold for the forgot-password link.
        tVOlvideMiContra.setTypeface(Utils.getFontMontserratRegular(this), Typeface.BOLD);
    }
}
