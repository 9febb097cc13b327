/*
 * Holds the reply of cambiarPlan in ApiInterface: a return code and two message texts, read from
 * the JSON keys codRet, msj and omensaje through the @SerializedName bindings.
 */
package com.telmelio.continental.models.responses;

import com.google.gson.annotations.SerializedName;

public class CambiarPlanRESPONSE {
    @SerializedName("codRet")
    private String codRet;
    @SerializedName("msj")
    private String mensaje;
    @SerializedName("omensaje")
    private String Omensaje;

    /**
     * The only constructor takes all three values, so the class has no no-argument constructor.
     */
    public CambiarPlanRESPONSE(String codRet, String mensaje, String omensaje) {
        this.codRet = codRet;
        this.mensaje = mensaje;
        Omensaje = omensaje;
    }

    public  String getCodRet() {
        return codRet;
    }

    public void setCodRet(String codRet) {
        this.codRet = codRet;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getOmensaje() {
        return Omensaje;
    }

    public void setOmensaje(String omensaje) {
        Omensaje = omensaje;
    }
}
