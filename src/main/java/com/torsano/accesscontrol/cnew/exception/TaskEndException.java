/*
 * A checked exception with only a message, so callers asking for a step must catch or declare it.
 */
package com.torsano.accesscontrol.cnew.exception;

/**
 * Thrown when a door task is asked for a new step after it has ended.
 */
public class TaskEndException extends Exception {
    public TaskEndException(String message) {
        super(message);
    }
}
