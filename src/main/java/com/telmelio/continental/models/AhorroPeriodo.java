/*
 * Read-only pair of a period label and the Ahorro savings entries listed for it.
 */
package com.telmelio.continental.models;

import java.util.List;

public class AhorroPeriodo {
    private String periodo;
    private List<Ahorro> ahorros;

    public String getPeriodo() { return periodo; }

    public List<Ahorro> getAhorros() { return ahorros; }
}
