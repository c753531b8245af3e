/*
 * Runs one access request on its own thread as a loop over a queue of tasks, and implements
 * TaskHost so those tasks can post follow-up work, log, time themselves and reach the strategy,
 * config and scan cache. run first calls the subclass's handleTask with code 0, then drains the
 * queue, checks after each task whether to stop, and sleeps 30 ms when the queue is empty.
 * stopTask is reached through an expired guard, a subclass timeout, an uncaught throwable or an
 * outside caller; it acts only once, then calls the stop listener and onFinish. The strategy must
 * be set before tasks call showNotice or uploadRecords.
 */
package com.torsano.accesscontrol.task;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.model.AccessPolicy;
import com.torsano.accesscontrol.strategy.AbstractAccessStrategy;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class TaskThread extends Thread implements TaskHost {

    protected long startTime;
    /**
     * Accessed under synchronized(this) in addToQueue and pollTask, so other threads can post
     * while the loop drains it.
     */
    LinkedList<Task> queue = new LinkedList<>();
    private Object lock = new Object();
    /**
     * Set once by stopTask; the loop and shouldStop check it before and after each task.
     */
    private boolean stopped = false;
    /**
     * Times added by recordTimestamp, then handed over and cleared by uploadRecords.
     */
    private List<Long> timestamps = new ArrayList<>();

    private Context context;
    private AccessConfig config;
    private ScanRecordCache cache;

    /**
     * Stays 1 until setMode; isModeSupported and uploadRecords depend on it.
     */
    private int mode = 1;
    private AbstractAccessStrategy strategy;
    private TaskGuard guard;
    private AccessStopListener stopCallback;

    public TaskThread(Context context, AccessConfig config, ScanRecordCache cache) {
        this.context = context;
        this.config = config;
        this.cache = cache;
    }

    public void setStrategy(AbstractAccessStrategy strategy) {
        this.strategy = strategy;
    }

    /** The trigger of the running request; a shake relabels a screen-on run. */
    public int getExecuteType() {
        return config.getExecuteType();
    }

    public void setExecuteType(int executeType) {
        config.setExecuteType(executeType);
    }

    @Override
    public void run() {
        super.run();
        log("--------------------------------------------------------");
        try {
            startTime = System.currentTimeMillis();
            // Code 0 with no data starts the request in the subclass before any queued task runs.
            handleTask(0, null);
            while (!stopped) {
                if (shouldStop()) {
                    return;
                }
                Task task = pollTask();
                while (task != null) {
                    task.run();
                    if (shouldStop()) {
                        return;
                    }
                    task = pollTask();
                }
                // Checks the queue again every 30 ms when idle instead of waiting on a signal, so
                // a newly posted task may wait up to about that long.
                SystemClock.sleep(30);
            }
        } catch (Throwable e) {
            log("throwable:" + e.getMessage());
            e.printStackTrace();
            // A throwable after stopping is only logged; otherwise handleError, which subclasses
            // may override, stops the thread.
            if (!stopped) {
                handleError(e);
            }
        }
    }

    public void handleError(Throwable e) {
        stopTask();
    }

    /**
     * Order matters: a stop already made wins, then an expired guard, which is triggered before
     * stopping, then the subclass timeout. With a timeout of 5000 and 5200 ms elapsed since
     * startTime, the thread stops; -1 means no limit.
     */
    private boolean shouldStop() {
        if (stopped) {
            return true;
        }
        if (guard != null && guard.isExpired()) {
            guard.trigger();
            stopTask();
            return true;
        }
        long timeout = getTimeout();
        if (timeout == -1) {
            return false;
        }
        long time = getElapsedTime();
        if (time > timeout) {
            stopTask();
            return true;
        }
        return false;
    }

    public TaskGuard getGuard() {
        return guard;
    }

    public void setGuard(TaskGuard guard) {
        this.guard = guard;
    }

    /**
     * Subclass entry point; run calls it once with 0 and null at start, and it may queue the first
     * tasks.
     */
    protected abstract void handleTask(int what, Object param);

    public void onFinish() {
    }

    @Override
    public void postTask(int code) {
        postTaskDelayed(code, 0);
    }

    @Override
    public void postTaskDelayed(int code, int delayMs) {
        postTaskWithData(code, null, delayMs);
    }

    /**
     * The code and delay go into a PostedTask; the queue itself runs tasks in the order they were
     * added.
     */
    public void postTaskWithData(int code, Object data, int delayMs) {
        Task task = new PostedTask(this, delayMs, code);
        task.setData(data);
        addToQueue(task);
    }

    @Override
    public void enqueueTask(Task task) {
        addToQueue(task);
    }

    public void addToQueue(Task task) {
        synchronized (this) {
            queue.add(task);
        }
    }

    public Task pollTask() {
        synchronized (this) {
            try {
                if (queue.isEmpty()) {
                    return null;
                }
                return queue.pollFirst();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Releases the guard and drops it, so shouldStop no longer checks it.
     */
    protected void releaseGuard() {
        if (guard != null) {
            guard.release();
            guard = null;
        }
    }

    @Override
    public void showNotice(AccessManager.NoticeType noticeType) {
        // Notices go to the strategy rather than straight to AccessManager, so the strategy must
        // already be set.
        getStrategy().onNotice(getContext(), noticeType);
    }

    /**
     * The check and set under synchronized(this) let only the first of several callers go on; the
     * steps after run outside the lock.
     */
    public void stopTask() {
        log("endMainTask");
        synchronized (this) {
            if (isStopped()) {
                return;
            }
            stopped = true;
        }
        // If the thread is already interrupted, the guard is not released and interrupt is not
        // called again.
        if (!isInterrupted()) {
            releaseGuard();
            interrupt();
        }
        // The listener and onFinish run on the calling thread, which is this worker itself when
        // shouldStop or handleError stopped it.
        if (stopCallback != null) {
            stopCallback.onStop();
        }
        onFinish();
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void log(String logMessage) {
        Log.i("haha",logMessage+"  "+getElapsedTime());
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void uploadRecords(int value) {
        // Timestamps are copied and cleared before the mode check, so they are discarded even when
        // no upload is made.
        List<Long> result = new ArrayList<>();
        result.addAll(timestamps);
        timestamps.clear();

        // When AccessPolicy accepts the mode, nothing is uploaded.
        if (isModeSupported()) {
            return;
        }

        getStrategy().onUpload(getContext(), value, cache, result, startTime);
    }

    @Override
    public long getElapsedTime() {
        // Measured from startTime, which run sets; before run it counts from 0.
        return System.currentTimeMillis() - startTime;
    }

    public void setStopListener(AccessStopListener stopCallback) {
        this.stopCallback = stopCallback;
    }

    @Override
    public void recordTimestamp() {
        timestamps.add(System.currentTimeMillis());
    }

    @Override
    public AbstractAccessStrategy getStrategy() {
        return strategy;
    }

    @Override
    public ScanRecordCache getCache() {
        return cache;
    }

    @Override
    public AccessConfig getConfig() {
        return config;
    }

    @Override
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isModeSupported() {
        return AccessPolicy.isModeSupported(mode);
    }

    /**
     * -1 turns off the elapsed-time limit in shouldStop; a subclass returns a millisecond limit to
     * set one.
     */
    protected long getTimeout() {
        return -1;
    }
}
