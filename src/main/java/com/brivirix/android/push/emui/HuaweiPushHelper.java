/*
 * One static listener slot read by CustomHmsMessageService; a later set replaces it, and null
 * makes results drop.
 */
package com.brivirix.android.push.emui;

import com.brivirix.android.push.PushListener;

/**
 * Holds the listener that this ROM's push results are reported to.
 */
public class HuaweiPushHelper {
    private static PushListener callback;

    public static void setCallback(PushListener listener) {
        callback = listener;
    }

    public static PushListener getCallback() {
        return callback;
    }
}
