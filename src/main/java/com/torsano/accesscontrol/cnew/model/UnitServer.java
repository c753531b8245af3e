/*
 * A plain holder of one unit's door settings; the fields are package-private, so BleDeviceConfig
 * and UnitAuthority set and read them directly.
 */
package com.torsano.accesscontrol.cnew.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One unit (house) of the door config: the names its door stations use over BLE and Wi-Fi, the
 * signal they need, the bitmap of the stations the user may open and their privileges.
 */
public class UnitServer implements Serializable {
    String unitId;
    String blePrefix;
    String wifiPrefix;
    String wifiPassword;
    int wifiPort;
    /**
     * The defaults match AccessConfig's; OpenRuleHelper compares the detected signal against
     * these.
     */
    int bluetoothRssi = -99;
    int wifiRssi = -78;
    String deviceList;
    /**
     * Station number to the end of its privilege in ms; null until set.
     */
    HashMap<Integer, Long> privileges;

    public String getUnitId() { return unitId; }
    public String getBlePrefix() { return blePrefix; }
    public String getWifiPrefix() { return wifiPrefix; }
    public String getWifiPassword() { return wifiPassword; }
    public int getWifiPort() { return wifiPort; }
    public int getBluetoothRssi() { return bluetoothRssi; }
    public int getWifiRssi() { return wifiRssi; }
}
