package com.torsano.accesscontrol.task;

import android.content.Context;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.strategy.AbstractAccessStrategy;

/**
 * What a task can reach on its worker: the queue, logging, timing, the strategy and the shared
 * scan cache.
 */
public interface TaskHost {

    int getMode();

    Context getContext();

    void log(String result);

    void postTask(int code);

    void enqueueTask(Task task);

    /**
     * The delay is in milliseconds.
     */
    void postTaskDelayed(int code, int delayMillis);

    void recordTimestamp();

    long getElapsedTime();

    AbstractAccessStrategy getStrategy();

    void uploadRecords(int value);

    ScanRecordCache getCache();

    AccessConfig getConfig();

    void showNotice(AccessManager.NoticeType noticeType);
}
