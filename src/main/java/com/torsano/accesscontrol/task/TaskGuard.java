/*
 * Base for the action a task thread drives: it is built with config and data, given its host by
 * attach, then run by execute. pause lets execute wait and stop early once cancel has been called.
 */
package com.torsano.accesscontrol.task;

import com.torsano.accesscontrol.model.AccessConfig;

/**
 * The action a task thread runs now (scan, open, close). The thread stops it with cancel or
 * release, and ends itself when the action has expired.
 */
public abstract class TaskGuard {
    protected final AccessConfig config;
    protected final Object data;
    protected TaskHost host;
    /**
     * Volatile so that a cancel made on another thread is seen by the thread sleeping in pause.
     */
    protected volatile boolean cancelled;

    protected TaskGuard(AccessConfig config, Object data) {
        this.config = config;
        this.data = data;
    }

    public void attach(TaskHost host) {
        this.host = host;
    }

    public abstract void execute();

    /**
     * The default never expires; an action that times out overrides this.
     */
    public boolean isExpired() {
        return false;
    }

    public void trigger() {
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * By default, releasing an action is the same as cancelling it.
     */
    public void release() {
        cancel();
    }

    /** Sleeps; false when the action was cancelled or its thread interrupted meanwhile. */
    protected boolean pause(long millis) {
        try {
            Thread.sleep(millis);
            // Returns false if cancel ran during the sleep, so the caller can stop.
            return !cancelled;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
