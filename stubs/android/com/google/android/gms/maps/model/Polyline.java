// Stands in for Google Maps' Polyline (play-services-maps needs Google Play services): a line kept by
// the GoogleMap stand-in until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final List<Polyline> shownOn;

    /** shownOn: the map's list of lines, which remove() takes this one out of. */
    public Polyline(PolylineOptions options, List<Polyline> shownOn) {
        points = new ArrayList<>(options.points);
        this.shownOn = shownOn;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        shownOn.remove(this);
    }
}
