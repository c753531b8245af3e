/*
 * Wraps Gson in Retrofit converter factories: create uses a Gson the caller has configured, and
 * createConverterFactory uses a default Gson.
 */
package com.torsano.cnetwork.http.service;

import com.google.gson.Gson;

import retrofit.Converter;
import retrofit.GsonConverterFactory;

/**
 * 接口服务: requests and responses of the app's Retrofit services go through Gson.
 */
public class ApiService {
    private final Converter.Factory converterFactory;

    private ApiService(Converter.Factory converterFactory) {
        this.converterFactory = converterFactory;
    }

    public static ApiService create(Gson gson) {
        // The constructor is private, so instances come only from this factory method.
        return new ApiService(GsonConverterFactory.create(gson));
    }

    public static Converter.Factory createConverterFactory() {
        return GsonConverterFactory.create();
    }
}
