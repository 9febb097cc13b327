// Stands in for the Mapbox Maps SDK's location CameraMode (its native renderer cannot load here).
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {
    public static final int TRACKING = 1;
}
