/*
 * Shows the steps for claiming a satisfaction guarantee and lets the user reach support by tapping
 * the email line or the messaging line. onCreate finds the views, fills them with text (HTML where
 * a contact must stand out), attaches the click listeners, and builds the header last. Both the
 * back button and the header's listener close the screen with finish.
 */
package com.telmelio.continental.menuPrincipal.perfil;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;

public class GarantiaDeSatisfaccionActivity extends AppCompatActivity {

    private RelativeLayout relLayEncabezado;
    private EncabezadoView encabezadoView;
    private Button btnVolver;
    private TextView tVDescripcion1,tVDescripcion2,tVDescripcionCorreo,tVDescripcionWhatsapp;
    /**
     * Each value is used twice: in the text shown on screen and in the intent that a tap launches.
     * Editing it here keeps the displayed contact and the actual target in step.
     */
    private String numWhatsapp= "+52 5555550100", correo="soporte@correo.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garantia_de_satisfaccion);

        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        btnVolver = findViewById(R.id.btnVolver);
        tVDescripcion1 = findViewById(R.id.tVDescripcionGarantiaSatisAct);
        tVDescripcion2 = findViewById(R.id.tVDescripcion2GarantiaSatisAct);
        tVDescripcionCorreo = findViewById(R.id.tVDescripcionCorreoGarantiaSatisAct);
        tVDescripcionWhatsapp = findViewById(R.id.tVDescripcionWhatsappGarantiaSatisAct);


        tVDescripcion1.setText("1. Conserva tu ticket de consumo donde no te aplicaron el descuento PiN/MAS Beneficios.");

        // The leading <br> puts a blank line above step 2. Html.fromHtml turns the tags into
        // spans, so the address shows underlined and bold, but the tap is caught by the whole
        // TextView, not only by the address.
        tVDescripcionCorreo.setText(Html.fromHtml("<br>2. Envía tu ticket a <u><b>"+correo+"</b></u>"));
        tVDescripcionWhatsapp.setText(Html.fromHtml("o también al Whatsapp <u><b>"+numWhatsapp+"</b></u> indicando:"));
        tVDescripcion2.setText(Html.fromHtml("<br>-Tu nombre completo<br>-Número de celular<br>-Correo electrónico<br><br>" +
                "3. Tu ticket debe ser enviado el mismo día que no aplicaron tu descuento para solicitar y validar la " +
                "garantía de satisfacción.<br><br>4. En caso de proceder la garantía recibirás una cortesía vía correo " +
                "electrónico de igual o mayor valor al descuento no otorgado del mismo u otro establecimiento en un lapso no mayor " +
                "a 7 días hábiles."));

        // Builds a send link with the number as the phone parameter, spaces kept as written. It
        // first looks up one package; a NameNotFoundException moves on to the second package name,
        // and any exception there shows a toast and logs the trace instead of crashing.
        tVDescripcionWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://api.whatsapp.com/send?phone="+numWhatsapp;
                try {
                    PackageManager pm = getPackageManager();
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    try {
                        PackageManager pm = getPackageManager();
                        pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } catch (Exception el) {
                        Toast.makeText(GarantiaDeSatisfaccionActivity.this, "WhatsApp no está instalado en tu teléfono", Toast.LENGTH_LONG).show();
                        el.printStackTrace();
                    }
                }
            }
        });

        tVDescripcionCorreo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_SENDTO with a mailto URI resolves only to email apps. If none is
                    // installed, the user is told so.
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+correo));
                    // Both extras are empty strings, so the email app opens with a blank subject
                    // and body, addressed only to correo.
                    email.putExtra(Intent.EXTRA_SUBJECT, "");
                    email.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(email);

                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(GarantiaDeSatisfaccionActivity.this, "No hay una aplicación de correo en tu teléfono", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GarantiaDeSatisfaccionActivity.this.finish();
            }
        });

        // Runs after the findViewById calls because setupEncabezadoView adds into
        // relLayEncabezado, which would still be null if this ran before that lookup.
        setupEncabezadoView();
    }


    /**
     * The \n splits the title over two lines, and the listener finishes the activity just as
     * btnVolver does. The header's view is then appended to the container, so calling this twice
     * would stack two headers.
     */
    public void setupEncabezadoView(){
        encabezadoView = new EncabezadoView(this, "Garantía de\nsatisfacción", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GarantiaDeSatisfaccionActivity.this.finish();
            }
        });
        relLayEncabezado.addView(encabezadoView.getView());
    }
}
