/*
 * Holds a numeric Id_Genero and a Genero string, each with one getter and one setter and no other
 * logic.
 */
package com.telmelio.continental.models;

public class Genero {
    private int Id_Genero;
    private String Genero;

    public int getId_Genero() {
        return Id_Genero;
    }

    public void setId_Genero(int id_Genero) {
        Id_Genero = id_Genero;
    }

    public String getGenero() {
        return Genero;
    }

    public void setGenero(String genero) {
        Genero = genero;
    }
}
