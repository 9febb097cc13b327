/*
 * A client company's id, name and image. imagen starts as an empty string, so it is not null when
 * the Imagen key is absent.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

public class Empresa {
    @SerializedName("Cliente_Id")
    private int clienteId;
    @SerializedName("Nombre")
    private String nombre;
    @SerializedName("Imagen")
    private String imagen = "";

    public int getClienteId() { return clienteId; }

    public String getNombre() { return nombre; }

    public String getImagen() { return imagen; }
}
