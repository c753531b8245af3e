/*
 * Instances come only from create, which wraps the given Gson; the constructor is private.
 */
package com.torsano.oeshop.reactnative.api;

import com.google.gson.Gson;

/**
 * The API that the app's React Native pages call, reading and writing JSON through Gson.
 */
public class ReactNativeApi {
    private final Gson gson;

    private ReactNativeApi(Gson gson) {
        this.gson = gson;
    }

    public static ReactNativeApi create(Gson gson) {
        return new ReactNativeApi(gson);
    }
}
