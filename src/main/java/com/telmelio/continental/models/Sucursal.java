/*
 * Gson model of a branch's phone, street and number, plus its list of Horario entries. Each field
 * is bound to a capitalized JSON key.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The branch an Establecimiento is shown for (Establecimiento.getSucursal()). */
public class Sucursal {
    @SerializedName("Telefono1")
    private String telefono1;
    @SerializedName("Calle")
    private String calle;
    @SerializedName("Num_exterior")
    private String num_exterior;
    /**
     * Gson leaves this null when the "Horarios" key is missing, so callers can get null rather
     * than an empty list.
     */
    @SerializedName("Horarios")
    private List<Horario> listHorarios;

    public String getTelefono1() { return telefono1; }

    public String getCalle() { return calle; }

    public String getNum_exterior() { return num_exterior; }

    public List<Horario> getListHorarios() { return listHorarios; }
}
