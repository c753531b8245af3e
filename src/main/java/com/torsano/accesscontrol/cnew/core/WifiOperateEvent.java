/*
 * Sends the open command for the station in the task state over the joined network and turns the
 * station's one-line answer into a code. The command is OPEN followed by the unit id, the station
 * number and the config's payload, sent to the unit's Wi-Fi port.
 */
package com.torsano.accesscontrol.cnew.core;

import com.torsano.accesscontrol.cnew.helper.DoorManager;
import com.torsano.accesscontrol.cnew.model.UnitServer;
import com.torsano.accesscontrol.cnew.task.DetectModel;
import com.torsano.accesscontrol.cnew.task.TaskAction;

/**
 * Opens the joined station over its socket on the network's gateway: 1 opened, 5 refused, 0 no
 * answer.
 */
public class WifiOperateEvent extends DoorEvent {

    public WifiOperateEvent(BaseTaskThread task, TaskAction action) {
        super(task, action);
    }

    @Override
    public int execute() {
        DetectModel result = getState().getResult();
        UnitServer unit = task.getConfig().getUnit(result.getUnitId());
        // An unknown unit gives port 0.
        String answer = DoorManager.getInstance(task.getContext()).request(unit == null ? 0 : unit.getWifiPort(),
                "OPEN " + result.getUnitId() + " " + result.getDeviceIndex() + " " + task.getConfig().getPayload());
        task.log("wifi answer " + answer);
        // Null means the connect, write or read failed or timed out, or the station closed without
        // sending a line.
        if (answer == null) {
            return 0;
        }
        return "OK".equals(answer) ? 1 : 5;
    }
}
