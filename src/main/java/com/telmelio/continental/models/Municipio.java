/*
 * A municipality's id and name, mapped from the id_Municipio and Municipio keys.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

public class Municipio {
    @SerializedName("id_Municipio")
    private int idMunicipio;
    @SerializedName("Municipio")
    private String municipio;

    public int getIdMunicipio() { return idMunicipio; }

    public String getMunicipio() { return municipio; }
}
