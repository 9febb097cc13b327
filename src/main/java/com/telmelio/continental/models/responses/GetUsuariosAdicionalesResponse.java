/*
 * Holds the reply of getUsuariosAdicionales: a maximum count and a current count of additional
 * users, plus the list of Usuario. With no @SerializedName, the JSON keys must match the
 * capitalised field names MaxUsuariosAdicionales, CantUsuariosAdicionales and Adicionales exactly.
 */
package com.telmelio.continental.models.responses;

import com.telmelio.continental.models.Usuario;

import java.util.List;

public class GetUsuariosAdicionalesResponse {
    private int MaxUsuariosAdicionales;
    private int CantUsuariosAdicionales;
    private List<Usuario> Adicionales;

    public int getMaxUsuariosAdicionales() {
        return MaxUsuariosAdicionales;
    }

    public void setMaxUsuariosAdicionales(int maxUsuariosAdicionales) {
        MaxUsuariosAdicionales = maxUsuariosAdicionales;
    }

    public int getCantUsuariosAdicionales() {
        return CantUsuariosAdicionales;
    }

    public void setCantUsuariosAdicionales(int cantUsuariosAdicionales) {
        CantUsuariosAdicionales = cantUsuariosAdicionales;
    }

    public List<Usuario> getAdicionales() {
        return Adicionales;
    }

    public void setAdicionales(List<Usuario> adicionales) {
        Adicionales = adicionales;
    }
}
