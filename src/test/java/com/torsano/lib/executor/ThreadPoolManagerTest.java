/*
 * Checks that ThreadPoolManager runs a task on its own named pool threads and runs a delayed task
 * only once the main looper's clock has passed the delay. Latches carry the result back from the
 * worker thread, and ShadowLooper moves the clock.
 */
package com.torsano.lib.executor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolManagerTest {
    @Test
    public void executeRunsTaskOnPoolAndDelayedTaskOnlyAfterItsDelay() throws Exception {
        final String[] threadName = new String[1];
        final CountDownLatch now = new CountDownLatch(1);
        ThreadPoolManager.getInstance().execute(() -> {
            threadName[0] = Thread.currentThread().getName();
            now.countDown();
        });
        assertTrue(now.await(5, TimeUnit.SECONDS));
        assertTrue(threadName[0].startsWith("ThreadPoolManager-"));

        final long[] ranAt = new long[1];
        final CountDownLatch later = new CountDownLatch(1);
        long start = SystemClock.uptimeMillis();
        ThreadPoolManager.getInstance().executeDelayed(() -> {
            ranAt[0] = SystemClock.uptimeMillis();
            later.countDown();
        }, 3000);
        // 2999 ms is one short of the delay, so the delayed task must not have been handed to the
        // pool yet.
        ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
        // A real wait of 300 ms gives a task that started too early time to show itself.
        assertFalse(later.await(300, TimeUnit.MILLISECONDS));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(later.await(5, TimeUnit.SECONDS));
        // The time is read from the same SystemClock that the looper advanced, so the gap reflects
        // the moved clock rather than wall time.
        assertTrue(ranAt[0] - start >= 3000);
    }
}
