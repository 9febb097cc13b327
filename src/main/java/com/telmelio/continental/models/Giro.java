/*
 * Holds a Gson-mapped record made of an id, a name, an image string, a Subgiro array and a list of
 * Establecimiento entries. The two constructors differ in what they leave unset.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Giro {
    @SerializedName("id_Giro")
    private int idGiro;
    @SerializedName("Giro")
    private String nombre;
    @SerializedName("Subgiros")
    private Subgiro[] subgiros;
    @SerializedName("imagenWebEstab")
    private String imgGiro;

    @SerializedName("Establecimientos")
    private List<Establecimiento> listEstablecimientos;

    /**
     * Starts with an empty Subgiro array rather than null, so code looping over getSubgiros works
     * on a new instance. listEstablecimientos is not set here and begins null.
     */
    public Giro(){
        this.idGiro=0;
        this.nombre="";
        this.subgiros=new Subgiro[0];
        this.imgGiro="";
    }

    /**
     * Keeps the passed array reference without copying it, so later changes to that array appear
     * through getSubgiros. listEstablecimientos again stays null.
     */
    public Giro(int idGiro, String nombre, Subgiro[] subgiros, String imgGiro) {
        this.idGiro = idGiro;
        this.nombre = nombre;
        this.subgiros = subgiros;
        this.imgGiro=imgGiro;
    }

    public List<Establecimiento> getListEstablecimientos() {
        return listEstablecimientos;
    }

    public void setListEstablecimientos(List<Establecimiento> listEstablecimientos) {
        this.listEstablecimientos = listEstablecimientos;
    }

    public String getImgGiro() {
        return imgGiro;
    }

    public void setImgGiro(String imgGiro) {
        this.imgGiro = imgGiro;
    }

    public int getIdGiro() {
        return idGiro;
    }

    public void setIdGiro(int idGiro) {
        this.idGiro = idGiro;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Subgiro[] getSubgiros() {
        return subgiros;
    }

    public void setSubgiros(Subgiro[] subgiros) {
        this.subgiros = subgiros;
    }
}
