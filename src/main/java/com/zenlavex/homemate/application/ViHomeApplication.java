/*
 * Both getters return the same public static field, which stays null until something assigns it.
 */
package com.zenlavex.homemate.application;

import android.content.Context;

/**
 * Holds the application context that ZenlavexApi.initHomeMateSDK hands to the SDK.
 */
public class ViHomeApplication {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }
}
