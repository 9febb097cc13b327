/*
 * Plain mutable holder for two float amounts, the strings mes, establecimiento, fechaCreacion,
 * logo and codigoPromocion, and a nested list of AhorroPeriodo entries. Every field is set and
 * read only through its own getter and setter, with no validation and no derived values.
 */
package com.telmelio.continental.models;

import java.util.List;

public class Ahorro {
    /**
     * None of these fields has an initializer: the floats start at 0, and every String and the
     * list start at null, so readers must handle null until the matching setter runs.
     */
    private float ahorro;
    private float ahorroMensual;
    private String mes;
    private String establecimiento;
    private String fechaCreacion;

    private String logo;
    private String codigoPromocion;

    private List<AhorroPeriodo> ahorrosPeriodo;

    public List<AhorroPeriodo> getAhorrosPeriodo() {
        return ahorrosPeriodo;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getAhorrosPeriodo.
     */
    public void setAhorrosPeriodo(List<AhorroPeriodo> ahorrosPeriodo) {
        this.ahorrosPeriodo = ahorrosPeriodo;
    }

    public float getAhorro() {
        return ahorro;
    }

    public void setAhorro(float ahorro) {
        this.ahorro = ahorro;
    }

    public float getAhorroMensual() {
        return ahorroMensual;
    }

    public void setAhorroMensual(float ahorroMensual) {
        this.ahorroMensual = ahorroMensual;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }


    public String getEstablecimiento() {
        return establecimiento;
    }

    public void setEstablecimiento(String establecimiento) {
        this.establecimiento = establecimiento;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }


    public String getCodigoPromocion() {
        return codigoPromocion;
    }

    public void setCodigoPromocion(String codigoPromocion) {
        this.codigoPromocion = codigoPromocion;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
