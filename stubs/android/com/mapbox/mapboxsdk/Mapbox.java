// Stands in for the Mapbox Maps SDK's Mapbox entry point: the real SDK's native renderer cannot
// load here (Mapbox.getInstance dies with UnsatisfiedLinkError). Keeps the context and token.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;
    private static Context context;
    private static String accessToken;

    public static synchronized Mapbox getInstance(Context c, String token) {
        context = c.getApplicationContext();
        accessToken = token;
        if (instance == null) instance = new Mapbox();
        return instance;
    }

    public static Context getApplicationContext() {
        if (context == null) throw new IllegalStateException("Mapbox.getInstance was not called");
        return context;
    }

    public static String getAccessToken() {
        return accessToken;
    }
}
