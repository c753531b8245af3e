/*
 * Keeps one Device per type in a single process-wide instance, creating each on its first lookup.
 * Each parsed discovery reply is routed to the listeners of its type.
 */
package com.belvilix.p2p.lan.device;

import com.belvilix.p2p.transport.RawPacket;
import com.belvilix.protocol.packet.LocalDevice;
import com.belvilix.protocol.packet.ShakeData;

import android.util.SparseArray;

/**
 * The LAN devices by type: each answer to the discovery probe goes to the listeners of its type.
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    private final SparseArray<Device> devices = new SparseArray<>();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized because SparseArray is not thread-safe; two first lookups of the same type
     * still share one Device.
     */
    public synchronized Device getDevice(int type) {
        Device device = devices.get(type);
        if (device == null) {
            device = new Device();
            devices.put(type, device);
        }
        return device;
    }

    /** A datagram received after the probe: a device reply reaches its type's listeners. */
    public void receive(RawPacket packet) {
        // A packet ShakeData cannot parse gives null and is dropped. A reply of a type nobody has
        // asked for creates an empty Device.
        LocalDevice device = ShakeData.parse(packet);
        if (device != null) {
            getDevice(device.getType()).found(device);
        }
    }
}
