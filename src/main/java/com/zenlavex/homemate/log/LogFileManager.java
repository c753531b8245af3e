/*
 * Keeps one lazily created manager for files/homemate.log. start() turns writing on, and started()
 * returns the manager only while writing is on. write appends one line, and any I/O error turns
 * writing off.
 */
package com.zenlavex.homemate.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Once started, MyLogger also writes each log line to files/homemate.log.
 */
public class LogFileManager {
    private static LogFileManager instance;
    private final File file;
    /**
     * volatile, so started() sees a change made on another thread without taking the lock.
     */
    private volatile boolean started;

    private LogFileManager(Context context) {
        file = new File(context.getFilesDir(), "homemate.log");
    }

    public static synchronized LogFileManager getInstance(Context context) {
        // Only the first call's context is used; later calls get the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new LogFileManager(context);
        }
        return instance;
    }

    /** The started manager, or null. */
    public static LogFileManager started() {
        LogFileManager manager = instance;
        return manager != null && manager.started ? manager : null;
    }

    public void start() {
        started = true;
    }

    public synchronized void write(String line) {
        // The file is reopened in append mode for each line, so the log grows across runs.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            started = false;
        }
    }
}
