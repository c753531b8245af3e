/*
 * Uses NewBleOperateEvent's whole exchange, and only the command byte differs: 0x02, which is
 * written first and must come back in the answer.
 */
package com.torsano.accesscontrol.cnew.core;

import com.torsano.accesscontrol.cnew.task.TaskAction;

/**
 * Opens a station found by its name, with the older command.
 */
public class OldBleOperateEvent extends NewBleOperateEvent {
    public OldBleOperateEvent(BaseTaskThread task, TaskAction action) {
        super(task, action, (byte) 0x02);
    }
}
