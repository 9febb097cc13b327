/*
 * Gson model of one stored payment method: its id, payment type, number text and active flag, all
 * read-only after parsing.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

/** A payment method of the FormasPago list; numero arrives masked, e.g. "************4242". */
public class Tarjeta {
    @SerializedName("idMetodopagos")
    private int idTarjeta;
    @SerializedName("tipoPago")
    private String tipoDePago;
    @SerializedName("numero")
    private String numero;
    @SerializedName("activo")
    private boolean activo;

    public int getIdTarjeta() { return idTarjeta; }

    public String getTipoDePago() { return tipoDePago; }

    public String getNumero() { return numero; }

    /**
     * A missing "activo" key leaves false, Gson's default for a boolean.
     */
    public boolean isActivo() { return activo; }
}
