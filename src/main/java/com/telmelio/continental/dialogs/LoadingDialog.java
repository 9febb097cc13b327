/*
 * Shows a full-screen modal with no title and a transparent background, holding the item_loading
 * layout and no controls of its own. onCreateDialog builds the window around an empty
 * RelativeLayout placeholder. DialogFragment then uses the view returned by onCreateView as that
 * window's content. The Activity given to the constructor is the only state, and both steps depend
 * on it.
 */
package com.telmelio.continental.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.telmelio.continental.R;

public class LoadingDialog extends DialogFragment {

    /**
     * Context for both inflation and the Dialog. It is null only when the system rebuilt the
     * fragment through the empty constructor.
     */
    private Activity activity;

    public LoadingDialog(Activity activity){
        this.activity = activity;
    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public LoadingDialog() {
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
        // Inflated from the stored Activity with no parent, so the layout's root params are not
        // resolved against a container. The window's MATCH_PARENT size sets the final extent.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.item_loading, null);

        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        if (this.activity != null) {
            RelativeLayout root = new RelativeLayout(this.activity);
            root.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            // Back closes the fragment rather than only the bare Dialog, so it also leaves the
            // fragment manager. The state-loss variant does not throw if state was already saved.
            Dialog dialog = new Dialog(this.activity, getTheme()) {
                @Override
                public void onBackPressed() {

                    LoadingDialog.this.dismissAllowingStateLoss();


                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(root);
            dialog.setCancelable(true);
            // A tap outside the content never closes the loader; only Back or the caller can.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return dialog;
        } else {
            // Reached only when no Activity is set, a case in which onCreate has already requested
            // dismissal.
            return null;
        }
    }

}
