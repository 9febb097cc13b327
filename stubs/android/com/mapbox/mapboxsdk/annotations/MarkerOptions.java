// Stands in for the Mapbox Maps SDK's MarkerOptions (its native renderer cannot load here).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    /** Nothing is drawn, so the icon is not kept. */
    public MarkerOptions icon(Icon i) {
        return this;
    }

    public MarkerOptions title(String text) {
        title = text;
        return this;
    }
}
