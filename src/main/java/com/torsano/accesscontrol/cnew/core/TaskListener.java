/*
 * A listener with a single abstract method. onEnd is a shortcut that reports -1, a value that none
 * of DoorEvent's result codes use.
 */
package com.torsano.accesscontrol.cnew.core;

/**
 * Told when a door task ends. The task has reported its result to the mix-mode controller before
 * it ends, so the end itself carries none (-1).
 */
public interface TaskListener {
    void onTaskFinished(int result);

    default void onEnd() {
        onTaskFinished(-1);
    }
}
