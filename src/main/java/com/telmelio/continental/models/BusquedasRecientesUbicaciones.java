/*
 * A recent location search, holding its text and coordinates from the Ubicacion, Latitud and
 * Longitud keys. Coordinates that are absent stay 0.0.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

public class BusquedasRecientesUbicaciones {
    @SerializedName("Ubicacion")
    private String ubicacion;
    @SerializedName("Latitud")
    private double latitud;
    @SerializedName("Longitud")
    private double longitud;

    public String getUbicacion() { return ubicacion; }

    public double getLatitud() { return latitud; }

    public double getLongitud() { return longitud; }
}
