/*
 * An immutable record of one exchange: the device, the bytes, a status int and the detected model.
 * The array is stored as given and not copied, so changing it later changes the record.
 */
package com.torsano.accesscontrol.cnew.core;

import android.bluetooth.BluetoothDevice;

import com.torsano.accesscontrol.cnew.task.DetectModel;

/**
 * One packet exchanged with a door station, for the packet log.
 */
public class PacketRecord {
    public final BluetoothDevice device;
    public final byte[] data;
    public final int status;
    public final DetectModel model;

    public PacketRecord(BluetoothDevice device, byte[] data, int status, DetectModel model) {
        this.device = device;
        this.data = data;
        this.status = status;
        this.model = model;
    }
}
