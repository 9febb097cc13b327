// Stands in for Mapbox Navigation's MapboxNavigation: the Navigation SDK is not served here. The app
// creates one and never uses it.
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;

public class MapboxNavigation {
    public MapboxNavigation(Context context, String accessToken) {}
}
