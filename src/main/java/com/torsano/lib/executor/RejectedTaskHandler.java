/*
 * Handles tasks a ThreadPoolExecutor refuses by logging them under the ThreadPoolManager tag and
 * doing nothing else.
 */
package com.torsano.lib.executor;

import com.torsano.lib.helper.LogHelper;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池已满: the task is dropped and logged.
 */
public class RejectedTaskHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        // Nothing is thrown, so the caller of execute returns normally and never learns the task
        // did not run.
        LogHelper.log("ThreadPoolManager", "task rejected: " + runnable);
    }
}
