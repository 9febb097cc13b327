/*
 * Shows and edits the signed-in user's profile: names, birth date, gender, photo, email and phone,
 * plus an address view and a header. onCreate finds the views and wires the listeners. It then
 * fills the screen from the "usuario" and "inicioSesion" SharedPreferences and loads the gender
 * options from the server. Each section's "Editar"/"Guardar" label also records that section's
 * mode. Saving validates both sections, then editarUsuario fetches the current profile and
 * wsEditUser sends the edited values together with the fetched address and fiscal fields. The
 * photo file, gender id and birth date are kept in fields that the save reads later.
 */
package com.telmelio.continental.menuPrincipal.perfil.ajustes.miInformacion;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.telmelio.continental.R;
import com.telmelio.continental.customViews.DireccionUsuarioItemLayout;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.DosOpciones001Dialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.menuPrincipal.perfil.ContactanosActivity;
import com.telmelio.continental.menuPrincipal.perfil.configuracion.CambiarContraseniaActivity;
import com.telmelio.continental.models.Genero;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.services.ApiClient;
import com.telmelio.continental.services.ApiInterface;
import com.telmelio.continental.services.ApiMetodos;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

public class MiInformacionActivity extends AppCompatActivity {

    private RelativeLayout relLayEncabezado;
    private LinearLayout linLayViewDireccion;
    private EncabezadoView encabezadoView;

    private ImageView iVCamara;
    private ImageView iVFoto;
    private ImageView iVFotoDefault;
    private TextView tVMsjPersonal;
    private TextView tVMsjContacto;

    private EditText eTCorreoElectronico;
    private EditText eTNumeroTelefono;
    private EditText eTNombre;
    private EditText eTApellidoPaterno;
    private EditText eTApellidoMaterno;
    private EditText eTCodigoTelefono;

    private TextView tVFechaDeNacimiento;
    private TextView tVEditarGuardarInfoPersonal;
    private TextView tVEditarGuardarInfoContacto;

    private LinearLayout linLayFoto;
    private LinearLayout linLayNombres;
    private LinearLayout linLayFechaNacimiento;

    private ImageView iVEditarContrasenia;
    private ImageView iVFemenino;
    private ImageView iVMasculino;
    private CardView cVGeneroF;
    private CardView cVGeneroM;
    private TextView tVMsjF;
    private TextView tVMsjM;
    private RadioGroup rGGeneros;
    private View viewPersonal;
    private View viewContacto;

    /**
     * Request code passed to startActivityForResult in tomarFoto.
     */
    private int PICK_IMAGE = 100;
    /**
     * Set only by seleccionarGenero, from a numeric string resource, and sent as the gender on
     * save.
     */
    private int idGeneroSeleccionado;
    /**
     * fileFoto stays null until onActivityResult gets an image, and it is passed to wsEditUser as
     * it is. fileFinalFoto is never assigned here.
     */
    private File fileFoto, fileFinalFoto;
    private ApiInterface apiInterface;
    /**
     * Static so that mostrarLoading can reach it without an instance. It holds the view of
     * whichever instance ran onCreate last, and is null before any onCreate.
     */
    private static View viewLoading;
    private ApiMetodos apiMetodos;

    private List<Genero> listGeneros;
    private DatePickerDialog.OnDateSetListener mDateSetListener;

