/*
 * Provides three fixed loggers, each an Android log tag, shared across the SDK. Every level goes
 * through log(), which filters by mode, writes to logcat and, if a log file is running, appends
 * the tag and message to it.
 */
package com.zenlavex.homemate.util;

import android.util.Log;

import com.zenlavex.homemate.data.Conf;
import com.zenlavex.homemate.log.LogFileManager;

/**
 * The SDK's loggers by topic; debug and info lines only outside release mode, and every line also
 * to the log file once LogFileManager has started.
 */
public class MyLogger {
    private static final MyLogger COMM = new MyLogger("HM-comm");
    private static final MyLogger K = new MyLogger("HM-k");
    private static final MyLogger J = new MyLogger("HM-j");
    private final String tag;

    private MyLogger(String tag) {
        this.tag = tag;
    }

    public static MyLogger commLog() {
        return COMM;
    }

    public static MyLogger kLog() {
        return K;
    }

    public static MyLogger jLog() {
        return J;
    }

    /** Logs the calling method's name. */
    public void d() {
        d(Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
    }

    public void d(String msg) {
        log(Log.DEBUG, msg);
    }

    public void i(String msg) {
        log(Log.INFO, msg);
    }

    public void w(String msg) {
        log(Log.WARN, msg);
    }

    public void e(String msg) {
        log(Log.ERROR, msg);
    }

    private void log(int priority, String msg) {
        // Log.WARN ranks above DEBUG and INFO, so in release mode only WARN and ERROR lines reach
        // logcat and the file.
        if (Conf.MODE_RELEASE && priority < Log.WARN) {
            return;
        }
        Log.println(priority, tag, msg);
        // Checked on every line, so lines logged before the file logger starts reach logcat only.
        LogFileManager file = LogFileManager.started();
        if (file != null) {
            file.write(tag + " " + msg);
        }
    }
}
