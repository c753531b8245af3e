/*
 * Keeps the Application in a single instance created by init, and reads the community cloud's base
 * URL from a system property.
 */
package com.torsano.config;

import android.app.Application;

/**
 * The app's server settings. The community cloud's base URL is the setting oeshop.community.url.
 */
public class ConfigManager {
    private static ConfigManager instance;

    private final Application application;

    private ConfigManager(Application application) {
        this.application = application;
    }

    public static synchronized void init(Application application) {
        // Later calls to init are ignored; getInstance returns null until init has run.
        if (instance == null) {
            instance = new ConfigManager(application);
        }
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public static String getBaseUrl() {
        // Falls back to the built-in default when the property is not set.
        return System.getProperty("oeshop.community.url", "https://community.example/");
    }
}
