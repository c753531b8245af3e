/*
 * Follows a doorbell ring through the app's P2P handling. The ring opens CallingActivity for that
 * device, and a second ring while that screen is up starts nothing. The answer button then opens
 * DoorbellControlActivity for the same device. Stored preferences, Wi-Fi, camera permission and a
 * set-up live view come first.
 */
package com.belvilix.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belvilix.activity.CallingActivity;
import com.belvilix.activity.DoorbellControlActivity;
import com.p2p.core.DoorbellDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import example.com.smarthome.R;

@RunWith(RobolectricTestRunner.class)
public class P2PCallbackTest {

    /** App.onCreate has called initP2P: a ring (alarm type 13) opens CallingActivity with the device. */
    @Test
    public void ringOpensTheCallingScreenOnceAndAnswerOpensTheLiveView() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes the xid and aiotUserId before the live view is set up.
        app.getSharedPreferences("torsano", Context.MODE_PRIVATE).edit()
                .putString("pref_xid", "x1").putString("aiotUserId", "a1").commit();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DoorbellDevice.get("D300").password = "1";
        // a live view answered on Wi-Fi does not hold back rings
        Robolectric.buildActivity(DoorbellControlActivity.class, new Intent()
                .putExtra("deviceId", "D300").putExtra("pwd", "1")).setup();

        DoorbellDevice.get("D300").ring();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so the null check below sees only
        // later starts.
        Intent calling = shadowOf(app).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), calling.getComponent().getClassName());
        assertEquals("D300", calling.getStringExtra("deviceId"));

        // Sets up the calling screen from the exact intent the ring produced.
        CallingActivity screen = Robolectric.buildActivity(CallingActivity.class, calling).setup().get();
        DoorbellDevice.get("D300").ring();
        shadowOf(Looper.getMainLooper()).idle();
        // A ring while the calling screen is up starts no second screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        screen.findViewById(R.id.btn_calling_answer).performClick();
        // The answer click starts the live view from the calling screen, so that screen's shadow
        // holds the intent.
        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoorbellControlActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("D300", live.getStringExtra("deviceId"));
    }
}
