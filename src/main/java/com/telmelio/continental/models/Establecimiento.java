/*
 * Holds one establishment: its ids, name, category, branding images, coordinates, social links,
 * its Sucursal and its promotions. Numeric keys missing from a reply stay 0, and missing objects
 * or strings stay null.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Read both from GetEstablecimiento (detail) and, inside ObjetoGetFavoritos, from GetFavoritos. */
public class Establecimiento {
    @SerializedName("Establecimiento_Id")
    private int idEstablecimiento;
    /**
     * Set only when the reply carries id_Favorito; otherwise it stays 0.
     */
    @SerializedName("id_Favorito")
    private int idFavorito;
    @SerializedName("Nombre")
    private String nombre;
    @SerializedName("Logo")
    private String logo;
    @SerializedName("Giro")
    private String nombreGiro;
    @SerializedName("ImgCorporativa")
    private String imgCorporativa;
    @SerializedName("Latitud")
    private double latitud;
    @SerializedName("Longitud")
    private double longitud;
    @SerializedName("Facebook")
    private String facebook;
    @SerializedName("Twitter")
    private String twitter;
    @SerializedName("Instagram")
    private String instagram;
    @SerializedName("Youtube")
    private String youtube;
    @SerializedName("Web")
    private String web;
    private boolean notificaciones;
    /**
     * Nested branch object; null when the Sucursal key is absent.
     */
    @SerializedName("Sucursal")
    private Sucursal sucursal;
    /**
     * Null when the reply has no Promociones key, so callers must check it before iterating.
     */
    @SerializedName("Promociones")
    private List<PromocionesEnEstablecimiento> promocionesEnEstablecimientoList;

    /**
     * Returns the same field as getEstablecimientoId.
     */
    public int getIdEstablecimiento() { return idEstablecimiento; }

    public int getEstablecimientoId() { return idEstablecimiento; }

    public int getIdFavorito() { return idFavorito; }

    public String getNombre() { return nombre; }

    public String getLogo() { return logo; }

    /**
     * Returns the same field as getLogo.
     */
    public String getLogoUrl() { return logo; }

    public String getNombreGiro() { return nombreGiro; }

    public String getImgCorporativa() { return imgCorporativa; }

    public double getLatitud() { return latitud; }

    public double getLongitud() { return longitud; }

    public String getFacebook() { return facebook; }

    public String getTwitter() { return twitter; }

    public String getInstagram() { return instagram; }

    public String getYoutube() { return youtube; }

    public String getWeb() { return web; }

    public boolean isNotificaciones() { return notificaciones; }

    public void setNotificaciones(boolean notificaciones) { this.notificaciones = notificaciones; }

    public Sucursal getSucursal() { return sucursal; }

    public List<PromocionesEnEstablecimiento> getPromocionesEnEstablecimientoList() { return promocionesEnEstablecimientoList; }
}
