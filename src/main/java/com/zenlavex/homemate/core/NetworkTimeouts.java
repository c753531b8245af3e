/*
 * getConnectTimeout always returns the default it is given; the context is not read.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

/**
 * Connect timeout for the server connection.
 */
public class NetworkTimeouts {
    public static long getConnectTimeout(Context context, long defaultTimeout) {
        return defaultTimeout;
    }
}
