/*
 * Classifies a thread mode; both checks accept only mode 2, so mode 1 counts as neither supported
 * nor silent here.
 */
package com.torsano.accesscontrol.model;

/**
 * Thread modes: 1 is an access run with notices and records; 2 is a scan or an operation the UI
 * asked for, which reports to it and stays silent.
 */
public class AccessPolicy {

    public static boolean isModeSupported(int mode) {
        return mode == 2;
    }

    public static boolean isSilentMode(int mode) {
        return mode == 2;
    }
}
