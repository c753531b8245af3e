/*
 * Static helper that reports PowerManager.isInteractive, which is true while the screen is on.
 */
package com.torsano.oeshop.component.talkback.utils;

import android.content.Context;
import android.os.PowerManager;

public class TalkbackUtils {
    /** Whether the screen is on (the device is interactive). */
    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}
