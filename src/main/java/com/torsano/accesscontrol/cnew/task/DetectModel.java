/*
 * Carries one detection result from the detect event through the task state to the connect,
 * operate and record steps.
 */
package com.torsano.accesscontrol.cnew.task;

import com.torsano.accesscontrol.model.TallenoExtraData;

/**
 * A door station found by detection: the BLE device or Wi-Fi scan result, the station number
 * (rssi, as the advertisement calls it), the signal it was seen with (distance, dBm; -1 unknown)
 * and its unit.
 */
public class DetectModel {
    /**
     * A BluetoothDevice for BLE or a ScanResult for Wi-Fi; WifiConnectEvent casts it to
     * ScanResult.
     */
    private Object device;
    private int rssi;
    private int distance;
    private String unitId;
    private TallenoExtraData extraData;

    public DetectModel(Object device, int rssi, int distance, String unitId) {
        this.device = device;
        this.rssi = rssi;
        this.distance = distance;
        this.unitId = unitId;
    }

    public Object getDevice() { return device; }
    public int getRssi() { return rssi; }
    /**
     * The same value as getRssi, the station number, under the name the open command and the
     * record use.
     */
    public int getDeviceIndex() { return rssi; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
    public String getUnitId() { return unitId; }
    public void setUnitId(String unitId) { this.unitId = unitId; }
    public TallenoExtraData getExtraData() { return extraData; }
    public void setExtraData(TallenoExtraData extraData) { this.extraData = extraData; }
}
