/*
 * Holds one history row mapped from JSON by Gson. Unlike a plain holder, it returns its float
 * amount as a BigDecimal rounded to two places through the static helper round.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class HistorialPromociones {
    @SerializedName("id_Promocion")
    private int idPromocion;
    @SerializedName("Promocion")
    private String promocion;
    @SerializedName("Establecimiento")
    private String establecimiento;
    @SerializedName("FechaCreacion")
    private String fechaCreacion;
    @SerializedName("Ahorro")
    private float ahorro;
    @SerializedName("Puntos")
    private int puntos;
    @SerializedName("Logo")
    private String logo;

    public String getEstablecimiento() {
        return establecimiento;
    }

    public void setEstablecimiento(String establecimiento) {
        this.establecimiento = establecimiento;
    }

    public int getIdPromocion() {
        return idPromocion;
    }

    public void setIdPromocion(int idPromocion) {
        this.idPromocion = idPromocion;
    }

    public String getPromocion() {
        return promocion;
    }

    public void setPromocion(String promocion) {
        this.promocion = promocion;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public BigDecimal getAhorro() {
        return round(ahorro, 2);
    }

    /**
     * Goes through Float.toString so that the shortest decimal text of the float is rounded, not
     * its exact binary value. For example, 2.675f is stored as about 2.67499995, yet the text
     * "2.675" rounds half up to 2.68. The result always has scale decimalPlace, so 5f gives 5.00.
     * NaN or an infinite value makes the BigDecimal constructor throw NumberFormatException.
     */
    public static BigDecimal round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd;
    }

    public void setAhorro(float ahorro) {
        this.ahorro = ahorro;
    }

    public int getPuntos() {
        return puntos;
    }

    public void setPuntos(int puntos) {
        this.puntos = puntos;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
