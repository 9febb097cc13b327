// Stands in for the Mapbox Maps SDK's OnMapReadyCallback (its native renderer cannot load here).
package com.mapbox.mapboxsdk.maps;

import androidx.annotation.NonNull;

public interface OnMapReadyCallback {
    void onMapReady(@NonNull MapboxMap mapboxMap);
}
