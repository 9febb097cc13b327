package com.telmelio.continental.services;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;

    /**
     * One cached Retrofit whose base URL is the host root (scheme://host:port/) of the system
     * property "continental.api". It is rebuilt when that property changes. Scalars come first so
     * Call<String> gets the raw body.
     */
    public static synchronized Retrofit getApiClient() {
        HttpUrl base = HttpUrl.get(System.getProperty("continental.api", "http://localhost:9201/")).resolve("/");
        if (retrofit == null || !retrofit.baseUrl().equals(base)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(base)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
