/*
 * Gson model of one promotion at a branch: its two ids, the promotion text, an extra quantity text
 * and the user's favourite record. Each field is bound to an explicit JSON key, so renaming a
 * field does not change parsing.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

public class PromocionesEnEstablecimiento {
    @SerializedName("Promocion_Id")
    private int promocion_Id;
    @SerializedName("PromocionesSucursal_Id")
    private int promocionesSucursal_Id;
    @SerializedName("Promocion")
    private String promocion;
    @SerializedName("OtraCantida")
    private String otraCantida;
    @SerializedName("id_Favorito")
    private int id_Favorito;
    @SerializedName("FavActivo")
    private boolean favActivo;

    public int getPromocion_Id() { return promocion_Id; }

    public int getPromocionesSucursal_Id() { return promocionesSucursal_Id; }

    public String getPromocion() { return promocion; }

    public String getOtraCantida() { return otraCantida; }

    public int getId_Favorito() { return id_Favorito; }

    public boolean isFavActivo() { return favActivo; }

    /**
     * This is the only setter, so favActivo can change after parsing while every other field stays
     * as Gson filled it.
     */
    public void setFavActivo(boolean favActivo) { this.favActivo = favActivo; }
}
