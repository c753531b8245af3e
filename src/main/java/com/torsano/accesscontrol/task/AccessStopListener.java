/*
 * One callback, called after an access thread has stopped.
 */
package com.torsano.accesscontrol.task;

/**
 * Told when an access thread stops, so its scan thread stops with it.
 */
public interface AccessStopListener {
    void onStop();
}
