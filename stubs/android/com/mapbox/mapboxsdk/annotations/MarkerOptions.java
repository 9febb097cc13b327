// Stands in for the Mapbox Maps SDK's MarkerOptions (its native renderer cannot load here).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {
    LatLng position;
    Icon icon;
    String title;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions icon(Icon i) {
        icon = i;
        return this;
    }

    public MarkerOptions title(String text) {
        title = text;
        return this;
    }
}
