/*
 * Reads the AIoT cloud's base URL from a system property, with a built-in default.
 */
package com.torsano.config.server;

/**
 * Server addresses, each a setting (a system property) over its default.
 */
public class ServerConfig {

    /** The AIoT cloud, without a trailing slash. */
    public static String getBaseUrl() {
        return System.getProperty("oeshop.aiot.url", "https://aiot.example");
    }
}
