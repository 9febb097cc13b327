/*
 * Shows the savings a user obtained at a branch and lets them share it as an image. Establishment,
 * branch and amount come from intent extras. The amount is replaced by the one from a promotion
 * request only when no amount extra was given. Tapping share goes through the storage permission
 * check, then saves linLayShareArea as a JPEG in external storage and offers it to other apps with
 * ACTION_SEND. Back is disabled, so the screen is left through the finish button, or it closes
 * itself when permissions are denied.
 */
package com.telmelio.continental.menuPrincipal.generarCodigoPromocion;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telmelio.continental.MainActivity;
import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.models.Promociones;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import retrofit2.Response;

public class CompartirAhorroActivity extends AppCompatActivity {
    private EncabezadoView encabezadoView;
    private RelativeLayout relLayEncabezado;
    private LinearLayout linLayCompartir;

    /**
     * Holds the path of the last saved image. The value "no" means nothing has been saved yet.
     */
    private String sharePath = "no";

    private Button btnFinalizar;

    private ImageView iVPrincipalEstablecimiento;
    private TextView tVNombreEstablecimiento, tVNombreSucursal, tVCantidad;
    private int idPromocionAplicada, idPromocion;
    private String imgEstablecimiento, nombreSucursal, nombreEstablecimiento, direccionSucursal, cantidadSucursal, promocionSucursal;

    private Promociones promociones;

    private ApiMetodos apiMetodos;


