/*
 * Holds the giro label and the Establecimiento list of one favourites group, plus an
 * Establecimiento_Id read at group level. Each nested Establecimiento carries its own id_Favorito.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One group (giro) of the user's favourite establishments. */
public class ObjetoGetFavoritos {
    @SerializedName("Establecimiento_Id")
    private int idEstablecimiento;
    @SerializedName("Giro")
    private String giro;
    @SerializedName("Establecimientos")
    private List<Establecimiento> listEstablecimientos;

    public int getIdEstablecimiento() { return idEstablecimiento; }

    public String getGiro() { return giro; }

    public List<Establecimiento> getListEstablecimientos() { return listEstablecimientos; }
}
