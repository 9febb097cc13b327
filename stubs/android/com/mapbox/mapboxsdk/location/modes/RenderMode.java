// Stands in for the Mapbox Maps SDK's location RenderMode (its native renderer cannot load here).
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {
    public static final int COMPASS = 1;
}
