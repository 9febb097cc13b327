// Stands in for the Mapbox Maps SDK's MapboxMap: its native renderer cannot load here. Keeps the
// markers and camera and calls the listeners on camera moves;
// draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(@NonNull Marker marker);
    }

    public interface OnMoveListener {
        void onMoveBegin(@NonNull MoveGestureDetector detector);

        void onMove(@NonNull MoveGestureDetector detector);

        void onMoveEnd(@NonNull MoveGestureDetector detector);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        boolean onMapClick(@NonNull LatLng point);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<Marker> markers = new ArrayList<>();
    private final List<OnCameraMoveListener> cameraMoveListeners = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().build();

    MapboxMap(MapView view) {
        this.view = view;
    }

    /** Nothing is rendered, so a style with no callback changes nothing. */
    public void setStyle(Style.Builder builder) {}

    /** Like a style that finished loading: calls back on the main thread after the caller's work. */
    public void setStyle(String styleUri, Style.OnStyleLoaded loaded) {
        Style s = new Style();
        new Handler(Looper.getMainLooper()).post(() -> loaded.onStyleLoaded(s));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        easeCamera(update, durationMs);
    }

    /** The camera arrives at once; camera-move listeners hear of it. */
    public void easeCamera(CameraUpdate update, int durationMs) {
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        camera = update.getCameraPosition(view.getWidth() > 0 ? view.getWidth() : screen.widthPixels,
                view.getHeight() > 0 ? view.getHeight() : screen.heightPixels);
        for (OnCameraMoveListener l : new ArrayList<>(cameraMoveListeners)) l.onCameraMove();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options);
        markers.add(m);
        return m;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void clear() {
        markers.clear();
    }

    /** Taps come from touches, which the stand-in's empty view does not read. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {}

    /** Move gestures come from touches, which the stand-in's empty view does not read. */
    public void addOnMoveListener(OnMoveListener listener) {}

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListeners.add(listener);
    }

    /** Taps come from touches, which the stand-in's empty view does not read. */
    public void addOnMapClickListener(OnMapClickListener listener) {}
}
