/*
 * Carries an action code with a delay. run sleeps on whichever thread runs it, then passes the
 * code and the task's data to handleTask.
 */
package com.torsano.accesscontrol.task;

import android.os.SystemClock;

/**
 * An action code posted to a task thread: after its delay the thread handles the code.
 */
public class PostedTask extends Task {
    private final TaskThread thread;
    private final int delayMillis;
    private final int code;

    public PostedTask(TaskThread thread, int delayMillis, int code) {
        this.thread = thread;
        this.delayMillis = delayMillis;
        this.code = code;
    }

    @Override
    public void run() {
        // A zero or negative delay handles the code at once.
        if (delayMillis > 0) {
            SystemClock.sleep(delayMillis);
        }
        thread.handleTask(code, getData());
    }
}
