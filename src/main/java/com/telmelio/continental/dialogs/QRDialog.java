/*
 * Shows a full-screen modal with a title and a QR image decoded from a Base64 string. A long press
 * on the image copies a promotion code to the clipboard. The view tree is built once and cached in
 * rootView, so later onCreateView calls on the same instance return the same views with their
 * listeners already attached. Back and outside taps are blocked. The return button forces portrait
 * orientation on the host Activity and then dismisses.
 */
package com.telmelio.continental.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.telmelio.continental.R;

public class QRDialog extends DialogFragment {

    /**
     * Cached view tree. Once set, onCreateView skips inflation, decoding and listener setup.
     */
    private View rootView;
    private ImageView iVQr;
    private String base64QR = "";
    private String titulo;
    private TextView tVTitulo;
    private Activity activity;
    private Button btnVolver;
    /**
     * Text placed on the clipboard by a long press on the image; it is not displayed by this code.
     */
    private String codigoPromocion;

    public QRDialog(Activity activity, String base64QR, String titulo,String codigoPromocion){
        this.activity = activity;
        this.base64QR = base64QR;
        this.titulo = titulo;
        this.codigoPromocion = codigoPromocion;
    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public QRDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller's values are not kept across the rebuild, so a rebuilt dialog closes.
        if (activity == null) {
            dismissAllowingStateLoss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(rootView == null) {
            // Uses the supplied inflater and container with attachToRoot false, so the container
            // only provides layout params and the fragment machinery attaches the view.
            rootView = inflater.inflate(R.layout.dialog_qr, container, false);
            btnVolver = rootView.findViewById(R.id.btnVolver);
            iVQr = rootView.findViewById(R.id.iVQrDialogQr);
            tVTitulo = rootView.findViewById(R.id.tVTituloDialogQr);
            tVTitulo.setText(titulo);
            // Base64.DEFAULT accepts the standard alphabet, including line breaks. Badly padded
            // input makes decode throw IllegalArgumentException. Bytes that are not a supported
            // image make decodeByteArray return null, which leaves the ImageView blank.
            byte[] decodedString = Base64.decode(base64QR, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            iVQr.setImageBitmap(decodedByte);
            btnVolver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forces the host to portrait before closing, and the host keeps that setting
                    // after the dialog is gone.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    QRDialog.this.dismissAllowingStateLoss();


                }
            });

            iVQr.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", codigoPromocion);
                    // Replaces whatever the clipboard held with a plain-text clip of
                    // codigoPromocion, even when that value is null.
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(activity, "Código copiado", Toast.LENGTH_LONG).show();
                    // Returning false reports the long press as not consumed, so the view may
                    // still run its own long-press handling after the copy.
                    return false;
                }
            });
        }
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        if (this.activity != null) {
            RelativeLayout root = new RelativeLayout(this.activity);
            root.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            Dialog dialog = new Dialog(this.activity, getTheme()) {
                @Override
                public void onBackPressed() {
                    // Back is ignored; the dialog closes only through btnVolver.
                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(root);
            // Not cancelable, so system cancel paths can't close it; combined with the empty Back
            // handler, closing depends on the return button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return dialog;
        } else {
            // Only reached after the empty constructor; onCreate has already requested dismissal.
            return null;
        }
    }

}
