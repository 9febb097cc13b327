/*
 * Holds one row made of id_Estado, Pais_id, Estado and activo, exposed through plain getters and
 * setters.
 */
package com.telmelio.continental.models;

public class Estado {
    private int id_Estado;
    private int Pais_id;
    /**
     * This String field shares its class's name. In setEstado the bare name Estado resolves to the
     * field, because Java prefers a variable over a type when a simple name could mean either.
     */
    private String Estado;
    private boolean activo;

    public int getId_Estado() {
        return id_Estado;
    }

    public void setId_Estado(int id_Estado) {
        this.id_Estado = id_Estado;
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

    public int getPais_id() {
        return Pais_id;
    }

    public void setPais_id(int pais_id) {
        Pais_id = pais_id;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }
}
