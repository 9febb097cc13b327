// Stands in for the Mapbox Maps SDK's CameraUpdateFactory (its native renderer cannot load here).
// Bounds are fitted into the map view less the padding, with the Google Maps stand-in's Mercator fit.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return (w, h) -> position;
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds b, int left, int top, int right, int bottom) {
        return (w, h) -> new CameraPosition(new LatLng((b.south + b.north) / 2, (b.west + b.east) / 2),
                com.google.android.gms.maps.CameraUpdateFactory.zoomToFit(b.south, b.west, b.north, b.east,
                        w - left - right, h - top - bottom));
    }
}
