/*
 * Holds the numeric ids Id_CodigoPostal, Pais_Id, Estado_Id and Municipio_Id plus the strings
 * Pais, Estado, Municipio and Asentamiento, with one getter and one setter per field.
 */
package com.telmelio.continental.models;

public class CodigoPostal {
    /**
     * The ids start at 0 and the four strings start at "", so a fresh instance returns null from a
     * String getter only after a setter has been given null.
     */
    private int Id_CodigoPostal;
    private int Pais_Id;
    private int Estado_Id;
    private int Municipio_Id;
    private String Pais="";
    private String Estado="";
    private String Municipio="";
    private String Asentamiento="";

    public String getAsentamiento() {
        return Asentamiento;
    }

    public void setAsentamiento(String asentamiento) {
        // The fields are capitalized, so the setters assign without this. The parameter names
        // differ from the fields in case, which keeps each assignment from targeting the parameter
        // itself.
        Asentamiento = asentamiento;
    }

    public int getId_CodigoPostal() {
        return Id_CodigoPostal;
    }

    public void setId_CodigoPostal(int id_CodigoPostal) {
        Id_CodigoPostal = id_CodigoPostal;
    }

    public int getPais_Id() {
        return Pais_Id;
    }

    public void setPais_Id(int pais_Id) {
        Pais_Id = pais_Id;
    }

    public int getEstado_Id() {
        return Estado_Id;
    }

    public void setEstado_Id(int estado_Id) {
        Estado_Id = estado_Id;
    }

    public int getMunicipio_Id() {
        return Municipio_Id;
    }

    public void setMunicipio_Id(int municipio_Id) {
        Municipio_Id = municipio_Id;
    }

    public String getPais() {
        return Pais;
    }

    public void setPais(String pais) {
        Pais = pais;
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

    public String getMunicipio() {
        return Municipio;
    }

    public void setMunicipio(String municipio) {
        Municipio = municipio;
    }
}
