// Stands in for Google Maps' CameraUpdateFactory (play-services-maps needs Google Play services).
// Fitting bounds uses Web Mercator with 256 px tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds b, int width, int height, int padding) {
        LatLng sw = b.southwest, ne = b.northeast;
        return newLatLngZoom(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2),
                zoomToFit(sw.latitude, sw.longitude, ne.latitude, ne.longitude, width - 2 * padding, height - 2 * padding));
    }

    /** Stand-in helper (also used by the Mapbox stand-in): largest zoom, 0..21, showing the box in width x height px. */
    public static float zoomToFit(double south, double west, double north, double east, int width, int height) {
        double fx = (east - west) / 360, fy = (mercator(north) - mercator(south)) / (2 * Math.PI);
        double z = Math.log(Math.min(Math.max(width, 1) / (256 * fx), Math.max(height, 1) / (256 * fy))) / Math.log(2);
        return (float) Math.max(0, Math.min(21, z));
    }

    private static double mercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }
}
