/*
 * Adds a public, mutable status field to LockConfig; it starts at 0.
 */
package com.torsano.accesscontrol.cnew.model;

import com.torsano.accesscontrol.model.LockConfig;

/**
 * A lock config run in lock-state mode (task mode 4): status 1 sets the lock, 2 operates it.
 */
public class LockStatus extends LockConfig {
    public int status;
}
