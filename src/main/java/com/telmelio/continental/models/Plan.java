/*
 * Payment plan fields mapped from JSON, plus a fixed-format price string.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/** A payment plan of a membership; also passed between screens as Gson JSON. */
public class Plan {
    /**
     * A String id, unlike the int idTipoPlan, which is the value ReactivarConTarjetaActivity sends
     * when paying.
     */
    @SerializedName("id_Plan")
    private String idPlan;
    @SerializedName("id_TipoPlan")
    private int idTipoPlan;
    @SerializedName("Precio")
    private float precio;
    @SerializedName("Moneda")
    private String moneda;
    @SerializedName("Frecuencia")
    private String frecuencia;
    @SerializedName("Intervalo")
    private String intervalo;

    public String getIdPlan() { return idPlan; }

    public int getIdTipoPlan() { return idTipoPlan; }

    public float getPrecio() { return precio; }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device language. 99.5 gives
     * "99.50", and 100 gives "100.00".
     */
    public String getPrecioTwoDecimals() { return String.format(Locale.US, "%.2f", precio); }

    public String getMoneda() { return moneda; }

    public String getFrecuencia() { return frecuencia; }

    public String getIntervalo() { return intervalo; }
}
