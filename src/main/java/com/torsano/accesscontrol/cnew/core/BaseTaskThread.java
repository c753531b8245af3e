/*
 * Runs a worker thread that first performs one setup action and then drains a queue of tasks until
 * it is stopped, its connection reports closed, or its timeout passes. run() calls handleAction(0,
 * null), then repeatedly polls nextTask() and runs each task, checking shouldStop() after every
 * one and sleeping 30 ms when the queue is empty. endTask() sets the stopped flag once under the
 * thread's monitor, releases the connection, notifies the listener and calls onFinish().
 * Subclasses supply handleAction and may override getTimeout, handleError, onFinish and isStopped.
 */
package com.torsano.accesscontrol.cnew.core;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.torsano.accesscontrol.cnew.handler.BaseDoorHandler;
import com.torsano.accesscontrol.model.AccessConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseTaskThread extends Thread implements TaskHost {
    private Context context;
    private AccessConfig config;
    private TaskState state;
    private BaseDoorHandler observer;
    /**
     * Package-private so subclasses can clear it; reads go through nextTask, which holds this
     * thread's monitor.
     */
    LinkedList<TaskRunnable> taskQueue = new LinkedList<>();
    private Object lock = new Object();
    /**
     * Set to true only inside endTask; run() and shouldStop() read the field directly rather than
     * through the overridable isStopped().
     */
    private boolean stopped = false;
    private TaskConnection connection;
    private long startTime;
    private List<Long> timestamps = new ArrayList<>();
    private TaskListener listener;

    public BaseTaskThread(Context context, AccessConfig config, TaskState state) {
        this.context = context;
        this.config = config;
        this.state = state;
    }

    public void setObserver(BaseDoorHandler observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        super.run();
        this.log("--------------------------------------------------------");

        try {
            // Taken before handleAction, so the setup action's time counts toward getElapsedTime()
            // and the timeout.
            this.startTime = System.currentTimeMillis();
            // Runs on this thread before the queue loop, so if it ends the task, the loop exits at
            // its first check.
            this.handleAction(0, null);

            while (true) {
                if (!this.stopped) {
                    if (!this.shouldStop()) {
                        TaskRunnable task = this.nextTask();

                        while (true) {
                            if (task == null) {
                                break;
                            }

                            task.run();
                            // Checked after every task so that a task that ended the thread, a
                            // closed connection or an expired timeout stops the remaining queued
                            // tasks from running.
                            if (this.shouldStop()) {
                                return;
                            }

                            task = this.nextTask();
                        }

                        // Empty queue: poll again after 30 ms instead of exiting, so tasks added
                        // later are still picked up.
                        SystemClock.sleep(30L);
                        continue;
                    }
                }

                return;
            }
        } catch (Throwable throwable) {
            this.log("throwable:" + throwable.getMessage());
            throwable.printStackTrace();
            // Skips error handling once the thread has been stopped, so a failure during or after
            // shutdown does not trigger a second endTask or a restart.
            if (!this.stopped) {
                this.handleError(throwable);
            }

        }
    }

    public void handleError(Throwable throwable) {
        this.endTask();
    }

    /**
     * Has side effects: a closed connection or an expired timeout calls endTask before returning
     * true. For example, with a 300000 ms timeout and 300001 ms elapsed, endTask runs and true is
     * returned, while a timeout of -1 never expires.
     */
    private boolean shouldStop() {
        long time;
        if (this.stopped) {
            return true;
        } else if (this.connection != null && this.connection.isClosed()) {
            this.connection.onClosed();
            this.endTask();
            return true;
        } else {
            time = this.getTimeout();
            if (time == -1L) {
                return false;
            } else if (this.getElapsedTime() > time) {
                this.endTask();
                return true;
            } else {
                return false;
            }
        }
    }

    protected abstract void handleAction(int action, Object arg);

    /**
     * Shares this thread's monitor with endTask; returns null when the queue is empty.
     */
    public TaskRunnable nextTask() {
        synchronized (this) {
            try {
                if (!this.taskQueue.isEmpty()) {
                    return this.taskQueue.pollFirst();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    protected void releaseConnection() {
        if (this.connection != null) {
            this.connection.release();
            this.connection = null;
        }

    }

    /**
     * The guard calls the overridable isStopped(), so a subclass that narrows it can let the
     * teardown steps below run again on later calls.
     */
    public void endTask() {
        this.log("endMainTask");
        synchronized (this) {
            if (this.isStopped()) {
                return;
            }

            this.stopped = true;
        }

        // Teardown runs outside the monitor, after the flag is set, so nextTask and other
        // synchronized callers are not blocked by listener or onFinish work.
        this.releaseConnection();
        if (this.listener != null) {
            this.listener.onEnd();
        }

        this.onFinish();
    }

    public void onFinish() {
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public void log(String msg) {
        // The log tag depends on whether the access type is 2, and each message is suffixed with
        // the milliseconds since startTime.
        if (this.getConfig().getAccessType() == 2) {
            Log.i("haha_ble", msg + "  " + this.getElapsedTime());
        } else {
            Log.i("haha_wifi", msg + "  " + this.getElapsedTime());
        }

    }

    @Override
    public Context getContext() {
        return this.context;
    }

    public long getElapsedTime() {
        return System.currentTimeMillis() - this.startTime;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public BaseDoorHandler getObserver() {
        return this.observer;
    }

    @Override
    public TaskState getTaskState() {
        return this.state;
    }

    public AccessConfig getConfig() {
        return this.config;
    }

    /**
     * -1 tells shouldStop to skip the elapsed-time check entirely.
     */
    protected long getTimeout() {
        return -1L;
    }
}
