/*
 * Holds one favorite record read through Gson. Five fields use the same JSON keys as FavoritoPOST.
 * Six more add municipio, estado, promocion, nombreEstablecimiento and codigo strings and a
 * cuponLibre flag. The two constructors give different starting states, so the one that created an
 * instance decides whether its strings begin as "" or null.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

public class Favoritos {
   /**
    * The key id_Favorito feeds the field idFavoritos, so the JSON key and the Java name differ in
    * case and by a trailing s.
    */
   @SerializedName("id_Favorito")
    private int idFavoritos;
   @SerializedName("Promocion_id")
    private int idPromocion;
   @SerializedName("Establecimiento_id")
    private int idEstablecimiento;
   @SerializedName("activo")
    private boolean activo;
   @SerializedName("PromocionesSucursal_Id")
    private int idPromocionesSucursal;
    @SerializedName("Municipio")
    private String municipio;
    @SerializedName("Estado")
    private String estado;
    @SerializedName("Promocion")
    private String promocion;
    /**
     * Establecimiento is the key for nombreEstablecimiento; its getter is
     * getNombreEstablecimiento, not getEstablecimiento.
     */
    @SerializedName("Establecimiento")
    private String nombreEstablecimiento;
    @SerializedName("CuponLibre")
    private boolean cuponLibre;
    /**
     * This key is a lowercase codigo, unlike the capitalized keys beside it, and the match is
     * case-sensitive.
     */
    @SerializedName("codigo")
    private String codigo;


    /**
     * Sets every String to "", so the getters on a default instance return empty text rather than
     * null. Gson calls a no-argument constructor when one is present, so absent keys keep these
     * empty strings.
     */
    public Favoritos(){
        this.idFavoritos=0;
        this.idPromocion=0;
        this.idEstablecimiento=0;
        this.activo=false;
        this.idPromocionesSucursal=0;
        this.municipio="";
        this.estado="";
        this.promocion="";
        this.nombreEstablecimiento="";
        this.cuponLibre=false;
        this.codigo="";
    }

    public boolean isCuponLibre() {
        return cuponLibre;
    }

    public void setCuponLibre(boolean cuponLibre) {
        this.cuponLibre = cuponLibre;
    }

    /**
     * Only the id is set. The Strings stay null and the numbers and flags stay 0 or false, so
     * getMunicipio, getEstado, getPromocion, getNombreEstablecimiento and getCodigo return null on
     * an instance built this way.
     */
    public Favoritos(int idFavoritos){
        this.idFavoritos=idFavoritos;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getPromocion() {
        return promocion;
    }

    public void setPromocion(String promocion) {
        this.promocion = promocion;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public int getIdFavoritos() {
        return idFavoritos;
    }

    public void setIdFavoritos(int idFavoritos) {
        this.idFavoritos = idFavoritos;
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

    public int getIdPromocionesSucursal() {
        return idPromocionesSucursal;
    }

    public void setIdPromocionesSucursal(int idPromocionesSucursal) {
        this.idPromocionesSucursal = idPromocionesSucursal;
    }

    public String getNombreEstablecimiento() {
        return nombreEstablecimiento;
    }

    public void setNombreEstablecimiento(String nombreEstablecimiento) {
        this.nombreEstablecimiento = nombreEstablecimiento;
    }
}
