/*
 * Reply to creating a user. Only Id_UsuarioApp is read, and it stays 0 if absent.
 */
package com.telmelio.continental.models.responses;

import com.google.gson.annotations.SerializedName;

public class NuevoUsuarioRESPONSE {
    @SerializedName("Id_UsuarioApp")
    private int idUsuario;

    public int getIdUsuario() { return idUsuario; }
}
