/*
 * Wraps the user's promotion history, read from the HistorialPromociones key; the list is null
 * when that key is absent.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NivelUsuario {
    @SerializedName("HistorialPromociones")
    private List<HistorialPromociones> listAhorroHistorialPromociones;

    public List<HistorialPromociones> getListAhorroHistorialPromociones() { return listAhorroHistorialPromociones; }
}
