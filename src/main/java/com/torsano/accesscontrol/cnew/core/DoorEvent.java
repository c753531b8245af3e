/*
 * Base of the steps a door task runs in order. Subclasses implement execute and share data through
 * the TaskState that getState returns. They use judge and detected to turn a detected station into
 * a result code. forceEnd only sets a flag, which a running execute has to poll.
 */
package com.torsano.accesscontrol.cnew.core;

import com.torsano.accesscontrol.cnew.helper.MixModeController;
import com.torsano.accesscontrol.cnew.task.DetectModel;
import com.torsano.accesscontrol.cnew.task.TaskAction;

/**
 * One step of a door task (detect, connect or operate). execute() blocks on the task's thread and
 * returns the task's result code: 1 done, 0/2/5 retry, 3 radio off, 4 nothing to open, 8 no
 * permission, 9 too far, 11 device error, 12 unit not the user's.
 */
public abstract class DoorEvent {
    protected final BaseTaskThread task;
    protected final TaskAction action;
    /**
     * volatile because forceEnd is called from a thread other than the one blocked in execute.
     */
    protected volatile boolean ended;

    public DoorEvent(BaseTaskThread task, TaskAction action) {
        this.task = task;
        this.action = action;
    }

    public abstract int execute();

    public void forceEnd() {
        ended = true;
    }

    public TaskState getState() {
        return task.getTaskState();
    }

    /**
     * Judges a detected station seen at the given signal: 8 or 12 when the user may not open it,
     * else the handler's open status (1 near enough, 9 too far).
     */
    protected int judge(DetectModel model, int signal) {
        model.setDistance(signal);
        // The stored model is what later connect and operate steps read as their device and
        // station index.
        getState().setResult(model);
        getState().addTaskLog(getClass().getSimpleName(), model.getDeviceIndex(), model);
        // When the action says no retry, isSuccess picks 8 or else 12, and the action is never
        // asked to open.
        if (!action.needsRetry(model)) {
            return action.isSuccess(model) ? 8 : 12;
        }
        return action.execute(model);
    }

    /** A detection that found nothing to open lets the mix-mode controller try the other mode. */
    protected int detected(int code) {
        task.log(getClass().getSimpleName() + " " + code);
        // Example: detect code 9 triggers mix mode with the reason detect 9, while 1, 8 and 12
        // never trigger it.
        if (code != 1 && code != 8 && code != 12) {
            MixModeController.getInstance(task).triggerMixMode("detect " + code);
        }
        return code;
    }
}
