// Stands in for the Mapbox Maps SDK's CameraPosition (its native renderer cannot load here). The
// stand-in map is flat, so tilt and bearing are taken and dropped.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraPosition {
    public final LatLng target;
    public final double zoom;

    CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target = new LatLng();
        private double zoom;

        public Builder target(LatLng latLng) {
            target = latLng;
            return this;
        }

        public Builder zoom(double z) {
            zoom = z;
            return this;
        }

        public Builder tilt(double degrees) {
            return this;
        }

        public Builder bearing(double degrees) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
