/*
 * Joins the Wi-Fi network of the station held in the task state's result, using the password of
 * that station's unit, and returns 1 when joined or 5 when not. The stored device is cast to a
 * ScanResult to get the SSID, so the result must come from a Wi-Fi scan; DoorManager does the
 * joining.
 */
package com.torsano.accesscontrol.cnew.core;

import android.net.wifi.ScanResult;

import com.torsano.accesscontrol.cnew.helper.DoorManager;
import com.torsano.accesscontrol.cnew.model.UnitServer;
import com.torsano.accesscontrol.cnew.task.DetectModel;
import com.torsano.accesscontrol.cnew.task.TaskAction;

/**
 * Joins the detected station's Wi-Fi network: 1 joined, 5 not joined.
 */
public class WifiConnectEvent extends DoorEvent {
    private final boolean exclusive;

    public WifiConnectEvent(BaseTaskThread task, TaskAction action, boolean exclusive) {
        super(task, action);
        this.exclusive = exclusive;
    }

    @Override
    public int execute() {
        DetectModel result = getState().getResult();
        UnitServer unit = task.getConfig().getUnit(result.getUnitId());
        // An unknown unit gives a null password, which DoorManager.connect treats as an open
        // network.
        String password = unit == null ? null : unit.getWifiPassword();
        boolean joined = DoorManager.getInstance(task.getContext()).connect(((ScanResult) result.getDevice()).SSID, password);
        return joined ? 1 : 5;
    }
}
