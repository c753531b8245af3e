/*
 * Looks up a gateway's address among the Java system properties by its uid; the context is not
 * used.
 */
package com.zenlavex.sdk.gateway;

import android.content.Context;

/**
 * The LAN address of a gateway: the setting oeshop.homemate.gateway.<uid>, or null when none is
 * known.
 */
public class GatewayIpResolver {
    public static String resolveIp(Context context, String uid) {
        return System.getProperty("oeshop.homemate.gateway." + uid);
    }
}
