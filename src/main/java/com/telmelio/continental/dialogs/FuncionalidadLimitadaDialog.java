/*
 * Tells the user that some functionality is limited and offers to ask for location permission. The
 * primary button closes the dialog and then calls pedirPermisosLocalizacion, which asks the stored
 * activity for fine location with CODIGO_PERMISO_LOCATION, so the result reaches that activity's
 * permission callback. The secondary button and the back key only close the dialog. The activity
 * is the one value the dialog keeps, and it is used both to inflate the layout and to make the
 * permission request.
 */
package com.telmelio.continental.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.telmelio.continental.R;

public class FuncionalidadLimitadaDialog extends DialogFragment {

    /**
     * Stays set after dismissal, so pedirPermisosLocalizacion can still use it once the dialog has
     * closed.
     */
    private Activity activity;
    /**
     * Request code for requestPermissions: the one the location handlers (HomeFragment,
     * PromocionActivity, CiudadFragment, RegistrarseActivity) wait for.
     */
    public static final int CODIGO_PERMISO_LOCATION = 1000;

    public FuncionalidadLimitadaDialog(Activity activity) {
        this.activity = activity;
    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public FuncionalidadLimitadaDialog() {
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
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_funcionalidad_limitada, null);
        Button btnPrimario = dialogView.findViewById(R.id.btnPrimario);
        Button btnSecundario = dialogView.findViewById(R.id.btnSecundario);

        btnSecundario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FuncionalidadLimitadaDialog.this.dismissAllowingStateLoss();
            }
        });

        btnPrimario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes first; the request that follows relies only on the stored
                // activity, not on the fragment still being attached.
                FuncionalidadLimitadaDialog.this.dismissAllowingStateLoss();
                pedirPermisosLocalizacion();
            }
        });

        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Same window setup as the other dialogs: back closes it, touches outside do not, and the
        // transparent window fills the screen.
        if (activity != null) {
            RelativeLayout dialogView = new RelativeLayout(activity);
            dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Dialog dialog = new Dialog(activity, getTheme()) {
                @Override
                public void onBackPressed() {
                    FuncionalidadLimitadaDialog.this.dismissAllowingStateLoss();
                }
            };
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return dialog;
        }
        return null;
    }

    /**
     * Asks only when neither fine nor coarse location is granted, so nothing is requested if
     * coarse alone is granted. The request names fine location only, and its result goes to the
     * activity's onRequestPermissionsResult.
     */
    public void pedirPermisosLocalizacion() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, CODIGO_PERMISO_LOCATION);
        }
    }
}
