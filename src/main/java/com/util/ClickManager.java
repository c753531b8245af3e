/*
 * Detects repeated clicks for each key with a live count. Each call raises the count, and a pooled
 * task lowers it again one second later. The entry is removed when its count falls back to zero,
 * so a key counts as repeated only while an earlier click is still inside its one-second window.
 */
package com.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ClickManager {

    private static ClickManager instance;
    private Map<Object, AtomicInteger> clickCounts = new HashMap<Object, AtomicInteger>();
    private ExecutorService executor = Executors.newFixedThreadPool(1000);

    private ClickManager() {
    }

    public static ClickManager getInstance() {
        synchronized (ClickManager.class) {
            if (instance == null) {
                instance = new ClickManager();
            }
            return instance;
        }
    }

    public synchronized boolean isRepeatClick(final Object key) {
        final AtomicInteger count;
        if (!clickCounts.containsKey(key)) {
            count = new AtomicInteger(0);
            clickCounts.put(key, count);
        } else {
            count = clickCounts.get(key);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Locks the manager so that removing the entry cannot race with isRepeatClick
                // adding or reading it.
                synchronized (ClickManager.this) {
                    int value = count.decrementAndGet();
                    System.out.println("MoreClickManager decrementAndGet:" + value);
                    if (value == 0) {
                        clickCounts.remove(key);
                    }
                }
            }
        });
        // The decrement task sleeps before it runs, so the increment here comes first. For
        // example, two calls 200 ms apart see counts 1 and then 2, so the second call returns
        // true.
        return count.incrementAndGet() > 1;
    }


}
