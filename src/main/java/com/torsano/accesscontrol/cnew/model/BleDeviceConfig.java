/*
 * Chained setters over UnitServer's fields, filled from one permission entry and then added to a
 * config's houses. Each method sets one field and returns this, so calls chain.
 */
package com.torsano.accesscontrol.cnew.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A unit as the service starter builds it from the user's permissions.
 */
public class BleDeviceConfig extends UnitAuthority {
    private List<DoorRssiLimit> rssiLimits;
    private int model;

    public BleDeviceConfig uid(String uid) { unitId = uid; return this; }
    /**
     * The station bitmap that UnitAuthority returns from getDeviceList.
     */
    public BleDeviceConfig right(String right) { deviceList = right; return this; }

    /** Station number to the end of its privilege in ms; entries that are no numbers are left out. */
    public BleDeviceConfig doors(Map<String, String> doors) {
        // Each call replaces the map, so entries from an earlier call are lost.
        privileges = new HashMap<>();
        for (Map.Entry<String, String> door : doors.entrySet()) {
            try {
                privileges.put(Integer.parseInt(door.getKey()), Long.parseLong(door.getValue()));
            } catch (NumberFormatException e) {
                // A key or value that is not a number is logged and skipped, so the entries 3 to
                // 5000 and x to 1 keep only 3 to 5000.
                e.printStackTrace();
            }
        }
        return this;
    }

    public BleDeviceConfig rssiLimits(List<DoorRssiLimit> rssiLimits) { this.rssiLimits = rssiLimits; return this; }
    public BleDeviceConfig bluetoothRssi(int rssi) { bluetoothRssi = rssi; return this; }
    /**
     * The prefix AccessConfig.findBleServers matches device names against.
     */
    public BleDeviceConfig bluetoothName(String name) { blePrefix = name; return this; }
    public BleDeviceConfig wifiSsid(String ssid) { wifiPrefix = ssid; return this; }
    public BleDeviceConfig wifiPassword(String password) { wifiPassword = password; return this; }
    public BleDeviceConfig wifiPort(int port) { wifiPort = port; return this; }
    public BleDeviceConfig wifiRssi(int rssi) { wifiRssi = rssi; return this; }
    public BleDeviceConfig model(int model) { this.model = model; return this; }
}