    /**
     * Request code that ties onRequestPermissionsResult to the permission requests made here.
     */
    private final int CODIGOPERMISO = 1200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compartir_ahorro);

        apiMetodos = new ApiMetodos(this);

        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        linLayCompartir = findViewById(R.id.linLayCompartirCompartirAhorro);
        btnFinalizar = findViewById(R.id.btnFinalizarCompartirAhorroAct);

        iVPrincipalEstablecimiento = findViewById(R.id.iVPrincipalEstablecimientoCompartirAhorroAct);
        tVNombreEstablecimiento = findViewById(R.id.tVNombreEstablecimientoCompartirAhorroAct);
        tVNombreSucursal = findViewById(R.id.tVNombreSucursal);
        tVCantidad = findViewById(R.id.tVCantidad);

        // getExtras() is read without a null check, so this activity expects to be started with
        // extras.
        imgEstablecimiento = getIntent().getExtras().getString("imgEstablecimiento");
        nombreSucursal = getIntent().getExtras().getString("nombreSucursal");
        nombreEstablecimiento = getIntent().getExtras().getString("nombreEstablecimiento");
        idPromocion = getIntent().getExtras().getInt("idPromocion");
        idPromocionAplicada = getIntent().getExtras().getInt("idPromocionAplicada");
        direccionSucursal = getIntent().getExtras().getString("direccionSucursal");
        // These two default to an empty string when absent. wsGetPromocion uses an empty amount to
        // decide whether to fill it from the server.
        cantidadSucursal = getIntent().getExtras().getString("cantidadSucursal","");
        promocionSucursal = getIntent().getExtras().getString("promocionSucursal","");


        tVNombreEstablecimiento.setText(nombreEstablecimiento);
        tVNombreSucursal.setText(nombreSucursal);

        tVCantidad.setText(cantidadSucursal);

        try {
            // If loading fails, Picasso shows ic_logo_pin. Exceptions thrown while setting up the
            // load are printed, and the image stays unset.
            Picasso.get().load(imgEstablecimiento).error(R.drawable.ic_logo_pin).into(iVPrincipalEstablecimiento);
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity and closes this screen. With back disabled, this is the
                // normal way out.
                Intent intent = new Intent(CompartirAhorroActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        linLayCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pedirPermisos();
            }
        });

        // Paints the amount text with a gradient sized from its text size, so it is applied after
        // the view is inflated.
        tVCantidad.getPaint().setShader(Utils.getGradientRedPrimary(tVCantidad.getTextSize()));

        wsGetPromocion();

        setupEncabezadoView();
    }

    public void wsGetPromocion() {
        // Reads the ids straight from the intent, including idPromocionesSucursales, which is not
        // kept in the saved state.
        apiMetodos.wsGetPromocion(getIntent().getExtras().getInt("idPromocion"), getIntent().getExtras().getInt("idPromocionesSucursales"), new ApiMetodos.GetDataPromocionesCallback() {
            @Override
            public void getResponse(Response<Promociones> response) {
                // Non-200 answers are ignored, and the amount from the extras stays.
                if (response.code() == 200) {
                    promociones = response.body();
                    // Only an empty amount extra is replaced. For example, extras without
                    // cantidadSucursal give "", and the promotion's amount is shown instead.
                    if(cantidadSucursal.equals("")){
                        tVCantidad.setText(promociones.getCantidad());
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the fields read from the extras so a recreated activity can restore them.
        super.onSaveInstanceState(outState);
        outState.putString("imgEstablecimiento", imgEstablecimiento);
        outState.putString("nombreSucursal", nombreSucursal);
        outState.putString("nombreEstablecimiento", nombreEstablecimiento);
        outState.putInt("idPromocion", idPromocion);
        outState.putInt("idPromocionAplicada", idPromocionAplicada);
        outState.putString("direccionSucursal", direccionSucursal);
        outState.putString("cantidadSucursal", cantidadSucursal);
        outState.putString("promocionSucursal", promocionSucursal);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so it only updates the fields. The TextViews keep the text that
        // onCreate took from the intent.
        super.onRestoreInstanceState(savedInstanceState);
        imgEstablecimiento = savedInstanceState.getString("imgEstablecimiento");
        nombreSucursal = savedInstanceState.getString("nombreSucursal");
        nombreEstablecimiento = savedInstanceState.getString("nombreEstablecimiento");
        idPromocion = savedInstanceState.getInt("idPromocion");
        idPromocionAplicada = savedInstanceState.getInt("idPromocionAplicada");
        direccionSucursal = savedInstanceState.getString("direccionSucursal");
        cantidadSucursal = savedInstanceState.getString("cantidadSucursal");
        promocionSucursal = savedInstanceState.getString("promocionSucursal");
    }

    public void pedirPermisos() {
        // checkPermission is true only when both storage permissions are missing, so the
        // screenshot is taken as soon as either one is granted.
        if (!checkPermission()) {
            takeScreenshot();
        } else {
            requestPermissionAndContinue();
        }
    }

    // true when both storage permissions are still missing
    private boolean checkPermission() {
        if ((ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermissionAndContinue() {
        // Repeats the check from checkPermission. If either permission has been granted since, it
        // falls through to pedirPermisos, which then takes the screenshot.
        if ((ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {
            // The explanation dialog appears only when the system asks for a rationale for both
            // permissions. Otherwise the request goes out directly.
            if ((ActivityCompat.shouldShowRequestPermissionRationale(
                    this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    && (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, android.Manifest.permission.READ_EXTERNAL_STORAGE))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle("Se necesitan los permisos");
                builder.setMessage("Es necesario aceptar los permisos");
                builder.setPositiveButton("OK",
                        // parameter is DialogInterface.OnClickListener
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Asks for both permissions with CODIGOPERMISO, so the answer
                                // comes back to onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(
                                        CompartirAhorroActivity.this,
                                        new String[]{
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                android.Manifest.permission.READ_EXTERNAL_STORAGE}
                                        , CODIGOPERMISO);
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // REQUEST FOR PERMISSIONS
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        CODIGOPERMISO);
            }
        } else {
            pedirPermisos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case CODIGOPERMISO: {
                // Empty arrays mean the request was interrupted. Like any denial, that closes the
                // activity.
                if (permissions.length > 0
                        && grantResults.length > 0) {
                    boolean allPermissionsGranted = true;
                    // One denied permission is enough to count as not all granted. For example,
                    // write granted but read denied closes the screen.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allPermissionsGranted = false;
                        }
                    }
                    if (allPermissionsGranted) {
                        // With both granted, pedirPermisos now sees them and takes the screenshot.
                        pedirPermisos();
                    } else {

                        finish();
                    }
                } else {

                    finish();
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void takeScreenshot() {

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Date now = new Date();
        CharSequence fecha = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
        try {
            // The name is now formatted without spaces or colons, e.g. "2024-03-05_04-30-15". The
            // file goes at the root of external storage.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + fecha + ".jpeg";
// create bitmap screen capture
            LinearLayout linLayShareArea = this.findViewById(R.id.linLayShareArea);      //aseguarse de especificar el layout exterior padre
            // The drawing cache is switched on just for the capture and switched off right after.
            linLayShareArea.setDrawingCacheEnabled(true);
            Bitmap bitmap;
            bitmap = Bitmap.createBitmap(linLayShareArea.getDrawingCache());
            linLayShareArea.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);
            FileOutputStream fos = new FileOutputStream(imageFile);
            int quality = 100;
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            sharePath = imageFile.getPath();
            // sharePath was just set to the file's path, so this holds whenever the write
            // succeeds. A failure anywhere above skips sharing, and the error is only printed.
            if (!sharePath.equals("no")) {
                share(sharePath);
            }
            BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        } catch (Throwable e) {
// Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }

    private void share(String sharePath_) {
        Uri uri = Uri.fromFile(new File(sharePath_));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);
    }

    /**
     * Back does nothing, so the finish button and a permission denial are the only ways out.
     */
    @Override
    public void onBackPressed() {
        //Do Nothing
    }

    public void setupEncabezadoView() {
        encabezadoView = new EncabezadoView(this, "Compartir", false, null);
        relLayEncabezado.addView(encabezadoView.getView());
    }
}
