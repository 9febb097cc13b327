// Stands in for the Mapbox Maps SDK's marker Icon (its native renderer cannot load here).
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

public final class Icon {
    final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
