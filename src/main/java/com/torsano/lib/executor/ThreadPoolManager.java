/*
 * Offers a lazily created singleton that runs background work on one bounded thread pool. A
 * dedicated HandlerThread delays tasks: its Handler waits for the delay, then hands each task to
 * the same pool. Both paths share the executor.
 */
package com.torsano.lib.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 统一的线程池 控制线程池的大小
 */
public class ThreadPoolManager {

    private volatile static ThreadPoolManager instance;

    private ThreadPoolExecutor executor;

    HandlerThread workerThread;

    Handler handler;

    // 获取单例方法
    public static ThreadPoolManager getInstance() {
        // Double-checked locking; volatile makes the fully built instance visible to threads that
        // skip the lock.
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    private ThreadPoolManager() {
        // 得到当前设备的CPU个数
        int cpuNum = Runtime.getRuntime().availableProcessors();
        // 设置线程池的基本大小
        int corePoolSize = cpuNum + 1;
        // 设置线程池最大数量
        int maxPoolSize = cpuNum * 2 + 1;
        // 设置线程池中非核心线程空闲时的存活时间
        long keepAliveTime = 60L;
        TimeUnit unit = TimeUnit.SECONDS;
        // Tasks beyond the core threads wait in a 50-slot queue. When it is full, extra threads
        // start up to maxPoolSize, and after that RejectedTaskHandler receives the task. With 4
        // CPUs that gives 5 core threads and 9 at most.
        BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(50);
        ThreadFactory threadFactory = new NamedThreadFactory("ThreadPoolManager");
        RejectedExecutionHandler rejectedHandler = new RejectedTaskHandler();
        // 实例化线程池
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                keepAliveTime, unit, workQueue, threadFactory, rejectedHandler);

        workerThread = new HandlerThread("ThreadPoolManager");
        workerThread.start();
        Looper looper = workerThread.getLooper();
        // If the thread gives no Looper, it is quit and handler stays null.
        if (looper != null) {
            handler = new Handler(looper);
        } else {
            workerThread.quit();
        }
    }

    public void execute(Runnable runnable) {
        // Anything thrown while submitting is caught and discarded.
        try {
            executor.execute(runnable);
        } catch (Throwable ignore) {
            // ignore
        }
    }

    // 延时后交给线程池执行
    public void executeDelayed(final Runnable runnable, long delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the HandlerThread after delayMs; unlike execute, an exception thrown
                // while submitting is not caught here.
                executor.execute(runnable);
            }
        }, delayMs);
    }
}
