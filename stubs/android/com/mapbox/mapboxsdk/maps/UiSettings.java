// Stands in for the Mapbox Maps SDK's UiSettings (its native renderer cannot load here). The
// stand-in map draws no logo, compass or attribution and takes no tilt gesture.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
    public void setLogoEnabled(boolean enabled) {}

    public void setTiltGesturesEnabled(boolean enabled) {}

    public void setCompassEnabled(boolean enabled) {}

    public void setAttributionEnabled(boolean enabled) {}
}
