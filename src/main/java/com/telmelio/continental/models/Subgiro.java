/*
 * Gson model of a subgiro: the keys id_Subgiro and Subgiro fill idSubgiros and nombreSubgiro,
 * which are read-only after parsing.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

public class Subgiro {
    @SerializedName("id_Subgiro")
    private int idSubgiros;
    @SerializedName("Subgiro")
    private String nombreSubgiro;

    public int getIdSubgiros() { return idSubgiros; }

    public String getNombreSubgiro() { return nombreSubgiro; }
}
