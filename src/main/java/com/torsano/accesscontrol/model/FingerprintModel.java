/*
 * Adds the plate to a device command; getType just reports the inherited scan type, so the two
 * always agree.
 */
package com.torsano.accesscontrol.model;

/**
 * A parking request (config type 2): the plate to match (type 1) or the parking device's BLE
 * advertisement (type 2).
 */
public class FingerprintModel extends DoorModel {
    private String plateNumber;

    public int getType() { return getScanType(); }

    public String getPlateNumber() { return plateNumber; }
    public void setPlateNumber(String plateNumber) { this.plateNumber = plateNumber; }
}
