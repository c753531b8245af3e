/*
 * Uses NewBleOperateEvent's whole exchange and differs only in the command byte, 0x03, which it
 * writes first and expects echoed back.
 */
package com.torsano.accesscontrol.cnew.core;

import com.torsano.accesscontrol.cnew.task.TaskAction;

/**
 * Operates a connected lock in lock-state mode, with the lock command.
 */
public class BleParkLockEvent extends NewBleOperateEvent {
    public BleParkLockEvent(BaseTaskThread task, TaskAction action) {
        super(task, action, (byte) 0x03);
    }
}
