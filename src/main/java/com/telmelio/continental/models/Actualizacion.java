/*
 * Holds a name, a version string, two URL strings and a boolean flag, each read and written
 * through a plain getter and setter. Implementing Serializable lets the whole object pass through
 * Java serialization.
 */
package com.telmelio.continental.models;

import java.io.Serializable;

public class Actualizacion implements Serializable {
    private String nombre="";
    private String versionAndroid ="";
    /**
     * Unlike the other strings, urlAndroid has no initializer, so it stays null until
     * setUrlAndroid is called.
     */
    private String urlAndroid;
    private String urlHuawei="";
    private boolean esNecesario=false;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getVersionAndroid() {
        return versionAndroid;
    }

    public void setVersionAndroid(String versionAndroid) {
        this.versionAndroid = versionAndroid;
    }

    public String getUrlAndroid() {
        return urlAndroid;
    }

    public void setUrlAndroid(String urlAndroid) {
        this.urlAndroid = urlAndroid;
    }

    public String getUrlHuawei() {
        return urlHuawei;
    }

    public void setUrlHuawei(String urlHuawei) {
        this.urlHuawei = urlHuawei;
    }

    public boolean isEsNecesario() {
        return esNecesario;
    }

    public void setEsNecesario(boolean esNecesario) {
        this.esNecesario = esNecesario;
    }

}
