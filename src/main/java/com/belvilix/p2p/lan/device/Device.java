/*
 * Fans each found device out to every listener, in the order they were added.
 */
package com.belvilix.p2p.lan.device;

import com.belvilix.protocol.packet.LocalDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One LAN device type and the listeners waiting for devices of it.
 */
public class Device {
    /**
     * Copy-on-write, so adding a listener while found runs neither throws nor reaches that device.
     */
    private final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(DeviceListener listener) {
        listeners.add(listener);
    }

    void found(LocalDevice device) {
        for (DeviceListener listener : listeners) {
            listener.onDeviceFound(device);
        }
    }
}
