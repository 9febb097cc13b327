/*
 * Opening hours for one weekday: whether it is open all day, start and end times as strings, and a
 * current status text.
 */
package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

public class Horario {
    /** 1 = Lunes ... 7 = Domingo. */
    @SerializedName("DiaSemana")
    private int diaSemana;
    @SerializedName("TodoElDia")
    private boolean todoElDia;
    @SerializedName("HoraInicioStr")
    private String horaInicioStr;
    @SerializedName("HoraFinStr")
    private String horaFinStr;
    @SerializedName("EstatusActual")
    private String estatusActual;

    public int getDiaSemana() { return diaSemana; }

    /**
     * Maps dia to a Spanish name through a zero-based array: 1 gives "Lunes" and 7 gives
     * "Domingo". Values outside 1 to 7 throw ArrayIndexOutOfBoundsException, and the result does
     * not depend on the diaSemana field.
     */
    public String getDiaSemanaString(int dia) {
        return new String[]{"Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado", "Domingo"}[dia - 1];
    }

    public boolean isTodoElDia() { return todoElDia; }

    public String getHoraInicioStr() { return horaInicioStr; }

    public String getHoraFinStr() { return horaFinStr; }

    public String getEstatusActual() { return estatusActual; }
}
