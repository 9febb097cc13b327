// Stands in for the Mapbox Maps SDK's LatLngBounds (its native renderer cannot load here): the
// smallest box holding the included points.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {
    public final double south, west, north, east;

    LatLngBounds(double south, double west, double north, double east) {
        this.south = south;
        this.west = west;
        this.north = north;
        this.east = east;
    }

    public static final class Builder {
        private double s = 90, w = 180, n = -90, e = -180;

        public Builder include(LatLng p) {
            s = Math.min(s, p.getLatitude());
            n = Math.max(n, p.getLatitude());
            w = Math.min(w, p.getLongitude());
            e = Math.max(e, p.getLongitude());
            return this;
        }

        public LatLngBounds build() {
            if (s > n) throw new IllegalStateException("no included points");
            return new LatLngBounds(s, w, n, e);
        }
    }
}
