/*
 * Maps one JSON object to typed fields through Gson @SerializedName annotations, each naming the
 * capitalized or underscored key that feeds its Java field. The class adds nothing beyond storage,
 * so the getters return exactly what was parsed or last set. The fields cover identifiers, the
 * promotion code, a float amount, point and level counters, evaluation state and deletion state.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

public class AplicarPromocionResponse {

    /**
     * Keys must match these annotation strings exactly, including case and underscores. A key
     * spelled differently leaves its field at the Java default (0, false or null) and raises no
     * error.
     */
    @SerializedName("Id_PromocionAplicada")
    private int idPromocionAplicada;
    @SerializedName("UsuarioApp_Id")
    private int idUsuarioApp;
    @SerializedName("Promocion_Id")
    private int idPromocion;
    @SerializedName("CodigoPromocion")
    private String codigoPromocion;
    @SerializedName("PromocionesSucursal_Id")
    private int idPromocionesSucursal;
    /**
     * Ahorro is read as a float, so a decimal such as 0.1 is held with binary rounding; convert it
     * before doing exact decimal arithmetic.
     */
    @SerializedName("Ahorro")
    private float ahorro;
    /**
     * Dates arrive and stay as raw strings; nothing in this class parses them or checks their
     * format.
     */
    @SerializedName("FechaCreacion")
    private String fechaCreacion;
    @SerializedName("Puntos")
    private int puntos;
    /**
     * An absent Evaluada or Eliminado key leaves the matching field false.
     */
    @SerializedName("Evaluada")
    private boolean evaluada;
    @SerializedName("Calificacion")
    private int calificacion;
    @SerializedName("Comentarios")
    private String comentarios;
    @SerializedName("Eliminado")
    private boolean eliminado;
    @SerializedName("FechaEliminado")
    private String fechaEliminado;
    /**
     * These four fields are plain copies of the response. Nothing here compares PuntajeUsuario
     * against LimiteNivel or recomputes Nivel, so any such logic has to live in the caller.
     */
    @SerializedName("PuntajeGanado")
    private int puntajeGanado;
    @SerializedName("Nivel")
    private String nivel;
    @SerializedName("LimiteNivel")
    private int limiteNivel;
    @SerializedName("PuntajeUsuario")
    private int puntajeUsuario;

    public int getIdPromocionAplicada() {
        return idPromocionAplicada;
    }

    /**
     * Every field has a setter, so an instance can also be filled by hand without any JSON.
     */
    public void setIdPromocionAplicada(int idPromocionAplicada) {
        this.idPromocionAplicada = idPromocionAplicada;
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

    public String getCodigoPromocion() {
        return codigoPromocion;
    }

    public void setCodigoPromocion(String codigoPromocion) {
        this.codigoPromocion = codigoPromocion;
    }

    public int getIdPromocionesSucursal() {
        return idPromocionesSucursal;
    }

    public void setIdPromocionesSucursal(int idPromocionesSucursal) {
        this.idPromocionesSucursal = idPromocionesSucursal;
    }

    public float getAhorro() {
        return ahorro;
    }

    public void setAhorro(float ahorro) {
        this.ahorro = ahorro;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public int getPuntos() {
        return puntos;
    }

    public void setPuntos(int puntos) {
        this.puntos = puntos;
    }

    public boolean isEvaluada() {
        return evaluada;
    }

    public void setEvaluada(boolean evaluada) {
        this.evaluada = evaluada;
    }

    public int getCalificacion() {
        return calificacion;
    }

    public void setCalificacion(int calificacion) {
        this.calificacion = calificacion;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public boolean isEliminado() {
        return eliminado;
    }

    public void setEliminado(boolean eliminado) {
        this.eliminado = eliminado;
    }

    public String getFechaEliminado() {
        return fechaEliminado;
    }

    public void setFechaEliminado(String fechaEliminado) {
        this.fechaEliminado = fechaEliminado;
    }

    public int getPuntajeGanado() {
        return puntajeGanado;
    }

    public void setPuntajeGanado(int puntajeGanado) {
        this.puntajeGanado = puntajeGanado;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public int getLimiteNivel() {
        return limiteNivel;
    }

    public void setLimiteNivel(int limiteNivel) {
        this.limiteNivel = limiteNivel;
    }

    public int getPuntajeUsuario() {
        return puntajeUsuario;
    }

    public void setPuntajeUsuario(int puntajeUsuario) {
        this.puntajeUsuario = puntajeUsuario;
    }
}
