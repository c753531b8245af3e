/*
 * Keeps one synchronized map of Device objects, keyed by the string built from each record's
 * st_0_Devmac, along with the account, password and mode last set. saveInfo creates a Device the
 * first time an id is seen and afterwards only swaps its record, so the state and sort index set
 * on that Device survive a refresh. addDevice, by contrast, replaces any entry that has the same
 * id.
 */
package com.util.model;

import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The devices of the signed-in account (or of the local list), by serial number, with the
 * account and the loading mode they came from.
 */
public class DeviceCache {
    private static final DeviceCache instance = new DeviceCache();

    /**
     * LinkedHashMap keeps devices in the order they were first added; replacing the value for an
     * existing key does not move it.
     */
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private String account;
    private String password;
    private int mode;

    public static DeviceCache getInstance() {
        return instance;
    }

    public synchronized void saveInfo(SDBDeviceInfo info) {
        String id = G.ToString(info.st_0_Devmac);
        Device device = devices.get(id);
        if (device == null) {
            device = new Device();
            devices.put(id, device);
        }
        device.setDeviceInfo(info);
    }

    public synchronized void addDevice(Device device) {
        devices.put(device.getId(), device);
    }

    public synchronized void removeDevice(String id) {
        devices.remove(id);
    }

    public synchronized Device getDevice(String id) {
        // A null id returns null before the map is consulted.
        return id == null ? null : devices.get(id);
    }

    /** True when the device with this serial is one of the cached devices. */
    public synchronized boolean isOnline(String mac) {
        // Only checks whether the id is in the map; the Device's state field is not read.
        return getDevice(mac) != null;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
