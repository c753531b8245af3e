/*
 * Called by its type's Device once for each parsed reply.
 */
package com.belvilix.p2p.lan.device;

import com.belvilix.protocol.packet.LocalDevice;

/**
 * Told of each device of its type that answers the LAN discovery probe.
 */
public interface DeviceListener {
    void onDeviceFound(LocalDevice device);
}
