// Stands in for the Mapbox Maps SDK's LocationComponent (its native renderer cannot load here).
// It would draw the device's position; the stand-in map draws nothing and follows no location.
package com.mapbox.mapboxsdk.location;

public final class LocationComponent {
    public void activateLocationComponent(LocationComponentActivationOptions options) {}

    public void setLocationComponentEnabled(boolean enabled) {}

    public void setCameraMode(int cameraMode) {}

    public void setRenderMode(int renderMode) {}
}
