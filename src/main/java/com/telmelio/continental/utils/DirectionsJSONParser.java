/*
 * Turns a Directions JSON object into lists of single-key string maps that callers read by key.
 * parse walks routes, then legs, then steps, and hands each step's encoded polyline to decodePoly.
 * decodePoly appends the decoded points to that route's list. Its running latitude and longitude
 * start at zero on every call, so the sums never carry from one step to the next.
 */
package com.telmelio.continental.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions response. Each route becomes one list: a "distance" entry and a
 * "duration" entry (texts of the first leg), then one "lat"/"lng" entry per point of every step's
 * encoded polyline.
 */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        // A missing "routes" key throws JSONException, and an empty array gives an empty result.
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            List<HashMap<String, String>> path = new ArrayList<>();
            // Only leg 0 supplies the distance and duration texts, while every leg supplies
            // points. A route with an empty "legs" array throws JSONException here.
            path.add(entry("distance", jLegs.getJSONObject(0).getJSONObject("distance").getString("text")));
            path.add(entry("duration", jLegs.getJSONObject(0).getJSONObject("duration").getString("text")));
            // All legs append to the same path in order, so the points of successive legs form one
            // continuous list after the two summary entries.
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    decodePoly(jSteps.getJSONObject(k).getJSONObject("polyline").getString("points"), path);
                }
            }
            routes.add(path);
        }
        return routes;
    }

    private static HashMap<String, String> entry(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Standard encoded-polyline decoding: zig-zag deltas in 5-bit chunks offset by 63, in 1e-5
     * degrees.
     */
    private static void decodePoly(String encoded, List<HashMap<String, String>> path) {
        // lat and lng are running sums in units of 1e-5 degree. Each pass of the loop reads one
        // latitude value and then one longitude value.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int c = 0; c < 2; c++) {
                int b, shift = 0, result = 0;
                do {
                    // Subtracting 63 undoes the printable offset, and a chunk of 0x20 or more
                    // means another 5-bit chunk follows. A string that ends in the middle of a
                    // value throws StringIndexOutOfBoundsException.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag sign decoding: a result of 3 is odd, so it gives ~1 = -2; a result of 4
                // gives 2.
                delta[c] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // Dividing by 1E5 gives degrees; for example, a sum of 3850000 becomes "38.5".
            HashMap<String, String> point = entry("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            path.add(point);
        }
    }
}