    /**
     * Created in setupViewDireccion; its view is added into linLayViewDireccion.
     */
    private DireccionUsuarioItemLayout direccion;
    /**
     * Holds the birth date as year-month-day. It is loaded from preferences in setupInformacion
     * and replaced by the picker listener, e.g. "1990-03-05".
     */
    private String fechaSeleccionadaConFormato;
    /**
     * These instance fields are read when the activity object is constructed, so the date picker
     * always opens on the date the screen was created. MONTH is zero-based, as DatePickerDialog
     * expects.
     */
    public final Calendar c = Calendar.getInstance();
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);

    private TextView tVNombre;
    private TextView tVApellidoPaterno;
    private TextView tVMsjDireccion;
    /**
     * Used to zero-pad single-digit day and month values in the picker listener.
     */
    private static final String CERO = "0";
    private static final String BARRA = "/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_informacion);

        // Both the Retrofit interface and the ApiMetodos helper are created here. The save and
        // profile calls build their own ApiMetodos instead.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        // Must be assigned before anything calls the static mostrarLoading, which dereferences it.
        viewLoading = findViewById(R.id.viewLoading);

        apiMetodos = new ApiMetodos(this);

        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        linLayViewDireccion = findViewById(R.id.linLayViewDireccion);
        tVNombre = findViewById(R.id.tVNombre);
        tVApellidoPaterno = findViewById(R.id.tVApellidoPaterno);

        linLayNombres = findViewById(R.id.linLayNombres);


        iVFotoDefault = findViewById(R.id.iVFotoDefault);
        tVEditarGuardarInfoContacto = findViewById(R.id.tVEditarGuardarInfoContacto);
        eTCodigoTelefono = findViewById(R.id.eTCodigoTelefono);
        eTNumeroTelefono = findViewById(R.id.eTNumeroTelefono);
        iVEditarContrasenia = findViewById(R.id.iVEditarContrasenia);
        tVEditarGuardarInfoPersonal = findViewById(R.id.tVEditarGuardarInfoPersonal);


        cVGeneroF = findViewById(R.id.cVGeneroF);
        cVGeneroM = findViewById(R.id.cVGeneroM);

        tVMsjF = findViewById(R.id.tVMsjF);
        tVMsjM = findViewById(R.id.tVMsjM);

        iVFemenino = findViewById(R.id.iVFemenino);
        iVMasculino = findViewById(R.id.iVMasculino);

        tVMsjContacto = findViewById(R.id.tVMsjContacto);

        viewPersonal = findViewById(R.id.viewPersonal);
        viewContacto = findViewById(R.id.viewContacto);

        tVFechaDeNacimiento = findViewById(R.id.tVFechaDeNacimiento);

        iVFoto = findViewById(R.id.iVFoto);
        iVCamara = findViewById(R.id.iVCamara);

        linLayFoto = findViewById(R.id.linLayFoto);

        tVMsjPersonal = findViewById(R.id.tVMsjPersonal);

        linLayFechaNacimiento = findViewById(R.id.linLayFechaNacimiento);

        rGGeneros = findViewById(R.id.rGGeneros);

        eTNombre = findViewById(R.id.eTNombre);
        eTApellidoPaterno = findViewById(R.id.eTApellidoPaterno);
        eTApellidoMaterno = findViewById(R.id.eTApellidoMaterno);
        eTCorreoElectronico = findViewById(R.id.eTCorreoElectronico);

        tVMsjDireccion = findViewById(R.id.tVMsjDireccion);

        // Returning false leaves the touch unconsumed, so other listeners still receive it. The
        // dialog opens for each touch event delivered, whatever its action.
        linLayNombres.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showContactarACallCenterDialog();
                return false;
            }
        });
        viewPersonal.setVisibility(View.VISIBLE);
        viewContacto.setVisibility(View.VISIBLE);
        linLayViewDireccion.setVisibility(View.VISIBLE);

        linLayFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tomarFoto();
            }
        });

        cVGeneroF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seleccionarGenero(false);

            }
        });
        cVGeneroM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seleccionarGenero(true);
            }
        });

        // The label text is the only record of the section's mode. "Editar" switches to editing;
        // any other text is treated as a save.
        tVEditarGuardarInfoPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tVEditarGuardarInfoPersonal.getText().toString().equals("Editar")) {
                    tVEditarGuardarInfoPersonal.setText("Guardar");
                    habilitarDeshabilitarInfoPersonal(true);

                } else {
                    // The label is reset to "Editar" and the fields are locked before validating.
                    // On failure both are put back, so the user stays in edit mode with the errors
                    // shown.
                    tVEditarGuardarInfoPersonal.setText("Editar");
                    habilitarDeshabilitarInfoPersonal(false);
                    if (validacionInfoPersonalContacto()) {
                        // Both section buttons send the same four values. The photo, gender, birth
                        // date and phone are read from fields and views inside wsEditUser.
                        editarUsuario(eTNombre.getText().toString(), eTApellidoPaterno.getText().toString(),
                                eTApellidoMaterno.getText().toString(), eTCorreoElectronico.getText().toString());
                    } else {
                        tVEditarGuardarInfoPersonal.setText("Guardar");
                        habilitarDeshabilitarInfoPersonal(true);
                        new UnaOpcion001Dialog(MiInformacionActivity.this, "Advertencia", "Favor de verificar tus datos."
                                , getResources().getDrawable(R.drawable.ic_emoji_meh), "Aceptar", null).show(getSupportFragmentManager(), "mensajeDialog");
                    }
                }
            }
        });

        tVEditarGuardarInfoContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (tVEditarGuardarInfoContacto.getText().toString().equals("Editar")) {
                    tVEditarGuardarInfoContacto.setText("Guardar");
                    habilitarDeshabilitarInfoContacto(true);
                } else if (tVEditarGuardarInfoContacto.getText().toString().equals("Guardar")) {
                    tVEditarGuardarInfoContacto.setText("Editar");
                    habilitarDeshabilitarInfoContacto(false);
                    if (validacionInfoPersonalContacto()) {
                        editarUsuario(eTNombre.getText().toString(), eTApellidoPaterno.getText().toString(),
                                eTApellidoMaterno.getText().toString(), eTCorreoElectronico.getText().toString());
                    } else {
                        tVEditarGuardarInfoContacto.setText("Guardar");
                        habilitarDeshabilitarInfoContacto(true);

                        new UnaOpcion001Dialog(MiInformacionActivity.this, "Advertencia", "Favor de verificar tus datos."
                                , getResources().getDrawable(R.drawable.ic_emoji_meh), "Aceptar", null).show(getSupportFragmentManager(), "mensajeDialog");

                    }


                }

            }
        });
        iVEditarContrasenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MiInformacionActivity.this, CambiarContraseniaActivity.class);
                startActivity(intent);
            }
        });

        // Both sections start locked. The later setup calls fill in values and build the dynamic
        // views after the listeners exist.
        habilitarDeshabilitarInfoContacto(false);
        habilitarDeshabilitarInfoPersonal(false);
        setupGenero();
        setupActBtnFechaNac();
        setupInformacion();
        // Asynchronous: the radio buttons appear only when the server responds.
        wsGetGeneros();
        setupViewDireccion();
        setupEncabezadoView();
    }

    public void showContactarACallCenterDialog() {
        DosOpciones001Dialog uOpcDialog = new DosOpciones001Dialog(MiInformacionActivity.this, "No es posible editar tu nombre", "Contacta a call center para realizar el cambio de nombre", getResources().getDrawable(R.drawable.ic_atencion), "Contactar", "Cancelar", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MiInformacionActivity.this, ContactanosActivity.class);
                startActivity(intent);
                // Finishing this screen means returning from the contact screen skips it.
                MiInformacionActivity.this.finish();
            }
        }, null);

        uOpcDialog.show(getSupportFragmentManager(), "contactar");
    }

    public void setupViewDireccion() {
        direccion = new DireccionUsuarioItemLayout(MiInformacionActivity.this);
        linLayViewDireccion.addView(direccion.getView());

    }

    /**
     * The three name EditTexts are always disabled, whatever the flag. Names can only change
     * through the call-center dialog, opened by touching the name area or clicking the name views.
     */
    public void habilitarDeshabilitarInfoPersonal(boolean hayHabilitarDeshabilitar) {

        eTNombre.setEnabled(false);
        eTApellidoPaterno.setEnabled(false);
        eTApellidoMaterno.setEnabled(false);
        tVNombre.setEnabled(hayHabilitarDeshabilitar);
        tVApellidoPaterno.setEnabled(hayHabilitarDeshabilitar);

        linLayFechaNacimiento.setEnabled(hayHabilitarDeshabilitar);
        cVGeneroM.setEnabled(hayHabilitarDeshabilitar);
        cVGeneroF.setEnabled(hayHabilitarDeshabilitar);
        iVEditarContrasenia.setEnabled(hayHabilitarDeshabilitar);
        linLayFoto.setEnabled(hayHabilitarDeshabilitar);
        linLayNombres.setEnabled(hayHabilitarDeshabilitar);

    }

    /**
     * Email stays read-only in both modes. Only the phone code and number follow the flag.
     */
    public void habilitarDeshabilitarInfoContacto(boolean hayHabilitarDeshabilitar) {
        eTCorreoElectronico.setEnabled(false);
        eTCodigoTelefono.setEnabled(hayHabilitarDeshabilitar);
        eTNumeroTelefono.setEnabled(hayHabilitarDeshabilitar);
    }


    /**
     * Any stored id other than the male resource value, including the default 0 when no id was
     * saved, selects the female card.
     */
    public void setupGenero() {
        SharedPreferences prefFamili = getSharedPreferences("usuario", Context.MODE_PRIVATE);
        int idGeneroP = prefFamili.getInt("idGenero", 0);
        if (idGeneroP == Integer.parseInt(getResources().getString(R.string.idGeneroMasculino))) {
            seleccionarGenero(true);
        } else {
            seleccionarGenero(false);
        }
    }

    public void tomarFoto() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        } else {
            Intent gallery = new Intent();
            gallery.setType("image/*");
            gallery.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(gallery, "Select Picture"), PICK_IMAGE);
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser usually returns a null Intent, so nothing changes. requestCode and
        // resultCode are not checked.
        if (data == null) {
            return;
        }
        try {
            // The picked image is shown at once. It is then copied into MediaStore by getImageUri,
            // and that copy's file path becomes fileFoto for the next save. An IOException while
            // decoding leaves fileFoto unchanged.
            Uri imageUri = data.getData();
            Bitmap bitmapFoto = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            iVFoto.setImageBitmap(bitmapFoto);
            Uri tempUri = getImageUri(getApplicationContext(), bitmapFoto);
            File finalFile = new File(getRealPathFromURI(tempUri));
            fileFoto = finalFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes the query returns a cursor with at least one row and a DATA column. A null cursor
     * throws a NullPointerException here.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * MediaStore.Images.Media.insertImage stores the bitmap in the shared image collection and
     * returns its content URI as a string. Each call adds a new entry titled "Title".
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = android.provider.MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    private void setupActBtnFechaNac() {
        linLayFechaNacimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDateSetListener is read when the dialog is built, after setupActBtnFechaNac has
                // assigned it. The transparent window background lets the Holo dialog theme show
                // without the default frame.
                DatePickerDialog dialog = new DatePickerDialog(MiInformacionActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, mDateSetListener, anio, mes, dia);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.show();

            }
        });

        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based. Example: picking 5 March 1990 arrives as
                // (1990, 2, 5), becomes month 3, and yields "1990-03-05" for the server and
                // "05/03/1990" on screen.
                month = month + 1;
                String diaMostrar;
                String mesMostrar;
                if (day < 10) {
                    diaMostrar = CERO + day;
                } else {
                    diaMostrar = day + "";
                }
                if (month < 10) {
                    mesMostrar = CERO + month;
                } else {
                    mesMostrar = month + "";
                }
                fechaSeleccionadaConFormato = year + "-" + mesMostrar + "-" + diaMostrar;
                String fecha = diaMostrar + BARRA + mesMostrar + "/" + year;
                tVFechaDeNacimiento.setText(fecha);
            }

        };
    }

    public void setupInformacion() {
        SharedPreferences prefs = getSharedPreferences("usuario", Context.MODE_PRIVATE);
        SharedPreferences prefs2 = getSharedPreferences("inicioSesion", Context.MODE_PRIVATE);
        TextInputLayout txtInpLayNombres = findViewById(R.id.txtInpLayNombres);

        tVNombre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactarACallCenterDialog();
            }
        });

        tVApellidoPaterno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactarACallCenterDialog();
            }
        });

        // Only the maternal surname's EditText gets a click listener. For the first name and
        // paternal surname, the TextViews carry it.
        eTApellidoMaterno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactarACallCenterDialog();
            }
        });

        eTNombre.setText(prefs.getString("nombre", ""));
        eTApellidoPaterno.setText(prefs.getString("apellidoPaterno", ""));
        eTApellidoMaterno.setText(prefs.getString("apellidoMaterno", ""));
        tVNombre.setText(prefs.getString("nombre", ""));
        tVApellidoPaterno.setText(prefs.getString("apellidoPaterno", ""));
        eTApellidoMaterno.setText(prefs.getString("apellidoMaterno", ""));
        eTCorreoElectronico.setText(prefs2.getString("correoElectronico", ""));
        fechaSeleccionadaConFormato = prefs.getString("fechaNacimiento", "");
        // A throwaway Usuario is used only to split the stored phone string into country code and
        // local number through its getters.
        Usuario usuario = new Usuario();
        usuario.setTelefono(prefs.getString("telefono", ""));

        eTCodigoTelefono.setText(usuario.getCodigoDePaisTelefono());
        eTNumeroTelefono.setText(usuario.getTelefonoSinCodigoDePais());

        // A stored value must have at least 10 characters, or substring throws. Example:
        // "1990-03-05T00:00:00" is shown as "1990/03/05".
        if (fechaSeleccionadaConFormato.equals(""))
            tVFechaDeNacimiento.setText("00/00/0000");
        else
            tVFechaDeNacimiento.setText(fechaSeleccionadaConFormato.substring(0, 10).replace("-", "/"));

        // An empty or missing "foto" value shows the default image. Any other value is handed to
        // Picasso as the image source.
        if (!prefs.getString("foto", "").equals("")) {
            iVFotoDefault.setVisibility(View.GONE);
            iVFoto.setVisibility(View.VISIBLE);
            try {
                Picasso.get()
                        .load(prefs.getString("foto", ""))
                        .into(iVFoto);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            iVFotoDefault.setVisibility(View.VISIBLE);
            iVFoto.setVisibility(View.GONE);
        }

    }

    /**
     * Clears every error first, then checks each field without stopping early, so all failing
     * fields get messages in one pass. Returns false if any check fails.
     */
    public boolean validacionInfoPersonalContacto() {
        boolean validacionExitosa = true;
        eTCodigoTelefono.setError(null);
        eTNumeroTelefono.setError(null);
        eTCorreoElectronico.setError(null);
        eTNombre.setError(null);
        eTApellidoPaterno.setError(null);
        eTApellidoMaterno.setError(null);

        if (eTNombre.getText().toString().equals("")) {
            validacionExitosa = false;
            eTNombre.setError("Ingresa tus datos");
        }
        // Only one surname is needed. The error is set on both only when both are blank after
        // trimming.
        if (eTApellidoPaterno.getText().toString().trim().length() == 0 && eTApellidoMaterno.getText().toString().trim().length() == 0) {
            validacionExitosa = false;
            eTApellidoPaterno.setError("Ingresa tus datos");
            eTApellidoMaterno.setError("Ingresa tus datos");

        }

        if (eTCorreoElectronico.getText().toString().equals("")) {
            validacionExitosa = false;
            eTCorreoElectronico.setError("Ingresa tus datos");
        } else {

            Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            Matcher mather = pattern.matcher(eTCorreoElectronico.getText().toString());
            if (!mather.find()) {
                validacionExitosa = false;
                eTCorreoElectronico.setError("El correo electrónico no es valido");
            }

        }
        // The phone is optional, but code and number must be given together
        if (!eTCodigoTelefono.getText().toString().equals("") || !eTNumeroTelefono.getText().toString().equals("")) {
            // Reached only when at least one is filled, so exactly one of the two inner checks
            // fails. Example: code "52" with an empty number flags only the number.
            if (eTCodigoTelefono.getText().toString().equals("") || eTNumeroTelefono.getText().toString().equals("")) {
                if (eTCodigoTelefono.getText().toString().equals("")) {
                    validacionExitosa = false;
                    eTCodigoTelefono.setError("Ingresa el código del país");
                }
                if (eTNumeroTelefono.getText().toString().equals("")) {
                    validacionExitosa = false;
                    eTNumeroTelefono.setError("Ingresa el teléfono");
                }
            }
        }

        return validacionExitosa;
    }


    /**
     * The phone is sent as the code and number joined, e.g. "52" and "5512345678" give
     * "525512345678". All address and fiscal fields are copied from the profile fetched by
     * editarUsuario, so they are resent unchanged.
     */
    public void wsEditUser(String nombre, String apellidoP, String apellidoM, String correoElectronico, Usuario usuario) {
        new ApiMetodos(this).wsEditUser(nombre, apellidoP, apellidoM, correoElectronico,
                fileFoto, idGeneroSeleccionado, fechaSeleccionadaConFormato, eTCodigoTelefono.getText().toString() + eTNumeroTelefono.getText().toString(),
                usuario.getFiscalRFC(), usuario.getFiscalCalle(), usuario.getFiscalNumeroExterior(), usuario.getFiscalNumeroInterior(), usuario.getFiscalCodigoPostal_Id(),
                usuario.getFiscalMunicipio_Id(), usuario.getFiscalEstado_Id(), usuario.getFiscalPais_Id(), usuario.getFiscalNombre(), usuario.getCodigoPostal_Id(),
                usuario.getMunicipio_Id(), usuario.getEstado_Id(), usuario.getPais_Id(), usuario.getCalle(), usuario.getNumeroInterior(),
                usuario.getNumeroExterior(), usuario.getColonia(), new ApiMetodos.GetDataStringCallback() {
                    @Override
                    public void getResponse(Response<String> response) {
                        // Only a 200 response updates preferences and shows the confirmation. Any
                        // other response is dropped without a message.
                        if (response.code() == 200) {
                            SharedPreferences sharedPrefsUser = getSharedPreferences("usuario", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorUser = sharedPrefsUser.edit();

                            // Stores the photo value from the profile fetched before the save, not
                            // from this response. The name, phone and date preferences are not
                            // rewritten here.
                            editorUser.putString("foto", usuario.getFoto());

                            editorUser.apply();
                            editorUser.commit();

                            new UnaOpcion001Dialog(MiInformacionActivity.this, "", "Datos guardados"
                                    , getResources().getDrawable(R.drawable.ic_emoji_guinio), "Finalizar", null).show(getSupportFragmentManager(), "hecho");
                        }

                    }
                });
    }


    /**
     * Fetches the current profile first, so that wsEditUser can resend the fields this screen does
     * not edit. Without a 200 there is no profile to resend, so nothing is saved.
     */
    public void editarUsuario(String nombre, String apP, String apM, String correo) {
        new ApiMetodos(this).wsGetPerfil(new ApiMetodos.GetDataUsuarioCallback() {
            @Override
            public void getResponse(Response<Usuario> response) {
                if (response.code() == 200 && response.body() != null) {
                    wsEditUser(nombre, apP, apM, correo, response.body());
                }
            }
        });
    }

    /**
     * Adds one RadioButton per gender returned, using the gender id as the view id.
     */
    public void wsGetGeneros() {
        SharedPreferences prefs = getSharedPreferences("usuario", Context.MODE_PRIVATE);
        apiMetodos.wsGenero(new ApiMetodos.GetDataGeneroList() {
            @Override
            public void getResponse(Response<List<Genero>> response) {
                if (response.code() == 200) {
                    listGeneros = response.body();
                    for (int i = 0; i < listGeneros.size(); i++) {
                        RadioButton radioButton = new RadioButton(MiInformacionActivity.this);
                        radioButton.setText(listGeneros.get(i).getGenero());
                        radioButton.setId(listGeneros.get(i).getId_Genero());
                        rGGeneros.addView(radioButton);
                        // With no stored id (0), every button is checked as it is added. The
                        // RadioGroup keeps only one checked, so the last one added wins. Otherwise
                        // only the button whose id matches the stored id is checked.
                        if (prefs.getInt("idGenero", 0) == 0) {
                            radioButton.setChecked(true);
                        }

                        if (listGeneros.get(i).getId_Genero() == prefs.getInt("idGenero", 0)) {
                            radioButton.setChecked(true);
                        }
                    }
                }
            }
        });
    }


    /**
     * Resets both cards to the inactive color and no background, then highlights one. This keeps
     * exactly one card highlighted and idGeneroSeleccionado in step with it.
     */
    public void seleccionarGenero(boolean isMasculino) {
        iVMasculino.setColorFilter(Color.parseColor("#999999"));
        iVFemenino.setColorFilter(Color.parseColor("#999999"));
        tVMsjF.setTextColor(Color.parseColor("#999999"));
        tVMsjM.setTextColor(Color.parseColor("#999999"));
        cVGeneroM.setBackground(null);
        cVGeneroF.setBackground(null);
        if (isMasculino) {
            idGeneroSeleccionado = Integer.parseInt(getResources().getString(R.string.idGeneroMasculino));
            iVMasculino.setColorFilter(getResources().getColor(R.color.colorBlanco));
            tVMsjM.setTextColor(getResources().getColor(R.color.colorBlanco));
            cVGeneroM.setBackground(getResources().getDrawable(R.drawable.background_button_gradient_001));
        } else {
            idGeneroSeleccionado = Integer.parseInt(getResources().getString(R.string.idGeneroFemenino));
            iVFemenino.setColorFilter(getResources().getColor(R.color.colorBlanco));
            tVMsjF.setTextColor(getResources().getColor(R.color.colorBlanco));
            cVGeneroF.setBackground(getResources().getDrawable(R.drawable.background_button_gradient_001));
        }
    }


    /**
     * Static access through viewLoading, so it shows or hides the loading view of the latest
     * created instance and throws if no instance has run onCreate.
     */
    public static void mostrarLoading(boolean mostrar) {
        if (mostrar)
            viewLoading.setVisibility(View.VISIBLE);
        else
            viewLoading.setVisibility(View.GONE);
    }


    public void setupEncabezadoView() {
        // The header's click listener closes this screen, returning to the previous one.
        encabezadoView = new EncabezadoView(MiInformacionActivity.this, "Mi información", true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiInformacionActivity.this.finish();
            }
        });
        relLayEncabezado.addView(encabezadoView.getView());

    }

}
