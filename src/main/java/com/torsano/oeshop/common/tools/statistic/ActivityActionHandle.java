/*
 * A process-wide instance fed by the page lifecycle. Create marks a page, start records the clock,
 * stop adds the elapsed interval to a total kept per page class name, and destroy forgets the
 * page. Totals live in memory while the app runs.
 */
package com.torsano.oeshop.common.tools.statistic;

import android.app.Activity;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Page statistics: notes when each page was created and how long it was in front.
 */
public class ActivityActionHandle {
    private static final ActivityActionHandle INSTANCE = new ActivityActionHandle();

    private final Map<Activity, Long> startTimes = new HashMap<>();

    private final Map<String, Long> visibleTimes = new HashMap<>();

    public static ActivityActionHandle getInstance() {
        return INSTANCE;
    }

    public void onActivityCreate(Activity activity) {
        // 0 marks a created page that has not started, and stop skips it, so a stop without a
        // start adds nothing.
        startTimes.put(activity, 0L);
    }

    public void onActivityStart(Activity activity) {
        startTimes.put(activity, SystemClock.elapsedRealtime());
    }

    public void onActivityStop(Activity activity) {
        Long start = startTimes.get(activity);
        if (start != null && start > 0) {
            String page = pageOf(activity);
            Long total = visibleTimes.get(page);
            // A start at 10000 ms and a stop at 13500 ms add 3500 to the page's total; all
            // instances of one class share that total.
            visibleTimes.put(page, (total == null ? 0 : total) + SystemClock.elapsedRealtime() - start);
        }
    }

    public void onActivityDestroyed(Activity activity) {
        // Removing the entry lets the finished page be freed.
        startTimes.remove(activity);
    }

    /** Milliseconds the page has been in front so far. */
    public long getVisibleTime(String page) {
        // The interval still open is not counted until the page stops.
        Long total = visibleTimes.get(page);
        return total == null ? 0 : total;
    }

    private static String pageOf(Activity activity) {
        return activity.getClass().getSimpleName();
    }
}
