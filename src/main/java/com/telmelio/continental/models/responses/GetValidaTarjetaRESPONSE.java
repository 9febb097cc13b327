/*
 * Holds the reply of getValidaTarjeta, which sends a card value as the Tarjeta query: the card
 * text, a success flag, a message, a repeated-card flag and a list of Empresa. Without
 * @SerializedName the keys are the capitalised field names, so Exito arrives here as a JSON
 * boolean.
 */
package com.telmelio.continental.models.responses;

import com.telmelio.continental.models.Empresa;

import java.util.List;

public class GetValidaTarjetaRESPONSE {
    private String Tarjeta;
    private boolean Exito;
    private String Msg;
    private boolean TarjetaRepetida;

    private List<Empresa> Clientes;

    public String getTarjeta() {
        return Tarjeta;
    }

    public void setTarjeta(String tarjeta) {
        Tarjeta = tarjeta;
    }

    public boolean isExito() {
        return Exito;
    }

    public void setExito(boolean exito) {
        Exito = exito;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public boolean isTarjetaRepetida() {
        return TarjetaRepetida;
    }

    public void setTarjetaRepetida(boolean tarjetaRepetida) {
        TarjetaRepetida = tarjetaRepetida;
    }

    public List<Empresa> getClientes() {
        return Clientes;
    }

    public void setClientes(List<Empresa> clientes) {
        Clientes = clientes;
    }
}
