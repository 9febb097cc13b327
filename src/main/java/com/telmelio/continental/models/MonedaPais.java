package com.telmelio.continental.models;

import com.google.gson.annotations.SerializedName;

/** A country of the GetCodigosPaises list: its name, phone code and flag image. */
public class MonedaPais {
    @SerializedName("Pais")
    private String pais;
    @SerializedName("PhoneCode")
    private String phoneCode;
    @SerializedName("Bandera")
    private String bandera;

    public String getPais() { return pais; }

    public String getPhoneCode() { return phoneCode; }

    public String getBandera() { return bandera; }
}
