/*
 * Lets a user report that a promotion code was not honoured, sending a phone number, a description
 * and a photo of the ticket. The attach row and the photo dialog both launch the camera to a fixed
 * file on external storage. onActivityResult then points finalFile at that file and shows a
 * downscaled preview. The send button checks the two text fields, then either asks for a photo
 * while finalFile is still null or calls wsAddIncidente. That call uploads everything with ids
 * taken from the launching intent's extras and shows the server reply in a dialog.
 */
package com.telmelio.continental.menuPrincipal.generarCodigoPromocion;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.dialogs.DosOpciones001Dialog;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;
import com.telmelio.continental.menuPrincipal.perfil.ContactanosActivity;
import com.telmelio.continental.services.ApiMetodos;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ProblemaConLaPromocionActivity extends AppCompatActivity {
    private EncabezadoView encabezadoView;
    private RelativeLayout relLayEncabezado;
    private TextView tVMsjContactanos;
    private View viewLoading;
    private EditText eTMensaje, eTTel;
    private TextView tvNumeroCaracteres;
    private ImageView iVFotografiaTicket;
    private LinearLayout linLayAdjuntarFotoTicket;
    private Button btnEnviar;
    /**
     * Kept as a field so the Aceptar handler, built inside the dialog's own constructor call, can
     * reach the dialog and dismiss it.
     */
    private DosOpciones001Dialog dialogAddFoto;

    //metodo para fotografia
    private int CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE = 1777;
    /**
     * Stays null until the camera returns a photo.
     */
    private File finalFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problema_con_la_promocion);

        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        tVMsjContactanos = findViewById(R.id.tVMsjContactanos);
        viewLoading = findViewById(R.id.viewLoading);
        eTMensaje = findViewById(R.id.eTMensajeProblemaConLaPromoAct);
        tvNumeroCaracteres = findViewById(R.id.tvNumeroCaracteres);
        iVFotografiaTicket = findViewById(R.id.iVFotografiaTicket);
        btnEnviar = findViewById(R.id.btnEnviarProblemaConLaPromoAct);
        eTTel = findViewById(R.id.eTTelefonoProblemaConLaPromoAct);
        linLayAdjuntarFotoTicket = findViewById(R.id.linLayFotoTicketProblemaConLaPromoAct);

        // Html.fromHtml renders the u tag, so only "contáctanos" is underlined, but the click
        // listener below covers the whole TextView.
        tVMsjContactanos.setText(Html.fromHtml("Es necesario contar con estos requisitos, cualquier duda <u>contáctanos</u> y con gusto te atenderemos."));
        tVMsjContactanos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToContactanos();
            }
        });

        // The filter caps the message at 400 characters; the 400 in the counter text must stay in
        // step with it.
        eTMensaje.setFilters(new InputFilter[] {new InputFilter.LengthFilter(400)});
        eTMensaje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs after each edit with the full new text, e.g. 12 typed characters show "12 /
                // 400". Until the first edit the counter keeps the text the layout gives it.
                tvNumeroCaracteres.setText(charSequence.length()+" / "+400);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first removes error marks left by a previous tap once the field has
                // been filled.
                eTTel.setError(null);
                eTMensaje.setError(null);
                boolean datosCorrectos = true;
                // Both checks always run, so an empty phone and an empty message are flagged
                // together. Only an exactly empty string fails; spaces alone pass.
                if(eTTel.getText().toString().equals("")) {
                    datosCorrectos = false;
                    eTTel.setError("Ingresa el teléfono");
                }
                if(eTMensaje.getText().toString().equals("")) {
                    datosCorrectos = false;
                    eTMensaje.setError("Describe el problema");
                }

                if(datosCorrectos) {
                    // Nothing is sent without a photo; Aceptar leads into the camera flow, and the
                    // user presses send again after the photo returns.
                    if(finalFile == null) {
                        dialogAddFoto = new DosOpciones001Dialog(ProblemaConLaPromocionActivity.this, "Aviso", "Es necesario adjuntar\nfotografía del ticket", null, "Aceptar", "Cancelar", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogAddFoto.dismissAllowingStateLoss();
                                // If either permission is missing, both are requested with code
                                // 1000 and the camera is not opened on this tap.
                                if (ActivityCompat.checkSelfPermission(ProblemaConLaPromocionActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(ProblemaConLaPromocionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ProblemaConLaPromocionActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                                } else {
                                    // A VmPolicy built with no detections replaces the current VM
                                    // policy, including the check that throws when a file Uri like
                                    // the one below is passed out in an intent.
                                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                    StrictMode.setVmPolicy(builder.build());
                                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The camera saves the full-size photo to this path instead of
                                    // returning a thumbnail. onActivityResult rebuilds the same
                                    // path, so the two strings must match. Each capture overwrites
                                    // the previous image.jpg.
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg")));
                                    startActivityForResult(takePictureIntent, CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE);
                                }
                            }
                        }, null);
                        dialogAddFoto.show(getSupportFragmentManager(), "dialog");
                    } else {
                        wsAddIncidente();
                    }
                }
            }
        });

        linLayAdjuntarFotoTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same permission and camera steps as the photo dialog's Aceptar handler; change
                // both together.
                if (ActivityCompat.checkSelfPermission(ProblemaConLaPromocionActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(ProblemaConLaPromocionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ProblemaConLaPromocionActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                } else {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg")));
                    startActivityForResult(takePictureIntent, CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE);
                }
            }
        });


        // Starts with the loading overlay hidden, whatever its visibility in the layout.
        mostrarLoading(false);
        setupEncabezadoView();
    }

    /**
     * Only forwards to the superclass, so granting permissions does not open the camera; the user
     * taps again to take the photo.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * wsAddIncidente shows the overlay before the request and hides it when the callback runs.
     */
    public void mostrarLoading(boolean mostrar) {
        if(mostrar) {
            viewLoading.setVisibility(View.VISIBLE);
        } else {
            viewLoading.setVisibility(View.GONE);
        }
    }

    /**
     * The launching intent must carry extras with CodigoPromocion, idPromocionesSucursal and
     * idPromocion. Through string concatenation, a missing string key is sent as the text "null"
     * and a missing int key as "0".
     */
    public void wsAddIncidente() {
        mostrarLoading(true);
        ApiMetodos apiMetodos = new ApiMetodos(this);
        // The fourth argument is a fixed description of the problem type, and every value is sent
        // as a string. finalFile is non-null here because the send button calls this only after a
        // photo was taken.
        apiMetodos.wsAddIncidente(finalFile, ""+eTTel.getText().toString(), ""+eTMensaje.getText().toString(), "No me hicieron válido el descuento", ""+getIntent().getExtras().getString("CodigoPromocion"), ""+getIntent().getExtras().getInt("idPromocionesSucursal"), ""+getIntent().getExtras().getInt("idPromocion"), new ApiMetodos.GetDataStringCallback() {
            @Override
            public void getResponse(Response<String> response) {

                // Any status other than 200, including other 2xx codes, takes the error path.
                if(response.code() != 200) {
                    try {
                        // The error body is expected to be JSON with a Message field. If it is not
                        // JSON or has no Message, the exception is printed and no dialog appears,
                        // but the overlay is still hidden below.
                        String stringResponse = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(stringResponse);
                        String mensaje = jsonObject.getString("Message");
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_emoji_meh);
                        UnaOpcion001Dialog unaOpcion001Dialog = new UnaOpcion001Dialog(ProblemaConLaPromocionActivity.this, "Advertencia", mensaje, drawable, "Aceptar", null);
                        unaOpcion001Dialog.show(getSupportFragmentManager(), "advertencia");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_emoji_feliz);
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Finishing after opening MainActivity removes this screen, so back
                            // does not return to the submitted form.
                            Intent intent = new Intent(ProblemaConLaPromocionActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    };
                    new UnaOpcion001Dialog(ProblemaConLaPromocionActivity.this, "Hecho!!!", "Recibimos tus comentarios,\nen breve te contactaremos", drawable, "Finalizar", clickListener).show(getSupportFragmentManager(), "hecho");
                }
                // Runs on both branches and after a caught exception, so once a reply arrives the
                // overlay is hidden.
                mostrarLoading(false);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Other request codes and cancelled captures fall through with finalFile unchanged.
            if(requestCode == CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
                // The camera writes the full-size photo to the fixed EXTRA_OUTPUT path, so the
                // file is read from that path rather than from data. Once finalFile is set,
                // sending skips the photo dialog and uploads it. A cancelled camera sets nothing.
                finalFile = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                // The 100 by 500 bounds only shrink the preview; finalFile still names the
                // full-size file that is uploaded. If decoding throws, the catch below leaves
                // finalFile set without a preview.
                Bitmap bitmap = decodeSampledBitmapFromFile(finalFile.getAbsolutePath(), 100, 500);
                iVFotografiaTicket.setVisibility(View.VISIBLE);
                iVFotografiaTicket.setImageBitmap(bitmap);
            }
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes an image file at reduced size in two passes: the first reads only the dimensions,
     * the second decodes pixels with a sample size chosen from them. Example with a 3000 by 4000
     * photo and bounds 100 by 500: height 4000 exceeds 500, so inSampleSize is round(4000/500) =
     * 8. The width would then be 3000/8 = 375, still over 100, so inSampleSize becomes
     * round(3000/100) = 30.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the call returns no bitmap and only fills outWidth and
        // outHeight. If the file cannot be read these are -1, both tests below fail and
        // inSampleSize stays 1.
        BitmapFactory.decodeFile(filePath, options);

        int height = options.outHeight;
        int width = options.outWidth;
        // RGB_565 stores two bytes per pixel instead of four and drops transparency, halving the
        // preview's memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;

        if (height > reqHeight) {
            inSampleSize = Math.round((float)height / (float)reqHeight);
        }

        // The width test starts from the height-based factor, but when it passes it replaces that
        // factor rather than multiplying it, as in the example above.
        int expectedWidth = width / inSampleSize;

        if (expectedWidth > reqWidth) {
            inSampleSize = Math.round((float)width / (float)reqWidth);
        }

        options.inSampleSize = inSampleSize;


        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null if the file cannot be decoded.
        return BitmapFactory.decodeFile(filePath, options);
    }

    public void goToContactanos() {
        Intent contactanos = new Intent(this, ContactanosActivity.class);
        startActivity(contactanos);
        // Finishing drops this screen and its typed text, so going back from the contact screen
        // does not return here.
        finish();
    }

    /**
     * The header's back action closes this screen without sending anything. Its view goes into
     * relLayEncabezado, so that view must already be found, as onCreate does before calling this.
     */
    public void setupEncabezadoView() {
        encabezadoView = new EncabezadoView(ProblemaConLaPromocionActivity.this, "¿Hubo un problema?", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relLayEncabezado.addView(encabezadoView.getView());
    }
}
