// Stands in for the Mapbox Maps SDK's CameraUpdate (its native renderer cannot load here): where a
// camera move leads on a map view of the given size in pixels.
package com.mapbox.mapboxsdk.camera;

public interface CameraUpdate {
    CameraPosition getCameraPosition(int width, int height);
}
