/*
 * Holds one scanned Bluetooth device with its advertisement bytes, signal value and match outcome,
 * in public fields that callers can change.
 */
package com.torsano.accesscontrol.task;

import android.bluetooth.BluetoothDevice;

import com.torsano.accesscontrol.strategy.api.AccessResult;

/**
 * A matched device of a scan: the device, its advertisement, its signal and what it matched as.
 */
public class ScanResult2 {
    public BluetoothDevice device;
    public byte[] data;
    public int distance;
    /**
     * Null when the device matched nothing; ListFilter in mode 2 drops such results.
     */
    public AccessResult event;

    public ScanResult2(BluetoothDevice device, byte[] data, int distance, AccessResult event) {
        this.device = device;
        this.data = data;
        this.distance = distance;
        this.event = event;
    }
}
