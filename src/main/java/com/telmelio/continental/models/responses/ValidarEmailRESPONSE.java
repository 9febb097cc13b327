/*
 * Holds the reply of activarCuenta. Exito is an int here, unlike the boolean Exito of
 * GetValidaTarjetaRESPONSE, and Err_Mensaje carries the message text.
 */
package com.telmelio.continental.models.responses;

public class ValidarEmailRESPONSE {
    private int Exito;
    private String Err_Mensaje;

    public int getExito() {
        return Exito;
    }

    public void setExito(int exito) {
        Exito = exito;
    }

    public String getErr_Mensaje() {
        return Err_Mensaje;
    }

    public void setErr_Mensaje(String errMensaje) {
        Err_Mensaje = errMensaje;
    }
}
