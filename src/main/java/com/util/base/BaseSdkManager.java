/*
 * Gives each manager an initialized flag that init() sets; init() always returns true.
 */
package com.util.base;

/**
 * Base of the SDK managers: init() marks the manager ready.
 */
public abstract class BaseSdkManager {
    protected boolean initialized;

    public boolean init() {
        initialized = true;
        return initialized;
    }
}
