package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

/** A key shown with a generated coupon (CodigoPromocion.getClaves()). */
public class Clave {
    @SerializedName("Clave")
    private String clave;
    @SerializedName("Descripcion")
    private String descripcion;

    public String getClave() { return clave; }

    public String getDescripcion() { return descripcion; }
}
