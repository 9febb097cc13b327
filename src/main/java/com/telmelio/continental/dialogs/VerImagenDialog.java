/*
 * Shows an image from a URL in a full-screen dialog with a transparent background, inside a
 * PhotoView that the user can zoom. The caller passes the activity and the URL through the
 * constructor. onCreateDialog builds the window from that activity, and onCreateView inflates the
 * layout and hands the URL to Picasso, which loads it asynchronously into the view. Both callbacks
 * need the activity field, so an instance made with the empty constructor is dismissed in
 * onCreate.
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
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.telmelio.continental.R;
import com.squareup.picasso.Picasso;

public class VerImagenDialog extends DialogFragment {
    private Activity activity;
    private String urlImage;

    /**
     * The activity is used both as the dialog's context and as the inflation context, so it must
     * be non-null for anything to be shown.
     */
    public VerImagenDialog(Activity activity, String url){
        this.activity = activity;
        this.urlImage = url;
    }

    // For the system, which rebuilds a dialog that was showing when its screen is recreated.
    public VerImagenDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller's values are not kept across the rebuild, so a rebuilt dialog closes.
        if (activity == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not applied, so the
        // window size set in onCreateDialog decides the size.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_ver_imagen, null );
        PhotoView imageView = view.findViewById(R.id.imageView);

        try {
            // Only exceptions thrown while the request starts are caught here, and they are only
            // logged, so the dialog still opens, empty. Load failures reported later by Picasso
            // never reach this catch.
            Picasso.get().load(urlImage).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With no activity, no dialog is built and null is returned. onCreate has already asked
        // for dismissal in that case.
        if (activity != null) {
            //This is the main container widget to create a Dialog Widget
            RelativeLayout mainContainer = new RelativeLayout(activity);
            mainContainer.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT ));

            // Back uses dismissAllowingStateLoss, so it still closes the dialog after the
            // fragment's state has been saved, where a plain dismiss would throw.
            Dialog dialog = new Dialog(activity, getTheme()) {
                @Override
                public void onBackPressed() {
                    dismissAllowingStateLoss();
                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The empty container is only a placeholder. DialogFragment later sets the view
            // returned by onCreateView as the content.
            dialog.setContentView(mainContainer);
            dialog.setCancelable(true);
            // Together with setCancelable(true), the back key closes the dialog but taps outside
            // it do not.
            dialog.setCanceledOnTouchOutside(false);
            // The transparent background and the MATCH_PARENT size make the window cover the
            // screen with no frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT);

            return dialog;

        }

        return null;
    }
}
