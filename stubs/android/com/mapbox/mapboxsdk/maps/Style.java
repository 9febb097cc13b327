// Stands in for the Mapbox Maps SDK's Style (its native renderer cannot load here). Nothing is
// drawn, so a style holds nothing.
package com.mapbox.mapboxsdk.maps;

import androidx.annotation.NonNull;

public final class Style {
    Style() {}

    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }

    public static final class Builder {
        public Builder fromUri(String styleUri) {
            return this;
        }
    }
}
