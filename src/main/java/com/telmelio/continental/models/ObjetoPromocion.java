/*
 * Wrapper for a reply whose Promociones key holds a list of Promociones; null when absent.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ObjetoPromocion {
    @SerializedName("Promociones")
    private List<Promociones> promociones;

    public List<Promociones> getPromociones() { return promociones; }
}
