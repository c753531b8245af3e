/*
 * Holds one static Context for global access; getContext returns null until setContext runs.
 */
package com.torsano.cnetwork;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
