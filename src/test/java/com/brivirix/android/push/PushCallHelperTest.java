/*
 * Checks the path by which a pushed call reaches the app: a payload on the device maker's own
 * channel becomes a CALL broadcast plus a start of OEPushService, and PushCallHelper.rouseByType
 * does this only for call types while a user is signed in. Sign-in state is the userId string in
 * the "Account" shared preferences, so each test writes it before anything is pushed. The maker is
 * set through ShadowBuild before PushManager.register, so registration picks that maker's channel.
 */
package com.brivirix.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivirix.android.push.emui.CustomHmsMessageService;
import com.huawei.hms.push.HmsMessageService;
import com.talleno.pushlib.OEPushService;
import com.torsano.oeshop.helper.ThirdPushListener;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushCallHelperTest {
    private static final String CALL = "com.torsano.oeshop.push.third.CALL";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Walks the recorded broadcasts from newest to oldest, so a test sees the call fired by its
     * latest step. Returns null when no CALL was sent, which the signed-out checks assert.
     */
    private Intent lastCall() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (CALL.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    private void signIn(String userId) {
        // commit writes synchronously, so the user id is stored before the push is handled;
        // signIn(null) leaves no user id.
        app.getSharedPreferences("Account", 0).edit().putString("userId", userId).commit();
    }

    @Test
    public void aCallPushedOnTheRomChannelWakesTheCall() {
        signIn("u1");
        ShadowBuild.setManufacturer("Xiaomi");
        PushManager.register(app, false, new ThirdPushListener());
        String payload = "{\"typeC\":4517,\"room\":\"0101\"}";
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).putExtra(PushMessageReceiver.EXTRA_CONTENT, payload)
                .setPackage(app.getPackageName()));
        // Runs the queued broadcast on the main looper; before this, the receiver has not run and
        // the asserts would find nothing.
        shadowOf(Looper.getMainLooper()).idle();

        Intent call = lastCall();
        assertEquals(payload, call.getStringExtra("content"));
        // The ROM-channel path passes the raw payload through as the content extra and sets no
        // typeC extra, unlike the HMS path below.
        assertFalse(call.hasExtra("typeC"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(1, service.getIntExtra("request", 0));
        assertEquals(OEPushService.class.getName(),
                app.getPackageManager().resolveService(service, 0).serviceInfo.name);

        // On EMUI the call comes as an HMS data message to the app's HMS service.
        ShadowBuild.setManufacturer("HUAWEI");
        PushManager.register(app, false, new ThirdPushListener());
        Intent hms = new Intent(HmsMessageService.ACTION).setPackage(app.getPackageName())
                .putExtra(HmsMessageService.EXTRA_DATA, "{\"typeC\":4529}");
        assertEquals(CustomHmsMessageService.class.getName(),
                app.getPackageManager().resolveService(hms, 0).serviceInfo.name);
        // Starts the resolved service by hand so its onStartCommand handles the data message;
        // typeC 4529 from the JSON ends up as an int extra on the call.
        Robolectric.buildService(CustomHmsMessageService.class, hms).create().startCommand(0, 1);
        assertEquals(4529, lastCall().getIntExtra("typeC", 0));
    }

    @Test
    public void onlyCallTypesOfASignedInUserWakeACall() {
        signIn("u1");
        PushCallHelper.rouseByType(app, 4529, "door");
        assertEquals(4529, lastCall().getIntExtra("typeC", 0));
        PushCallHelper.rouseByType(app, 4532, "door2");
        assertEquals(4532, lastCall().getIntExtra("typeC", 0));
        shadowOf(app).clearBroadcastIntents();
        shadowOf(app).clearStartedServices();

        // 4530 is refused even while signed in, and 4517 is refused once the user id is gone.
        // After the clears above, neither refusal may leave a broadcast or a started service.
        PushCallHelper.rouseByType(app, 4530, "not a call");
        signIn(null);
        PushCallHelper.rouseByType(app, 4517, "signed out");
        assertNull(lastCall());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
