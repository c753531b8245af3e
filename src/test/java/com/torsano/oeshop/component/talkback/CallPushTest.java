/*
 * Checks that call pushes sent through the Xiaomi or HMS push channel open the right call screen
 * with the data from the push, and that a push is ignored once the user is signed out. push()
 * picks the channel by setting the manufacturer, registers the push manager, delivers the payload
 * through that channel's receiver or service and returns the activity that was started, if any.
 * open() checks that the manifest resolves that intent to the expected activity and then builds
 * it, and the loop runs the same checks on both channels.
 */
package com.torsano.oeshop.component.talkback;

import static com.torsano.oeshop.component.talkback.OutCallActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.TextView;

import com.brivirix.android.push.PushManager;
import com.brivirix.android.push.emui.CustomHmsMessageService;
import com.huawei.hms.push.HmsMessageService;
import com.talleno.call.receiver.CallMessageReceiver;
import com.torsano.commerce.R;
import com.torsano.oeshop.helper.ThirdPushListener;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import stubs.server.StandInServer;

/** A call push on a ROM channel opens its call screen with the push's data. */
@RunWith(RobolectricTestRunner.class)
public class CallPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void signIn() {
        // A signed-in session is required; the last step of the test removes it and expects no
        // screen.
        TalkbackSession.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The ringtone is given a media length so the shadow player can prepare and play it when a
        // call screen rings.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Delivers the payload as a Xiaomi pass-through message or an HMS data message; the screen it opened. */
    private Intent push(boolean xiaomi, String payload) {
        // The manufacturer decides which push channel PushManager.register picks, so it is set
        // before registering.
        ShadowBuild.setManufacturer(xiaomi ? "Xiaomi" : "HUAWEI");
        PushManager.register(app, false, new ThirdPushListener());
        if (xiaomi) {
            app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                    .putExtra(PushMessageReceiver.EXTRA_CONTENT, payload));
        } else {
            Robolectric.buildService(CustomHmsMessageService.class, new Intent(HmsMessageService.ACTION)
                    .setPackage(app.getPackageName()).putExtra(HmsMessageService.EXTRA_DATA, payload)).create().startCommand(0, 1);
        }
        // Idling lets the receiver or service post the start of the activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the push starts no activity, which the asserts below rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // The intent must resolve through the package manager to this class, which proves that the
        // manifest routes it there.
        assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void callPushesOnEitherRomChannelOpenTheirScreens() throws Exception {
        for (boolean xiaomi : new boolean[] {true, false}) {
            // A different prefix for each channel keeps the call ids apart across both loop
            // passes.
            String id = xiaomi ? "mi-" : "hms-";
            ActivityController<OutCallActivity> call = open(OutCallActivity.class, push(xiaomi,
                    "{\"typeC\":4517,\"callAccount\":\"01_02_03_04\",\"callId\":\"" + id + "1\",\"VideoEnabled\":false}"));
            // The door name shows only after the screen finishes its own loading, so the test
            // waits rather than reading it at once.
            await(() -> "East gate".equals(text(call.get(), R.id.door_name)));
            // A still for the call on screen is handed to it.
            assertNull(push(xiaomi, "{\"typeC\":4517,\"callId\":\"" + id + "1\",\"image\":\"still.jpg\"}"));
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            Intent still = sent.get(sent.size() - 1);
            assertEquals("com.talleno.push.calling.local", still.getAction());
            assertEquals(id + "1", still.getStringExtra("callId"));
            assertEquals("still.jpg", still.getStringExtra("image"));
            // The call screen is torn down before the next push, so it cannot receive that push.
            call.pause().stop().destroy();

            DoorAskActivity ask = open(DoorAskActivity.class, push(xiaomi,
                    "{\"typeC\":4529,\"callId\":\"" + id + "2\",\"address\":\"Building 3\",\"image\":\"face.jpg\"}")).get();
            assertEquals("Building 3", text(ask, R.id.tv_door_location));
            // The receiver keeps the latest face image as the call id and the image joined by
            // "-:-".
            assertEquals(id + "2-:-face.jpg", CallMessageReceiver.latestFaceImage);
            DoorRingActivity ring = open(DoorRingActivity.class, push(xiaomi,
                    "{\"typeC\":4532,\"callId\":\"" + id + "3\",\"desc\":\"A visitor rings\"}")).get();
            assertEquals("A visitor rings", text(ring, R.id.tv_desc));
        }

        // Removing userId signs the account out, so the same ring push opens nothing.
        app.getSharedPreferences("Account", 0).edit().remove("userId").commit();
        assertNull(push(true, "{\"typeC\":4532,\"callId\":\"out-1\",\"desc\":\"A visitor rings\"}"));
    }
}
