/*
 * Rx error callback for requests. It keeps only the page's class name, not the context, so holding
 * the action does not hold the page.
 */
package com.torsano.oeshop.common;

import android.content.Context;
import android.util.Log;

import rx.functions.Action1;

/**
 * Error handler of a request: logs the failure with the screen it came from.
 */
public class ThrowableAction implements Action1<Throwable> {
    private final String screen;

    public ThrowableAction(Context context) {
        screen = context.getClass().getSimpleName();
    }

    @Override
    public void call(Throwable throwable) {
        // Logs at warning level with the stack trace; nothing is shown to the user.
        Log.w(screen, "request failed", throwable);
    }
}
