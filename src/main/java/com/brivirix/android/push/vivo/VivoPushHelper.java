/*
 * One static listener slot read by VivoTurnOnCallback once push is on; a later set replaces it,
 * and null drops the id.
 */
package com.brivirix.android.push.vivo;

import com.brivirix.android.push.PushListener;

/**
 * Holds the listener that this ROM's push results are reported to.
 */
public class VivoPushHelper {
    private static PushListener callback;

    public static void setCallback(PushListener listener) {
        callback = listener;
    }

    public static PushListener getCallback() {
        return callback;
    }
}
