// Stands in for Mapbox Navigation's NavigationRoute: the Navigation SDK is not served here, nor is
// a directions service. Answers, with the real mapbox-sdk-services models, one straight route from
// origin to destination (great-circle length, driven at 40 km/h).
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import retrofit2.Callback;
import retrofit2.Response;

public final class NavigationRoute {
    private final Point origin, destination;

    private NavigationRoute(Point origin, Point destination) {
        this.origin = origin;
        this.destination = destination;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    /** The route reaches onResponse on the main thread, with no Call object (the app reads none). */
    public void getRoute(Callback<DirectionsResponse> callback) {
        double lat1 = Math.toRadians(origin.latitude()), lat2 = Math.toRadians(destination.latitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(destination.longitude() - origin.longitude()) / 2), 2);
        double meters = 2 * 6371008.8 * Math.asin(Math.sqrt(h));
        DirectionsRoute route = DirectionsRoute.builder().distance(meters).duration(meters / (40 / 3.6))
                .geometry(PolylineUtils.encode(Arrays.asList(origin, destination), 6)).build();
        DirectionsResponse body = DirectionsResponse.builder().code("Ok")
                .routes(new ArrayList<>(Collections.singletonList(route))).build();
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(null, Response.success(body)));
    }

    public static final class Builder {
        private Point origin, destination;

        public Builder accessToken(String token) {
            return this;
        }

        public Builder origin(Point p) {
            origin = p;
            return this;
        }

        public Builder destination(Point p) {
            destination = p;
            return this;
        }

        public NavigationRoute build() {
            return new NavigationRoute(origin, destination);
        }
    }
}
