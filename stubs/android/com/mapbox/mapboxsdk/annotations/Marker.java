// Stands in for the Mapbox Maps SDK's Marker (its native renderer cannot load here): a marker kept
// by the MapboxMap stand-in.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Nothing is drawn, so the icon is not kept. */
    public void setIcon(Icon icon) {
    }
}
