/*
 * Holds the reply shared by the payment-method calls in ApiInterface (agregarFormaPago,
 * formasPago, activarFormaPago, eliminarFormaPago and reanudarPausarSuscripcion): a list of
 * Tarjeta together with subscription, plan, order and message fields. Each field is tied to its
 * JSON key by @SerializedName, so renaming a Java field keeps the mapping only while the
 * annotation stays; the getters and setters just read and write the fields.
 */
package com.telmelio.continental.models.responses;

import com.google.gson.annotations.SerializedName;
import com.telmelio.continental.models.Tarjeta;

import java.util.List;

public class FormasPagoRESPONSE {
    /**
     * The Java name and the JSON key differ: the cards arrive under metodosPagos.
     */
    @SerializedName("metodosPagos")
    private List<Tarjeta> listTarjetas;

    /**
     * This key starts with a capital U, unlike the other keys, and key matching is case-sensitive.
     */
    @SerializedName("UserSuscripcion")
    private boolean userSuscripcion;

    @SerializedName("planId")
    private String planId;

    @SerializedName("planDescription")
    private String planDescription;

    @SerializedName("userId")
    private int userId;

    @SerializedName("fechacreacion")
    private String fechacreacion;

    /**
     * The amount is kept as text under the key amountOrde, so no number parsing happens here and a
     * caller that needs a number converts it.
     */
    @SerializedName("amountOrde")
    private String amountOrde;

    @SerializedName("nameOrden")
    private String nameOrden;

    @SerializedName("codeOrden")
    private String codeOrden;

    /**
     * The field name and the key differ by one letter: the JSON key is cardInfoOrden, while the
     * field and its accessors use cardInforOrden.
     */
    @SerializedName("cardInfoOrden")
    private String  cardInforOrden;

    private String codRet;

    @SerializedName("cardEndDig")
    private String cardEndDig;

    @SerializedName("statusOrden")
    private boolean statusOrden;

    @SerializedName("idOrden")
    private int idOrden;

    @SerializedName("msj")
    private String msj;

    /**
     * The accessors are getoMensaje and setoMensaje, following the field name oMensaje.
     */
    @SerializedName("omensaje")
    private String oMensaje;

    @SerializedName("statusConektaOrden")
    private boolean statusConektaOrden;

    /**
     * Bound to the key planPausado and typed String rather than boolean, so the value is stored as
     * the text received.
     */
    @SerializedName("planPausado")
    private String planNoEsPausado;

    public boolean isStatusConektaOrden() {
        return statusConektaOrden;
    }

    public String getPlanNoEsPausado() {
        return planNoEsPausado;
    }

    public void setPlanNoEsPausado(String planNoEsPausado) {
        this.planNoEsPausado = planNoEsPausado;
    }

    public void setStatusConektaOrden(boolean statusConektaOrden) {
        this.statusConektaOrden = statusConektaOrden;
    }

    public String getMsj() {
        return msj;
    }

    public void setMsj(String msj) {
        this.msj = msj;
    }

    public String getoMensaje() {
        return oMensaje;
    }

    public void setoMensaje(String oMensaje) {
        this.oMensaje = oMensaje;
    }

    public int getIdOrden() {
        return idOrden;
    }

    public void setIdOrden(int idOrden) {
        this.idOrden = idOrden;
    }

    public boolean isStatusOrden() {
        return statusOrden;
    }

    public void setStatusOrden(boolean statusOrden) {
        this.statusOrden = statusOrden;
    }

    public String getAmountOrde() {
        return amountOrde;
    }

    public void setAmountOrde(String amountOrde) {
        this.amountOrde = amountOrde;
    }

    public String getNameOrden() {
        return nameOrden;
    }

    public void setNameOrden(String nameOrden) {
        this.nameOrden = nameOrden;
    }

    public String getCodeOrden() {
        return codeOrden;
    }

    public void setCodeOrden(String codeOrden) {
        this.codeOrden = codeOrden;
    }

    public String getCardInforOrden() {
        return cardInforOrden;
    }

    public void setCardInforOrden(String cardInforOrden) {
        this.cardInforOrden = cardInforOrden;
    }

    public String getCardEndDig() {
        return cardEndDig;
    }

    public void setCardEndDig(String cardEndDig) {
        this.cardEndDig = cardEndDig;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFechacreacion() {
        return fechacreacion;
    }

    public void setFechacreacion(String fechacreacion) {
        this.fechacreacion = fechacreacion;
    }

    public List<Tarjeta> getListTarjetas() {
        return listTarjetas;
    }

    public void setListTarjetas(List<Tarjeta> listTarjetas) {
        this.listTarjetas = listTarjetas;
    }

    public boolean isUserSuscripcion() {
        return userSuscripcion;
    }

    public void setUserSuscripcion(boolean userSuscripcion) {
        this.userSuscripcion = userSuscripcion;
    }

    public String getCodRet() {
        return codRet;
    }

    public void setCodRet(String codRet) {
        this.codRet = codRet;
    }
}
