/*
 * Locks an activity's screen orientation to portrait or landscape, and later hands it back to
 * sensor-driven orientation. Locked activities are tracked by hash code in a shared map. unlock
 * removes one entry and restores sensor orientation only once the map is empty. When rotation is
 * allowed and the system auto-rotate setting is on, one shared Handler task returns the last
 * locked activity to sensor orientation after two seconds. A newer lock cancels the task that is
 * still pending.
 */
package com.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.provider.Settings;

import java.util.HashMap;

public class OrientationManager {
    private static OrientationManager instance;
    private HashMap<Integer, Boolean> lockedActivities = new HashMap();
    private Runnable restoreTask;
    private Handler handler;

    private OrientationManager() {
    }

    public static synchronized OrientationManager getInstance() {
        if (instance == null) {
            instance = new OrientationManager();
        }
        return instance;
    }

    public void lockPortrait(final Activity activity, final boolean supportRotate) {
        try {
            synchronized (lockedActivities) {
                // The map is keyed by hash code, so locking the same activity twice keeps one
                // entry, and a single unlock clears it.
                lockedActivities.put(activity.hashCode(), true);
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (supportRotate) {
                scheduleRestore(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void lockLandscape(final Activity activity, final boolean supportRotate) {
        try {
            synchronized (lockedActivities) {
                lockedActivities.put(activity.hashCode(), true);
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (supportRotate) {
                scheduleRestore(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unlock(final Activity activity) {
        try {
            synchronized (lockedActivities) {
                if (lockedActivities.containsKey(activity.hashCode())) {
                    lockedActivities.remove(activity.hashCode());
                }
                // Orientation is restored only when this unlock empties the map, and only for the
                // activity passed in. Unlocking one of two locked activities changes neither
                // orientation.
                if (lockedActivities.isEmpty()) {
                    if (restoreTask != null && handler != null) {
                        handler.removeCallbacks(restoreTask);
                        restoreTask = null;
                        handler = null;
                    }
                    if (activity != null) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleRestore(final Activity activity) {
        try {
            // Acts only when the setting reads 1. A value of 0, or a missing setting, leaves the
            // lock in place with no restore scheduled.
            int auto = readAutoRotate(activity);
            if (auto == 1) {
                if (restoreTask != null && handler != null) {
                    handler.removeCallbacks(restoreTask);
                }
                restoreTask = new Runnable() {
                    public void run() {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        handler.removeCallbacks(restoreTask);
                    }
                };
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                handler = new Handler();
                handler.postDelayed(restoreTask, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the system accelerometer_rotation value, or 0 when the activity is null or the
     * setting is not found.
     */
    public static int readAutoRotate(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int auto = 0;
        try {
            auto = Settings.System.getInt(activity.getContentResolver(), "accelerometer_rotation");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return auto;
    }
}
