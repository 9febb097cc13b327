/*
 * A country's id and name. The id getter keeps the JSON-style name getId_Pais.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

public class Pais {
    @SerializedName("id_Pais")
    private int idPais;
    @SerializedName("Pais")
    private String pais;

    public int getId_Pais() { return idPais; }

    public String getPais() { return pais; }
}
