// Stands in for the Mapbox Maps SDK's LocationComponentActivationOptions (its native renderer
// cannot load here).
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public final class LocationComponentActivationOptions {
    public static Builder builder(Context context, Style style) {
        return new Builder();
    }

    public static final class Builder {
        public Builder locationComponentOptions(LocationComponentOptions options) {
            return this;
        }

        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions();
        }
    }
}
