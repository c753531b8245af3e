/*
 * A serializable value holding one station's BLE and Wi-Fi signal thresholds, set through setters
 * only; the station number is kept as text.
 */
package com.torsano.accesscontrol.cnew.model;

import java.io.Serializable;

/**
 * The signal a given door station of a unit needs, over BLE and Wi-Fi.
 */
public class DoorRssiLimit implements Serializable {
    private String doorNo;
    private int bluetoothRssi;
    private int wifiRssi;

    public void setDoorNo(String doorNo) { this.doorNo = doorNo; }
    public void setBluetoothRssi(int bluetoothRssi) { this.bluetoothRssi = bluetoothRssi; }
    public void setWifiRssi(int wifiRssi) { this.wifiRssi = wifiRssi; }
}
