/*
 * Records one device seen by a scan: its name, signal strength and match outcome, stamped with the
 * time the object was built.
 */
package com.torsano.accesscontrol.task;

import com.torsano.accesscontrol.strategy.api.AccessResult;

/**
 * One device seen by a scan, for the scan log.
 */
public class ScanLog {
    public final String name;
    public final int rssi;
    public final AccessResult result;
    /**
     * Set by the field initializer before the constructor body runs, so it holds the creation time
     * in milliseconds.
     */
    public final long time = System.currentTimeMillis();

    public ScanLog(String name, int rssi, AccessResult result) {
        this.name = name;
        this.rssi = rssi;
        this.result = result;
    }
}
