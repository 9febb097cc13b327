// Stands in for Mapbox Navigation UI's NavigationMapRoute: the Navigation SDK is not served here. It
// draws a route on the map; the stand-in map draws nothing, so there is nothing to add or remove.
package com.mapbox.services.android.navigation.ui.v5.route;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.services.android.navigation.v5.navigation.MapboxNavigation;

public class NavigationMapRoute {
    public NavigationMapRoute(MapboxNavigation navigation, MapView mapView, MapboxMap map) {}

    public void addRoute(DirectionsRoute route) {}

    public void removeRoute() {}
}
