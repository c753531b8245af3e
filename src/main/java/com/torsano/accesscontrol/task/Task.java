/*
 * A Runnable that carries one data object, stored with setData and read back by its run
 * implementation through getData.
 */
package com.torsano.accesscontrol.task;

/**
 * A unit of work queued on a task thread, with the data it was posted with.
 */
public abstract class Task implements Runnable {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
