/*
 * One static listener slot read by OppoRegisterCallback at each result; a later set replaces it,
 * and null drops results.
 */
package com.brivirix.android.push.oppo;

import com.brivirix.android.push.PushListener;

/**
 * Holds the listener that this ROM's push results are reported to.
 */
public class OppoPushHelper {
    private static PushListener callback;

    public static void setCallback(PushListener listener) {
        callback = listener;
    }

    public static PushListener getCallback() {
        return callback;
    }
}
