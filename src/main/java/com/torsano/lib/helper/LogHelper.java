/*
 * Sends messages to Android's debug log; String.valueOf turns a null message into the text null.
 */
package com.torsano.lib.helper;

import android.util.Log;

/**
 * 日志输出
 */
public class LogHelper {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
