/*
 * Keeps one process-wide Context, set from an Application and read back statically; it stays null
 * until setContext runs.
 */
package com.torsano.router;

import android.app.Application;
import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static void setContext(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }
}
