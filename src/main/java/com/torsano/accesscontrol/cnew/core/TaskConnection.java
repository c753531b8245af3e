/*
 * Lets a door task ask whether its connection is closed, be told through onClosed, and release the
 * connection.
 */
package com.torsano.accesscontrol.cnew.core;

/**
 * A connection a door task holds; the task ends when it closes.
 */
public interface TaskConnection {
    boolean isClosed();

    void onClosed();

    void release();
}
