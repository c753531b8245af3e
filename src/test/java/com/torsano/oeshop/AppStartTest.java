/*
 * Checks that the Application named in the manifest starts, keeps itself as the singleton, and
 * adds each activity to and removes it from its activity list over the activity's lifecycle. A
 * second test checks that starting the app registers the device with the cloud push service once
 * the main looper has run.
 */
package com.torsano.oeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;

import org.robolectric.RuntimeEnvironment;

import com.torsano.oeshop.component.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void manifestStartsAppAndLauncherJoinsItsActivityList() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Setting the activity up is enough to add it to the list; no explicit call adds it.
        assertTrue(App.getActivities(app).contains(main));
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());

        // The activity leaves the list only after destroy, so the full pause-stop-destroy order is
        // driven.
        controller.pause().stop().destroy();
        assertFalse(App.getActivities(app).contains(main));
    }

    @Test
    public void appStartRegistersTheDeviceWithCloudPush() {
        // The push registration is posted to the main looper, so the looper must idle before a
        // device id exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AlibabaSDK.getService(CloudPushService.class).getDeviceId());
    }
}
