/*
 * Shows fixed contact details and offers four ways to use them: a phone call through Utils.call, a
 * WhatsApp chat link, an email draft, and a long press on the phone or email row that copies the
 * value to the clipboard. Both values live in the telefono and correo fields, so every action
 * reads them from the same place. The header's listener finishes the activity.
 */
package com.telmelio.continental.menuPrincipal.perfil;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.customViews.EncabezadoView;
import com.telmelio.continental.utils.Utils;

public class ContactanosActivity extends AppCompatActivity {
    private Button btnWhatsapp, btnEmail, btnLlamar;
    private LinearLayout linLayEmail, linLayTelefono;
    private RelativeLayout relLayEncabezado;
    private TextView tVTelefono, tVCorreo;
    private EncabezadoView encabezadoView;

    /**
     * Used as the displayed number, the call target, the phone parameter of the chat link and the
     * copied text.
     */
    private String telefono = "+52 55 5555 0100";
    /**
     * Used as the mailto recipient and as the copied text.
     */
    private String correo = "contacto@empresa.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactanos);

        linLayEmail = findViewById(R.id.linLayEmail);
        relLayEncabezado = findViewById(R.id.relLayEncabezado);
        linLayTelefono = findViewById(R.id.linLayTelefono);
        tVTelefono = findViewById(R.id.tVTelefono);
        tVCorreo = findViewById(R.id.tVCorreo);
        btnEmail = findViewById(R.id.btnEmail);
        btnLlamar = findViewById(R.id.btnLlamar);
        btnWhatsapp = findViewById(R.id.btnWhatsapp);

        tVTelefono.setText(telefono);

        btnLlamar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.call(telefono, ContactanosActivity.this);
            }
        });

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirChatWhatsapp();
            }
        });

        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enviarCorreo();
            }
        });

        linLayTelefono.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The second argument only fills the toast text, giving for example "Se ha copiado
                // el teléfono".
                copiarTexto(telefono, "teléfono");
                return false;
            }
        });

        linLayEmail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copiarTexto(correo, "email");
                return false;
            }
        });

        setupEncabezadoView();
    }

    public void enviarCorreo() {
        try {
            // ACTION_SENDTO with a mailto URI limits the choice to email apps. Subject and body
            // start empty, and when no such app exists the exception's message is shown as a
            // toast.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + correo));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();

        }


    }

    public void abrirChatWhatsapp() {
        // The chat is opened through a web link that carries the number as its phone parameter.
        String url = "https://api.whatsapp.com/send?phone=" + telefono;
        try {
            PackageManager pm = getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is missing, so it
            // serves as an install check for the standard app before the link is opened.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            try {
                PackageManager pm = getPackageManager();
                // The business package is tried second; any exception here, including a failed
                // start, ends in the not-installed toast.
                pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (Exception f) {
                Toast.makeText(this, "WhatsApp no está instalado en tu teléfono", Toast.LENGTH_LONG).show();
                f.printStackTrace();
            }

        }
    }

    public void copiarTexto(String texto, String mensaje) {
        // Puts the text on the system clipboard as plain text labelled "text", then confirms with
        // a toast naming what was copied.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", texto);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this, "Se ha copiado el " + mensaje, Toast.LENGTH_LONG).show();
    }

    public void setupEncabezadoView() {
        encabezadoView = new EncabezadoView(this, "Contáctanos", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        relLayEncabezado.addView(encabezadoView.getView());
    }
}
