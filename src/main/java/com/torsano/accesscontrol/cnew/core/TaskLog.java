/*
 * An immutable log entry that stamps its own creation time in milliseconds when constructed. Its
 * fields match the tag, index and result that DoorEvent.judge passes to TaskState.addTaskLog.
 */
package com.torsano.accesscontrol.cnew.core;

import com.torsano.accesscontrol.cnew.task.DetectModel;

/**
 * One step of a door task, for the task log.
 */
public class TaskLog {
    public final String tag;
    public final int index;
    public final DetectModel result;
    public final long time = System.currentTimeMillis();

    public TaskLog(String tag, int index, DetectModel result) {
        this.tag = tag;
        this.index = index;
        this.result = result;
    }
}
