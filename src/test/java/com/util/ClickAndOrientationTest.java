/*
 * Checks two singletons. ClickManager treats a second click on the same key within about a second
 * as a repeat. OrientationManager holds each activity's requested orientation while any lock is
 * held, and only gives the orientation back to the sensor once the last lock is released. The main
 * looper is advanced by hand, so the delayed fallback to the sensor can be timed from both sides.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class ClickAndOrientationTest {
    @Test
    public void aSecondClickWithinASecondIsARepeat() throws Exception {
        ClickManager clicks = ClickManager.getInstance();
        // The first click on a key is never a repeat. Keys are tracked separately, so "stop" right
        // after a repeated "play" is still a first click.
        assertFalse(clicks.isRepeatClick("play"));
        assertTrue(clicks.isRepeatClick("play"));
        assertFalse(clicks.isRepeatClick("stop"));
        // 1300 ms is well past the one-second window, so the next "play" counts as new even on a
        // slow clock.
        Thread.sleep(1300);
        assertFalse(clicks.isRepeatClick("play"));
    }

    @Test
    public void locksHoldUntilTheLastIsReleased() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        OrientationManager orientation = OrientationManager.getInstance();

        orientation.lockPortrait(first, false);
        orientation.lockLandscape(second, false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, first.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, second.getRequestedOrientation());
        // first keeps portrait because second still holds its landscape lock; releasing one lock
        // does not hand the orientation back.
        orientation.unlock(first);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, first.getRequestedOrientation());
        orientation.unlock(second);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, second.getRequestedOrientation());

        // with auto-rotate on, a rotating lock gives way to the sensor after two seconds
        Settings.System.putInt(first.getContentResolver(), "accelerometer_rotation", 1);
        // With true, the lock is timed. It holds landscape at first and, with auto-rotate on,
        // yields to the sensor later.
        orientation.lockLandscape(first, true);
        // 1900 ms stays just under the two-second delay, and the further 200 ms (2100 in total)
        // passes it, so the switch is bracketed on both sides.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, first.getRequestedOrientation());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, first.getRequestedOrientation());
    }
}
