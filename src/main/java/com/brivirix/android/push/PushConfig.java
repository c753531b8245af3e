/*
 * Each getter reads a JVM system property and returns an empty string when it is unset. Nothing is
 * cached, so every call reads it again.
 */
package com.brivirix.android.push;

/**
 * App keys of the ROM push channels, read from the settings oeshop.push.*.
 */
public class PushConfig {

    public static String getMiAppId() {
        return System.getProperty("oeshop.push.mi_app_id", "");
    }

    public static String getMiAppKey() {
        return System.getProperty("oeshop.push.mi_app_key", "");
    }

    public static String getOppoAppKey() {
        return System.getProperty("oeshop.push.oppo_app_key", "");
    }

    public static String getOppoAppSecret() {
        return System.getProperty("oeshop.push.oppo_app_secret", "");
    }
}
