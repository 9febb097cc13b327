// Stands in for the Mapbox Maps SDK's LocationComponentOptions (its native renderer cannot load
// here). These only style the drawn location puck, which the stand-in does not draw.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public final class LocationComponentOptions {
    public static Builder builder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public Builder elevation(float elevation) {
            return this;
        }

        public Builder accuracyAlpha(float alpha) {
            return this;
        }

        public Builder accuracyColor(int color) {
            return this;
        }

        public Builder foregroundTintColor(int color) {
            return this;
        }

        public Builder foregroundStaleTintColor(int color) {
            return this;
        }

        public Builder bearingTintColor(int color) {
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions();
        }
    }
}
