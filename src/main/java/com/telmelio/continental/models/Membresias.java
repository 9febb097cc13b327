/*
 * A membership type with its name, description, logo and payment plans.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Membresias {
    @SerializedName("id_TipoMembresia")
    private int idTipoMembresia;
    @SerializedName("Nombre")
    private String nombre;
    @SerializedName("Descripcion")
    private String descripcion;
    @SerializedName("Logo")
    private String logo;
    /**
     * The plans of this membership. Plan is also the element type that ReactivarConTarjetaActivity
     * parses back from its jsonListPlanes extra.
     */
    @SerializedName("Planes")
    private List<Plan> listPlan;

    public int getIdTipoMembresia() { return idTipoMembresia; }

    public String getNombre() { return nombre; }

    public String getDescripcion() { return descripcion; }

    public String getLogo() { return logo; }

    public List<Plan> getListPlan() { return listPlan; }
}
