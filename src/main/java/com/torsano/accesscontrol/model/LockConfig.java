package com.torsano.accesscontrol.model;

/**
 * The door config (config type 1, stored as lock 1): the user's units with their door prefixes,
 * device bitmaps and privileges, opened over Wi-Fi (type 1) or BLE (type 2).
 */
public class LockConfig extends AccessConfig {

    public int getType() {
        return getAccessType();
    }
}
