/*
 * Shows a bottom sheet holding only the promotions carousel layout, inflated with the sheet's
 * container for layout params but not attached, so the sheet adds it itself.
 */
package com.telmelio.continental.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telmelio.continental.R;

public class CarruselPromocionesBottomSheetDialog extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.carrusel_promociones_bottom_sheet_layout,container,false);
    }
}
