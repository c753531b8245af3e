/*
 * Holds what one scan result carried. The constructor sets every field once, and after that they
 * are only read.
 */
package com.torsano.accesscontrol.model;

import android.bluetooth.BluetoothDevice;

/**
 * What a device's advertisement says: its unit, number, flag and extra byte, with the device and
 * its signal.
 */
public class TallenoExtraData {
    private BluetoothDevice device;
    private int rssi = -1;
    private int distance = -1;
    private String unitId;
    /**
     * Flag and extra byte are boxed, so they can be null, and TallenoDevice carries that null
     * through writeValue.
     */
    private Byte flag;
    private Byte extraByte;
    /**
     * Reported by hasExtra and sent as 1 or 0 in the parcel.
     */
    private boolean hasExtra;

    public TallenoExtraData(BluetoothDevice device, int rssi, int distance, String unitId, Byte flag,
                            Byte extraByte, boolean hasExtra) {
        this.device = device;
        this.rssi = rssi;
        this.distance = distance;
        this.unitId = unitId;
        this.flag = flag;
        this.extraByte = extraByte;
        this.hasExtra = hasExtra;
    }

    public BluetoothDevice getDevice() { return device; }
    public int getRssi() { return rssi; }
    public int getDistance() { return distance; }
    public String getUnitId() { return unitId; }
    public Byte getFlag() { return flag; }
    public Byte getExtraByte() { return extraByte; }
    public boolean hasExtra() { return hasExtra; }
}
