package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

/** Used both for the user's recent searches and for the autocomplete results. */
public class BusquedaAutRESPONSE {
    @SerializedName("Id_BusquedaUsuario")
    private int id;
    @SerializedName("Busqueda")
    private String palabra;

    public int getId() { return id; }

    public String getPalabra() { return palabra; }
}
