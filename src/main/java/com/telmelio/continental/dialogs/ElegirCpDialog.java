/*
 * Lets the user type a postal code, looks it up through ApiMetodos and lists the matches for
 * selection. The constructor keeps the activity and creates the ApiMetodos instance. onCreateView
 * wires the search button to wsCodigosPostales, whose callback fills listView through an
 * ItemUbicacionCodigoPostalAdapter or shows tVSinResultados when nothing matches. Tapping an entry
 * passes the chosen CodigoPostal and the typed code to one of three receivers picked by the
 * fragment tag, then closes the dialog. listView and tVSinResultados are fields because the
 * callback uses them after onCreateView returns, so a search needs the view to exist first.
 */
package com.telmelio.continental.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telmelio.continental.R;
import com.telmelio.continental.adapters.ItemUbicacionCodigoPostalAdapter;
import com.telmelio.continental.customViews.DireccionUsuarioItemLayout;
import com.telmelio.continental.login.RegistrarseActivity;
import com.telmelio.continental.menuPrincipal.perfil.ajustes.metodosDePago.FacturacionActivity;
import com.telmelio.continental.models.CodigoPostal;
import com.telmelio.continental.services.ApiMetodos;
import com.telmelio.continental.utils.Utils;

import java.util.List;

public class ElegirCpDialog extends DialogFragment {

    /**
     * Null only when the system rebuilt the dialog through the empty constructor, and apiMetodos
     * is then null as well.
     */
    private Activity activity;
    private ListView listView;
    private ItemUbicacionCodigoPostalAdapter itemUbicacionCodigoPostalAdapter;
    /**
     * Created in the constructor rather than in onCreateView, so it exists as soon as the dialog
     * does.
     */
    private ApiMetodos apiMetodos;
    private TextView tVSinResultados;

    public ElegirCpDialog(Activity activity) {
        this.activity = activity;
        apiMetodos = new ApiMetodos(activity);
    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public ElegirCpDialog() {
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
        // Views the search callback needs later are stored in fields; the rest stay local to this
        // method.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_elegir_cp, null);
        TextView tVMsjCP = dialogView.findViewById(R.id.tVMsjCP);
        listView = dialogView.findViewById(R.id.listView);
        EditText editText = dialogView.findViewById(R.id.editText);
        Button btnBuscar = dialogView.findViewById(R.id.btnBuscar);
        TextView tVCancelar = dialogView.findViewById(R.id.tVCancelar);
        tVSinResultados = dialogView.findViewById(R.id.tVSinResultados);

        tVCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElegirCpDialog.this.dismissAllowingStateLoss();
            }
        });

        // The typed text goes to the service as it is, with no trimming or length check; an
        // exception thrown while starting the call is printed and the dialog stays open.
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    wsCodigosPostales(editText.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Fonts come from Utils helpers; the cancel text and the search button also ask for bold
        // on top of the Nunito Black face.
        tVMsjCP.setTypeface(Utils.getFontNunitoBlack(activity));
        editText.setTypeface(Utils.getFontMontserratRegular(activity));
        tVCancelar.setTypeface(Utils.getFontNunitoBlack(activity),Typeface.BOLD);
        btnBuscar.setTypeface(Utils.getFontNunitoBlack(activity),Typeface.BOLD);
        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (activity != null) {
            RelativeLayout dialogView = new RelativeLayout(activity);
            dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Dialog dialog = new Dialog(activity, getTheme()) {
                @Override
                public void onBackPressed() {
                    ElegirCpDialog.this.dismissAllowingStateLoss();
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
     * Results arrive in the callback; an empty list only shows the no-results text and leaves any
     * earlier list and its click listener in place.
     */
    public void wsCodigosPostales(String cp) {
        apiMetodos.wsCodigosPostales(cp, new ApiMetodos.GetDataCodigosPostalesCallback() {
            @Override
            public void getCodigosPostales(List<CodigoPostal> listCodigosPostales) {
                // A non-empty result replaces the adapter and hides the no-results text, so a
                // later successful search clears an earlier no-results message.
                if (listCodigosPostales.size() > 0) {
                    itemUbicacionCodigoPostalAdapter = new ItemUbicacionCodigoPostalAdapter(activity, listCodigosPostales);
                    listView.setAdapter(itemUbicacionCodigoPostalAdapter);
                    tVSinResultados.setVisibility(View.GONE);
                    // The listener captures this call's list and cp, so each tap reads the entry
                    // from the result set the adapter is showing.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CodigoPostal codigoPostal = listCodigosPostales.get(position);
                            // The dialog tag tells which screen receives the selected postal code
                            if (ElegirCpDialog.this.getTag().equals("1")) {
                                RegistrarseActivity registrarseActivity = new RegistrarseActivity();
                                registrarseActivity.setCodigoPostal(codigoPostal, cp);
                            } else if (ElegirCpDialog.this.getTag().equals("2")) {
                                FacturacionActivity facturacionActivity = new FacturacionActivity();
                                facturacionActivity.setCodigoPostal(codigoPostal, cp);
                            } else if (ElegirCpDialog.this.getTag().equals("3")) {
                                DireccionUsuarioItemLayout direccionUsuarioItemLayout = new DireccionUsuarioItemLayout(activity);
                                direccionUsuarioItemLayout.setCodigoPostal(codigoPostal, cp);
                            }

                            // The dialog closes after every tap, including when the tag matched
                            // none of the three receivers.
                            ElegirCpDialog.this.dismissAllowingStateLoss();
                        }
                    });
                } else {
                    tVSinResultados.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
