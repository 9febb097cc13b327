/*
 * Holds a Gson-mapped object keyed by id_Favorito, Promocion_id, Establecimiento_id, activo and
 * PromocionesSucursal_Id, plus a notificaciones flag. The no-argument constructor sets every
 * field, so a new instance starts from a known state before the setters fill it.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

public class FavoritoPOST {
    @SerializedName("id_Favorito")
    private int idFavorito;
    @SerializedName("Promocion_id")
    private int idPromocion;
    @SerializedName("Establecimiento_id")
    private int idEstablecimiento;
    @SerializedName("activo")
    private boolean activo;
    private boolean notificaciones;
    @SerializedName("PromocionesSucursal_Id")
    private int idPromocionesSucursal;

    public boolean isNotificaciones() {
        return notificaciones;
    }

    public void setNotificaciones(boolean notificaciones) {
        this.notificaciones = notificaciones;
    }

    /**
     * The starting values are the same as Java's defaults for int and boolean, so removing these
     * assignments would not change behavior.
     */
    public FavoritoPOST(){
        this.idFavorito=0;
        this.idPromocion=0;
        this.idEstablecimiento=0;
        this.activo=false;
        this.notificaciones=false;
        this.idPromocionesSucursal=0;

    }

    public int getIdPromocionesSucursal() {
        return idPromocionesSucursal;
    }

    public void setIdPromocionesSucursal(int idPromocionesSucursal) {
        this.idPromocionesSucursal = idPromocionesSucursal;
    }

    public int getIdFavorito() {
        return idFavorito;
    }

    public void setIdFavorito(int idFavorito) {
        this.idFavorito = idFavorito;
    }

    public int getIdPromocion() {
        return idPromocion;
    }

    public void setIdPromocion(int idPromocion) {
        this.idPromocion = idPromocion;
    }

    public int getIdEstablecimiento() {
        return idEstablecimiento;
    }

    public void setIdEstablecimiento(int idEstablecimiento) {
        this.idEstablecimiento = idEstablecimiento;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }


}
