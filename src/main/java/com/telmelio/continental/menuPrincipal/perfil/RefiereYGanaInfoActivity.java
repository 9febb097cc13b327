/*
 * Shows the user's referral code, lets them copy it to the clipboard or share it as plain text,
 * and has a collapsible restrictions section. onCreate finds the views, hides the restrictions
 * text, fills in the code, wires the three click listeners and then applies the fonts. Copy and
 * share re-read the code through getCodigoReferenciaUsuario on each tap, so they use the value
 * stored at that moment rather than the text shown when the screen opened.
 */
package com.telmelio.continental.menuPrincipal.perfil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.telmelio.continental.R;

public class RefiereYGanaInfoActivity extends AppCompatActivity {

    private CardView cVCompartirMiCodigo, cVCopiarCodigo;
    private TextView tVMsjCopiar,tVCodigoReferencia,tVMsjCompartirMiCod,tVRestricciones,tVMsjAplicanRestri,tVMsjGanaPor,tVMsjMnx,
            tVMsjHasta,tVMsjPuedesGanar;
    private ImageView iVAplicanRestricciones;
    private LinearLayout linLayRestricciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refiere_ygana_info);

        cVCompartirMiCodigo = findViewById(R.id.cVCompartirMiCodigo);
        tVMsjCopiar = findViewById(R.id.tVMsjCopiar);
        tVMsjCompartirMiCod = findViewById(R.id.tVMsjCompartirMiCod);
        cVCopiarCodigo = findViewById(R.id.cVCopiarCodigo);
        tVCodigoReferencia = findViewById(R.id.tVCodigoReferencia);
        iVAplicanRestricciones = findViewById(R.id.iVAplicanRestricciones);
        linLayRestricciones = findViewById(R.id.linLayRestricciones);
        tVRestricciones = findViewById(R.id.tVRestricciones);
        tVMsjAplicanRestri = findViewById(R.id.tVMsjAplicanRestri);
        tVMsjGanaPor = findViewById(R.id.tVMsjGanaPor);
        tVMsjMnx = findViewById(R.id.tVMsjMnx);
        tVMsjHasta = findViewById(R.id.tVMsjHasta);
        tVMsjPuedesGanar = findViewById(R.id.tVMsjPuedesGanar);

        // The section starts collapsed whatever the layout says, and the toggle below depends on
        // it. The first tap finds GONE, shows the text and switches to the up chevron; the next
        // tap hides the text and switches back to the down chevron.
        tVRestricciones.setVisibility(View.GONE);

        tVCodigoReferencia.setText(getCodigoReferenciaUsuario());

        linLayRestricciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tVRestricciones.getVisibility() == View.GONE){
                    iVAplicanRestricciones.setImageDrawable(getResources().getDrawable( R.drawable.ic_chevron_up));
                    tVRestricciones.setVisibility(View.VISIBLE);
                }else{
                    iVAplicanRestricciones.setImageDrawable(getResources().getDrawable( R.drawable.ic_chevron_down ));
                    tVRestricciones.setVisibility(View.GONE);
                }
            }
        });
        cVCopiarCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip carries the label "text" and the stored code. The toast confirms the
                // copy even when that code is an empty string.
                ClipData clip = ClipData.newPlainText("text",getCodigoReferenciaUsuario() );
                clipboard.setPrimaryClip(clip);
                Toast.makeText(RefiereYGanaInfoActivity.this,"Código de referencia copiado",Toast.LENGTH_LONG).show();
            }
        });

        cVCompartirMiCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is only the code itself. createChooser makes the system show an
                // app picker on every tap instead of going straight to a remembered default app.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getCodigoReferenciaUsuario());
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Compartir mi código"));
            }
        });

        setupFonts();
    }

    /**
     * Reads the "usuario" preferences on each call and returns "" when the key is absent. In that
     * case the screen shows no code, and copy and share send an empty string.
     */
    public String getCodigoReferenciaUsuario(){
        //OBTENCIÓN DE PREFERENCIAS DEL USUARIO LOGUEADO
        SharedPreferences usuario = getSharedPreferences("usuario", MODE_PRIVATE);
        return usuario.getString("codigoReferencia","");
    }

    /**
     * Loads both typefaces from assets on every call. The sans regular face goes to the two
     * descriptive texts and the black face to the six message labels. tVCodigoReferencia is not
     * touched, so it keeps the font set by the layout.
     */
    public void setupFonts(){
        Typeface nunitoSansRegular = Typeface.createFromAsset(getAssets(), "fonts/nunito_sans_regular.ttf");
        Typeface nunitoBlack = Typeface.createFromAsset(getAssets(), "fonts/nunito_black.ttf");

        tVMsjCompartirMiCod.setTypeface(nunitoSansRegular);
        tVRestricciones.setTypeface(nunitoSansRegular);
        tVMsjCopiar.setTypeface(nunitoBlack);
        tVMsjAplicanRestri.setTypeface(nunitoBlack);
        tVMsjGanaPor.setTypeface(nunitoBlack);
        tVMsjMnx.setTypeface(nunitoBlack);
        tVMsjPuedesGanar.setTypeface(nunitoBlack);
        tVMsjHasta.setTypeface(nunitoBlack);
    }
}
