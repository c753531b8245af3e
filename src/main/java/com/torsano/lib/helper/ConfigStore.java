/*
 * Persists values with Java serialization in a config_store folder under the app's private files,
 * one file per key, through a single process-wide instance. Every read, write and delete is a
 * synchronized method of that instance, so the calls never interleave.
 */
package com.torsano.lib.helper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects by key, one file each in the app's files.
 */
public class ConfigStore {
    private static ConfigStore instance;

    private final File dir;

    private ConfigStore(Context context) {
        // Takes the application context, so a page passed to getInstance is not held by the
        // singleton.
        dir = new File(context.getApplicationContext().getFilesDir(), "config_store");
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    public synchronized void putObject(String key, Serializable value) {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized Object getObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            // Null here, from a failed read and from a stored null look the same to callers.
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void removeObject(String key) {
        new File(dir, key).delete();
    }
}
