// Stands in for Google Maps' UiSettings (play-services-maps needs Google Play services). The
// stand-in map draws no buttons, so there is nothing to switch.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {}

    public void setMapToolbarEnabled(boolean enabled) {}
}
