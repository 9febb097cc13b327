/*
 * Carries one promotion code record as mapped by Gson. Most fields take their JSON key from an
 * @SerializedName annotation. mostrarCodigoCupon, solicitarAhorro, MontoFijo, claves, leyendaClave
 * and utilizaClave have none, so under Gson's default naming they use their Java field names as
 * keys. Besides ids and descriptive strings, the record holds state flags, QR and barcode strings
 * with flags for showing each, float amounts, and a list of Clave entries with a legend string and
 * a flag. There is no logic; every accessor reads or writes one field.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CodigoPromocion {
    /**
     * Keys are matched exactly, case included; a missing key leaves its field at 0, false or null.
     */
    @SerializedName("Id_CodigoPromocion")
    private int idCodigoPromocion;
    @SerializedName("UsuarioApp_Id")
    private int idUsuarioApp;
    @SerializedName("Promocion_Id")
    private int idPromocion;
    @SerializedName("Establecimiento_Id")
    private int idEstablecimiento;
    @SerializedName("PromocionesSucursal_Id")
    private int idPromocionesSucursal;
    @SerializedName("CodigoPromocion")
    private String codigoPromocion;
    @SerializedName("FechaCreacion")
    private String fechaCreacion;
    /**
     * Aplicado, Expirado and Retenido are three independent booleans. Nothing here makes them
     * mutually exclusive, so a record can report more than one of them as true.
     */
    @SerializedName("Aplicado")
    private boolean aplicado;
    @SerializedName("FechaAplicado")
    private String fechaAplicado;
    @SerializedName("Expirado")
    private boolean expirado;
    @SerializedName("Retenido")
    private boolean retenido;
    @SerializedName("Establecimiento")
    private String establecimiento;
    @SerializedName("Sucursal")
    private String sucursal;
    @SerializedName("Promocion")
    private String promocion;
    /**
     * QR and BarCode are stored as plain strings, while MostrarQr and MostrarBarCode are separate
     * booleans. A true flag does not by itself mean the matching string is non-null.
     */
    @SerializedName("QR")
    private String qr;
    @SerializedName("Compartir")
    private boolean compartir;
    @SerializedName("BarCode")
    private String barCode;
    /**
     * The JSON key is MostrarQr with a lowercase r, while the field and its accessors use
     * mostrarQR. Renaming the field leaves parsing unchanged because the annotation fixes the key.
     */
    @SerializedName("MostrarQr")
    private boolean mostrarQR;
    @SerializedName("MostrarBarCode")
    private boolean mostrarBarCode;
    /**
     * This flag has no annotation, so under Gson's default naming it is filled from a key named
     * mostrarCodigoCupon; if that key is absent it stays false.
     */
    private boolean mostrarCodigoCupon;

    /**
     * The field is limiteDeAhorro but the key is LimiteAhorro, and the accessors follow the field
     * name.
     */
    @SerializedName("LimiteAhorro")
    private float limiteDeAhorro;
    @SerializedName("MontoPromedio")
    private float montoPromedio;
    /**
     * MontoMinimo, MontoPromedio and LimiteAhorro are floats with no range checks, so zero or
     * negative values pass through unchanged.
     */
    @SerializedName("MontoMinimo")
    private float montoMinimo;

    /**
     * solicitarAhorro and MontoFijo have no annotation. Under default naming the key for MontoFijo
     * is the capitalized MontoFijo, while its accessors are getMontoFijo and setMontoFijo.
     */
    private boolean solicitarAhorro;
    private float MontoFijo;

    /**
     * claves stays null until it is set or parsed. The list reference is stored and returned as
     * is, so callers share the same list.
     */
    private List<Clave> claves;
    /**
     * leyendaClave and utilizaClave sit beside claves, but no code ties them to it; each one is
     * read and written on its own.
     */
    private String leyendaClave;
    private boolean utilizaClave;

    public boolean isMostrarCodigoCupon() {
        return mostrarCodigoCupon;
    }

    public void setMostrarCodigoCupon(boolean mostrarCodigoCupon) {
        this.mostrarCodigoCupon = mostrarCodigoCupon;
    }

    public boolean isUtilizaClave() {
        return utilizaClave;
    }

    public void setUtilizaClave(boolean utilizaClave) {
        this.utilizaClave = utilizaClave;
    }

    public String getLeyendaClave() {
        return leyendaClave;
    }

    public void setLeyendaClave(String leyendaClave) {
        this.leyendaClave = leyendaClave;
    }

    public List<Clave> getClaves() {
        return claves;
    }

    public void setClaves(List<Clave> claves) {
        this.claves = claves;
    }

    public float getMontoFijo() {
        return MontoFijo;
    }

    public void setMontoFijo(float montoFijo) {
        MontoFijo = montoFijo;
    }

    public boolean isSolicitarAhorro() {
        return solicitarAhorro;
    }

    public void setSolicitarAhorro(boolean solicitarAhorro) {
        this.solicitarAhorro = solicitarAhorro;
    }

    public float getMontoMinimo() {
        return montoMinimo;
    }

    public void setMontoMinimo(float montoMinimo) {
        this.montoMinimo = montoMinimo;
    }

    public float getMontoPromedio() {
        return montoPromedio;
    }

    public void setMontoPromedio(float montoPromedio) {
        this.montoPromedio = montoPromedio;
    }

    public boolean isMostrarBarCode() {
        return mostrarBarCode;
    }

    public void setMostrarBarCode(boolean mostrarBarCode) {
        this.mostrarBarCode = mostrarBarCode;
    }

    public boolean isMostrarQR() {
        return mostrarQR;
    }

    public void setMostrarQR(boolean mostrarQR) {
        this.mostrarQR = mostrarQR;
    }

    public boolean isCompartir() {
        return compartir;
    }

    public float getLimiteDeAhorro() {
        return limiteDeAhorro;
    }

    public void setLimiteDeAhorro(float limiteDeAhorro) {
        this.limiteDeAhorro = limiteDeAhorro;
    }

    public void setCompartir(boolean compartir) {
        this.compartir = compartir;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public int getIdCodigoPromocion() {
        return idCodigoPromocion;
    }

    public void setIdCodigoPromocion(int idCodigoPromocion) {
        this.idCodigoPromocion = idCodigoPromocion;
    }

    public int getIdUsuarioApp() {
        return idUsuarioApp;
    }

    public void setIdUsuarioApp(int idUsuarioApp) {
        this.idUsuarioApp = idUsuarioApp;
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

    public int getIdPromocionesSucursal() {
        return idPromocionesSucursal;
    }

    public void setIdPromocionesSucursal(int idPromocionesSucursal) {
        this.idPromocionesSucursal = idPromocionesSucursal;
    }

    public String getCodigoPromocion() {
        return codigoPromocion;
    }

    public void setCodigoPromocion(String codigoPromocion) {
        this.codigoPromocion = codigoPromocion;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public boolean isAplicado() {
        return aplicado;
    }

    public void setAplicado(boolean aplicado) {
        this.aplicado = aplicado;
    }

    public String getFechaAplicado() {
        return fechaAplicado;
    }

    public void setFechaAplicado(String fechaAplicado) {
        this.fechaAplicado = fechaAplicado;
    }

    public boolean isExpirado() {
        return expirado;
    }

    public void setExpirado(boolean expirado) {
        this.expirado = expirado;
    }

    public boolean isRetenido() {
        return retenido;
    }

    public void setRetenido(boolean retenido) {
        this.retenido = retenido;
    }

    public String getEstablecimiento() {
        return establecimiento;
    }

    public void setEstablecimiento(String establecimiento) {
        this.establecimiento = establecimiento;
    }

    public String getSucursal() {
        return sucursal;
    }

    public void setSucursal(String sucursal) {
        this.sucursal = sucursal;
    }

    public String getPromocion() {
        return promocion;
    }

    public void setPromocion(String promocion) {
        this.promocion = promocion;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }
}
