/*
 * Connect step of a door task: it takes the device that the detect step stored in the task state
 * and blocks on BleHelper's connect for up to 3000 ms.
 */
package com.torsano.accesscontrol.cnew.core;

import android.bluetooth.BluetoothDevice;

import com.torsano.accesscontrol.cnew.helper.BleHelper;
import com.torsano.accesscontrol.cnew.task.TaskAction;

/**
 * Connects to the detected BLE station and discovers its services: 1 connected, 5 not reached.
 */
public class BleConnectEvent extends DoorEvent {

    public BleConnectEvent(BaseTaskThread task, TaskAction action) {
        super(task, action);
    }

    @Override
    public int execute() {
        // A detect step must have set the result first, because the stored device is cast straight
        // to BluetoothDevice.
        BluetoothDevice device = (BluetoothDevice) getState().getResult().getDevice();
        boolean connected = BleHelper.getInstance(task.getContext()).connect(device, 3000);
        task.log("ble connect " + connected);
        // 5 is a retry code, so a failed connect lets the task try again.
        return connected ? 1 : 5;
    }
}
