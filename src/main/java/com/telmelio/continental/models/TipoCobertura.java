/*
 * Gson model that pairs a coverage type's id with its name; both come from same-named JSON keys
 * and neither has a setter.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

public class TipoCobertura {
    @SerializedName("tipoCobertura_Id")
    private int tipoCobertura_Id;
    @SerializedName("tipoCobertura")
    private String tipoCobertura;

    public int getTipoCobertura_Id() { return tipoCobertura_Id; }

    public String getTipoCobertura() { return tipoCobertura; }
}
