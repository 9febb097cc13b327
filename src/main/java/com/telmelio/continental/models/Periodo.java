/*
 * A month and a year with a display label, mapped from Mes, Anio and Periodo; missing numbers stay
 * 0.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

public class Periodo {
    @SerializedName("Mes")
    private int mes;
    @SerializedName("Anio")
    private int anio;
    @SerializedName("Periodo")
    private String periodo;

    public int getMes() { return mes; }

    public int getAnio() { return anio; }

    public String getPeriodo() { return periodo; }
}
