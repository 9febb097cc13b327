/*
 * Holds a promotion with its establishment and branch ids, display texts and colours, flags for
 * where it applies, its position, remaining days and money amounts. Most fields can only be read;
 * the favourite flag and the favourite id also have setters, so both can change after parsing.
 */
package com.telmelio.continental.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A promotion at a branch (GetPromociones, GetPromocion, PromocionNoAplicada). Serializable: it
 * travels in Intents, so every field must be serializable too.
 */
public class Promociones implements Serializable {
    /**
     * Read under two names: getIdPromocion and getPromocion_Id return the same value.
     */
    @SerializedName("id_Promocion")
    private int idPromocion;
    /**
     * Also read through getEstablecimiento_id. The JSON key uses a lower-case "id", unlike the
     * "Establecimiento_Id" key in Establecimiento.
     */
    @SerializedName("Establecimiento_id")
    private int idEstablecimiento;
    /**
     * A branch-level id taken from id_PromocionesSucursal, separate from idPromocion.
     * getPromocionesSucursal_Id returns it too.
     */
    @SerializedName("id_PromocionesSucursal")
    private int idPromociones;
    /**
     * Paired with favorito. Both can be updated through their setters without a new request.
     */
    @SerializedName("id_Favorito")
    private int idFavorito;
    @SerializedName("Giro_Id")
    private int idGiro;
    @SerializedName("Subgiro_Id")
    private int idSubgiro;
    @SerializedName("Establecimiento")
    private String establecimiento;
    @SerializedName("Giro")
    private String nombreGiro;
    @SerializedName("ImgPerfilEstablecimiento")
    private String imgPerfilEstablecimiento;
    @SerializedName("ImgSecundaria")
    private String imgSecundaria;
    @SerializedName("Promocion")
    private String promocion;
    @SerializedName("Cantidad")
    private String cantidad;
    @SerializedName("Direccion")
    private String direccion;
    @SerializedName("Restricciones")
    private String restricciones;
    /**
     * The colours arrive as strings and are stored as received.
     */
    @SerializedName("ColorNombreEstablecimiento")
    private String colorNombreEstablecimiento;
    @SerializedName("ColorPromocionDescripcion")
    private String colorPromocionDescripcion;
    @SerializedName("ColorCantidadPromocion")
    private String colorCantidadPromocion;
    @SerializedName("CodigoPromocion")
    private String codigoPromocion;
    @SerializedName("Favorito")
    private boolean favorito;
    @SerializedName("Permanente")
    private boolean permanente;
    @SerializedName("Cupon")
    private boolean cupon;
    @SerializedName("MostrarTexto")
    private boolean mostrarTexto;
    /**
     * Four independent flags, for branch, pick-up, home delivery and online, so any combination of
     * them can be true.
     */
    @SerializedName("AplicaSucursal")
    private boolean aplicaSucursal;
    @SerializedName("AplicaPickUp")
    private boolean aplicaPickUp;
    @SerializedName("AplicaDomicilio")
    private boolean aplicaDomicilio;
    @SerializedName("AplicaOnline")
    private boolean aplicaOnline;
    /**
     * Missing numeric keys stay 0 and missing booleans stay false, because Gson leaves field
     * defaults for absent keys.
     */
    @SerializedName("DiasRestantes")
    private int diasRestantes;
    @SerializedName("Latitud")
    private double latitud;
    @SerializedName("Longitud")
    private double longitud;
    /**
     * The distance as sent by the server; this class does no calculation of its own.
     */
    @SerializedName("Distancia")
    private double distancia;
    @SerializedName("MontoMinimo")
    private double montoMinimo;
    @SerializedName("MontoPromedio")
    private double montoPromedio;
    @SerializedName("LimiteAhorro")
    private double limiteAhorro;

    public int getIdPromocion() { return idPromocion; }

    public int getPromocion_Id() { return idPromocion; }

    public int getIdEstablecimiento() { return idEstablecimiento; }

    public int getEstablecimiento_id() { return idEstablecimiento; }

    public int getIdPromociones() { return idPromociones; }

    public int getPromocionesSucursal_Id() { return idPromociones; }

    public int getIdFavorito() { return idFavorito; }

    public void setIdFavorito(int idFavorito) { this.idFavorito = idFavorito; }

    public int getIdGiro() { return idGiro; }

    public int getIdSubgiro() { return idSubgiro; }

    public String getEstablecimiento() { return establecimiento; }

    public String getNombreGiro() { return nombreGiro; }

    public String getImgPerfilEstablecimiento() { return imgPerfilEstablecimiento; }

    public String getImgSecundaria() { return imgSecundaria; }

    public String getPromocion() { return promocion; }

    public String getCantidad() { return cantidad; }

    public String getDireccion() { return direccion; }

    public String getRestricciones() { return restricciones; }

    public String getColorNombreEstablecimiento() { return colorNombreEstablecimiento; }

    public String getColorPromocionDescripcion() { return colorPromocionDescripcion; }

    public String getColorCantidadPromocion() { return colorCantidadPromocion; }

    public String getCodigoPromocion() { return codigoPromocion; }

    public boolean isFavorito() { return favorito; }

    public void setFavorito(boolean favorito) { this.favorito = favorito; }

    public boolean isPermanente() { return permanente; }

    public boolean isCupon() { return cupon; }

    public boolean isMostrarTexto() { return mostrarTexto; }

    public boolean isAplicaSucursal() { return aplicaSucursal; }

    public boolean isAplicaPickUp() { return aplicaPickUp; }

    public boolean isAplicaDomicilio() { return aplicaDomicilio; }

    public boolean isAplicaOnline() { return aplicaOnline; }

    public int getDiasRestantes() { return diasRestantes; }

    public double getLatitud() { return latitud; }

    public double getLongitud() { return longitud; }

    /**
     * Builds a new LatLng on each call from the stored doubles rather than keeping one as a field,
     * so the serialized form holds only plain values.
     */
    public LatLng getLatLngPromocion() { return new LatLng(latitud, longitud); }

    public double getDistancia() { return distancia; }

    public double getMontoMinimo() { return montoMinimo; }

    public double getMontoPromedio() { return montoPromedio; }

    public double getLimiteAhorro() { return limiteAhorro; }
}
