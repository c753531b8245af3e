/*
 * Gives read access to the bitmap and privilege map that BleDeviceConfig fills; the privileges
 * stay null until its doors method runs.
 */
package com.torsano.accesscontrol.cnew.model;

import java.util.HashMap;

/**
 * A unit's permissions: the hex bitmap of its door stations (station 1 is the top bit of the
 * first byte) and, per station number, the time its privilege ends.
 */
public class UnitAuthority extends UnitServer {

    public String getDeviceList() { return deviceList; }

    public HashMap<Integer, Long> getPrivileges() { return privileges; }
}
