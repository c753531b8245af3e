/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.flags.core;

/**
 * Thrown when a flag value holds bits outside the mask of its flag set.
 */
public class FlagException extends Exception {
    public FlagException(String message) {
        super(message);
    }
}
