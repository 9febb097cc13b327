package com.telmelio.continental.menuPrincipal.perfil;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telmelio.continental.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class RefiereYGanaActivity extends AppCompatActivity {

    private TextView tVCodigo;
    private Button btnFinalizar;
    private LinearLayout linLayCompartir;
    /**
     * "no" is the value before any capture. takeScreenshot replaces it with the file path before
     * the check, so share runs whenever the file was written.
     */
    private String sharePath="no";
    /**
     * onRequestPermissionsResult matches against this value to recognise its own request.
     */
    private final int CODIGOPERMISO = 1200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refiere_ygana);

        linLayCompartir = findViewById(R.id.linLayCompartirRefiereYGanaAct);
        tVCodigo = findViewById(R.id.tVCodigoRefiereYGanaAct);
        btnFinalizar = findViewById(R.id.btnFinalizarRefiereYGanaAct);

        //OBTENCIÓN DATOS DE USUARIO DE LAS PREFERENCIAS
        SharedPreferences usuario = getSharedPreferences("usuario", MODE_PRIVATE);
        // This shows an empty code when no "codigoReferencia" has been stored.
        tVCodigo.setText(usuario.getString("codigoReferencia", ""));

        //CLICK DEL LAYOUT TOMA CAPTURA DE PANTALLA Y LA COMPARTE
        linLayCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pedirPermisos();
            }
        });

        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefiereYGanaActivity.this.finish();
            }
        });
    }


    //VALIDA LOS PERMISOS DE ESCRITURA Y LECTURA DE LA MEMORIA DEL DISPOSITIVO MÓVIL
    public void pedirPermisos() {
        //SI NO TIENE AMBOS PERMISOS SE PROCEDE A FORZAR LA REVISIÓN DE PERMISOS DE LA APP
        if (!checkPermission()) {
            // checkPermission is true when either storage permission is missing, so the capture
            // runs only when both are granted.
            takeScreenshot();
        }else{
            // This is reached when either permission is missing.
            requestPermissionAndContinue();
        }
    }

    /**
     * This returns true when either permission is missing; only both granted return false.
     */
    private boolean checkPermission(){
        //DEVUELVE TRUE SI A LA APP LE FALTA ALGUNO DE LOS PERMISOS DE LECTURA Y ESCRITURA
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) ||
            (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)){
            return true;
        } else {
            return false;
        }
    }
    //SOLICITA LOS PERMISOS DE ESCRITURA Y LECTURA DE MEMORIA DEL TELÉFONO Y MUESTRA MENSAJE CUANDO USUARIO NIEGA LOS PERMISOS
    private void requestPermissionAndContinue() {
        //SI NO SE TIENEN LOS PERMISOS
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
            (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            //SE VALIDA SI AMBOS PERMISOS HAN SIDO NEGADOS ANTERIORIMENTE EL MENSAJE DE EXPLICACIÓN SE MUESTRA
            if ((ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))&&
                (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) ){
                //SE CONFIGURA Y CREA EL SOLICITADOR DE PERMISOS
                AlertDialog.Builder builderdialog = new AlertDialog.Builder(this);
                // The dialog can be cancelled. Cancelling sends no request, and the activity stays
                // open.
                builderdialog.setCancelable(true);
                builderdialog.setTitle("Se necesitan los permisos");
                builderdialog.setMessage("Es necesario aceptar los permisos");

                builderdialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Both permissions are requested together under CODIGOPERMISO, so
                                // the result arrives as a single callback.
                                ActivityCompat.requestPermissions(RefiereYGanaActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                        CODIGOPERMISO);
                            }
                        });
                AlertDialog dialog = builderdialog.create();
                dialog.show();
            } else { //SOLICITA LOS PERMISOS SIN MOSTRAR MENSAJE PREVIO
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, CODIGOPERMISO);
            }
            //SI SE TIENEN LOS PERMISOS SE PROCEDE A TOMAR LA CAPTURA DE PANTALLA
        } else {
            // This branch runs only when both permissions are granted. pedirPermisos then takes
            // the capture and does not call back here, so the recursion stops after one step.
            pedirPermisos();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CODIGOPERMISO: {
                // If request is cancelled, the result arrays are empty.
                if (permissions.length > 0 && grantResults.length > 0) {
                    boolean listoPermisos = true;
                    // A single denied entry is enough to finish the activity. Only all-granted
                    // results go on to the capture.
                    for (int i = 0; i < grantResults.length; i++){
                        if(!(grantResults[i]==PackageManager.PERMISSION_GRANTED)){
                            listoPermisos = false;
                        }
                    }
                    if (listoPermisos) {
                        pedirPermisos();
                    } else {
                        RefiereYGanaActivity.this.finish();
                    }
                } else {
                    RefiereYGanaActivity.this.finish();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }


    //METODO CREA LA IMAGEN DE CAPTURA DEL LAYOUT ACTUAL Y LANZA EL INTENT PARA COMPARTIR LA IMAGEN
    private void takeScreenshot() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            //ESTABLECER DIRECCIÓN ABSOLUTA DONDE SE ALMACENARÁ LA IMAGEN
            String imagePath = Environment.getExternalStorageDirectory().toString()
                    + "/" + now + ".jpeg";
            //TOMA LA IMAGEN DEL LAYOUT ACTUAL
            View v = getWindow().getDecorView().getRootView();
            v.setDrawingCacheEnabled(true);
            // createBitmap copies the cache, so disabling the cache on the next line does not
            // affect the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            //SE ALMACENA LA IMAGEN OBTENIDA
            File imageFile = new File(imagePath);
            try (FileOutputStream fout = new FileOutputStream(imageFile)) {
                // JPEG at quality 100, the highest setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            }

            sharePath = imageFile.getPath();
            if (!sharePath.equals("no")) {
                //CALL THE SHARE METHOD
                share(sharePath);
            }
            BitmapFactory.decodeFile(imageFile.getAbsolutePath());

        } catch (Throwable el) {
            //IMPRIMIR EXCEPCIÓN
            el.printStackTrace();
        }
    }

    //MÉTODO LANZA INTENT PARA COMPARTIR LA IMAGEN
    private void share(String shareImagePath) {
        //CREA LA IMAGEN Y LE ASIGNA UN TIPO URI
        File file = new File(shareImagePath);
        Uri uri = Uri.fromFile(file);
        Intent share = new Intent();
        //ACCIÓN DE ENVIAR
        share.setAction(Intent.ACTION_SEND);
        // The wildcard type leaves the choice of target to any app that accepts images.
        share.setType("image/*");
        //SE COMPARTEN LOS DATOS DE LA IMAGEN
        share.putExtra(Intent.EXTRA_STREAM, uri);
        //SE INICIA EL INTENT PARA COMPARTIR LA IMAGEN
        startActivity(share);
    }

}
