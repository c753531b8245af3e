/*
 * Drives OutCallActivity under Robolectric against the StandInServer and the shared TalkbackCloud,
 * which records call events, uploaded images and gate openings, and checks the door-call flow from
 * report to hang-up. Each test signs a resident in through TalkbackSession and marks DOOR online
 * in LinphoneCore before launching. The start method also builds the LinphoneService the activity
 * asked for, keeping one per test so stopService can destroy it. Work that finishes off the main
 * thread is waited on with await, which pumps the main looper between polls. The cloud, the server
 * and the peer set outlive each test, so every test uses its own call id and counts images
 * relative to what it found.
 */
package com.torsano.oeshop.component.talkback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talleno.talkback.LinphoneService;
import com.torsano.commerce.R;
import com.torsano.oeshop.component.main.activity.MainActivity;
import com.torsano.oeshop.di.HelperModule;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;
import stubs.server.TalkbackCloud;

@RunWith(RobolectricTestRunner.class)
public class OutCallActivityTest {
    /**
     * Used as the callee account and as the SIP user name expected on the remote address.
     */
    private static final String DOOR = "01_02_03_04";
    /**
     * The calls map is keyed by call id and holds event strings such as "reported:", "opened:" and
     * "hungup:" followed by the resident's TEL, in the order they arrive.
     */
    private final TalkbackCloud cloud = TalkbackCloud.instance;
    private Application app;
    /**
     * Stays null until start sees a started-service intent. Only the first such intent in a test
     * builds it, so a second launch in the same test reuses it.
     */
    private ServiceController<LinphoneService> service;

    /**
     * Starts the server once for the class. The capture test calls start() again only to take its
     * url.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the activity's audio and camera permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TalkbackSession.signIn(app);
        // onlinePeers is static and the timeout test clears it, so DOOR is added again before
        // every test.
        LinphoneCore.onlinePeers.add(DOOR);
    }

    @After
    public void stopService() {
        // Null when the test never launched an activity that started a service.
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 250 × 20 = 5000 ms, idling the main looper
     * each time so posted callbacks run. It idles once more and then asserts, so a condition that
     * is still false fails the test instead of returning quietly.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    private OutCallActivity call(String account, String callId, boolean robot) {
        return start(account, callId, robot).get();
    }

    private ActivityController<OutCallActivity> start(String account, String callId, boolean robot) {
        // VideoEnabled is always true. The robot case adds extendInfo "A12345", which the robot
        // test expects to find stored in cloud.gates.
        Intent intent = new Intent("com.torsano.oeshop.component.talkback.outCallActivity")
                .setClass(app, OutCallActivity.class)
                .putExtra("callAccount", account).putExtra("callId", callId).putExtra("VideoEnabled", true);
        if (robot) {
            intent.putExtra("fromRobot", true).putExtra("extendInfo", "A12345");
        }
        // setup() runs create, start and resume, so the activity has already asked for its service
        // before the started queue is read.
        ActivityController<OutCallActivity> activity = Robolectric.buildActivity(OutCallActivity.class, intent).setup();
        // getNextStartedService removes the intent from the queue. The service == null check keeps
        // the first LinphoneService and ignores later starts in the same test.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null && service == null) {
            service = Robolectric.buildService(LinphoneService.class, started).create().startCommand(0, 1);
        }
        return activity;
    }

    private String text(OutCallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void doorCallIsReportedShownAnsweredUnlockedCapturedAndHungUp() throws Exception {
        // The controller is kept so the test can drive pause, stop and destroy at the end.
        ActivityController<OutCallActivity> controller = start(DOOR, "call-1", false);
        OutCallActivity activity = controller.get();
        // The report to the cloud and the door details arrive asynchronously, so both are awaited
        // before any assertion.
        await(() -> cloud.calls.containsKey("call-1") && "East gate".equals(text(activity, R.id.door_name)));
        // The report must be the first event recorded for this call id.
        assertEquals("reported:" + TalkbackSession.TEL, cloud.calls.get("call-1").get(0));
        assertEquals("Garden Court", text(activity, R.id.unit_name));
        assertEquals("03栋04单元", text(activity, R.id.building));

        // Unlock before answering: the cloud opens the door.
        activity.findViewById(R.id.ll_remote_unlock).performClick();
        await(() -> cloud.calls.get("call-1").contains("opened:" + TalkbackSession.TEL));

        // Answer: the SIP call to the door unit is placed with video and runs with the speaker on.
        activity.findViewById(R.id.iv_outcall_bottom_answer).performClick();
        // Runs the work the answer posted before the current call is read from LinphoneManager.
        ShadowLooper.idleMainLooper();
        LinphoneCore lc = LinphoneManager.getLc();
        LinphoneCall sip = lc.getCurrentCall();
        assertEquals(DOOR, sip.getRemoteAddress().getUserName());
        assertEquals(LinphoneCall.State.StreamsRunning, sip.getState());
        assertTrue(sip.getCurrentParamsCopy().getVideoEnabled());
        assertTrue(lc.isSpeakerEnabled());

        // Unlock in the call: DTMF '#'.
        activity.findViewById(R.id.ll_remote_unlock).performClick();
        // getDtmfsSent holds every tone sent so far, so "#" means exactly one tone was sent in the
        // call.
        assertEquals("#", sip.getDtmfsSent());

        // Snapshot: saved under talkback/<peer>/ and uploaded.
        int images = cloud.images.size();
        activity.findViewById(R.id.ll_video_capture).performClick();
        await(() -> cloud.images.size() == images + 1);
        // Once told it is saved, the next capture goes too.
        await(() -> activity.getString(R.string.image_capture_success).equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.ll_video_capture).performClick();
        await(() -> cloud.images.size() == images + 2);

        // Speaker toggles off; switching to voice turns the call's video off.
        activity.findViewById(R.id.ll_video_speaker).performClick();
        assertFalse(lc.isSpeakerEnabled());
        activity.findViewById(R.id.iv_change_voice_video).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sip.getCurrentParamsCopy().getVideoEnabled());

        // Hang up: the SIP call ends and the cloud is told.
        activity.findViewById(R.id.iv_outcall_bottom_hungup).performClick();
        ShadowLooper.idleMainLooper();
        // Checked right after the click and one idle, with no waiting.
        assertTrue(activity.isFinishing());
        assertEquals(LinphoneCall.State.CallReleased, sip.getState());
        await(() -> cloud.calls.get("call-1").contains("hungup:" + TalkbackSession.TEL));
        // The activity is torn down only after the hang-up has already reached the cloud.
        controller.pause().stop().destroy();
    }

    @Test
    public void captureBeforeAnsweringSavesTheDoorUnitsStill() throws Exception {
        // Reads a drawable from the source tree as the still. Its byte count is what identifies
        // the saved file later.
        byte[] still = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_oe_app.png"));
        // Stored under the file name that the broadcast's image URL ends with.
        cloud.images.put("still-6.jpg", still);
        OutCallActivity activity = call(DOOR, "call-6", false);
        // The local push broadcast for the same callId hands the screen the door unit's image URL
        // before any answer.
        activity.sendBroadcast(new Intent("com.talleno.push.calling.local").putExtra("callId", "call-6")
                .putExtra("image", StandInServer.start().url("/images/files/still-6.jpg")));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.ll_video_capture).performClick();
        // getSnapshotDir is static and derives the directory from the peer account alone.
        File dir = new File(OutCallActivity.getSnapshotDir(DOOR));
        // Passes only with exactly one file whose length equals the still's byte count.
        await(() -> dir.listFiles().length == 1 && dir.listFiles()[0].length() == still.length);
    }

    @Test
    public void robotCallOpensTheParkGateForThePlate() throws Exception {
        // A six-part account with robot set, so the intent carries fromRobot and extendInfo.
        OutCallActivity activity = call("01_02_03_04_05_06", "call-2", true);
        activity.findViewById(R.id.ll_remote_unlock).performClick();
        // Parts "05" and "06" join to channel "0506", sent as 506.
        await(() -> activity.getString(R.string.open_done).equals(text(activity, R.id.tv_remote_unlock)));
        // gates maps the channel string to the plate value taken from extendInfo.
        assertEquals("A12345", cloud.gates.get("506"));
    }

    @Test
    public void secondLaunchForTheSameCallGoesBackToMainAndLeavesTheCallAlone() throws Exception {
        ActivityController<OutCallActivity> first = start(DOOR, "call-3", false);
        assertFalse(first.get().isFinishing());
        // Waits until the first launch has reported the call before the second launch.
        await(() -> cloud.calls.containsKey("call-3"));
        // The shadow ActivityManager lists only the services set here, so this makes the second
        // launch see the talkback service as running.
        ActivityManager.RunningServiceInfo talkback = new ActivityManager.RunningServiceInfo();
        talkback.service = new ComponentName(app, LinphoneService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(talkback));
        ActivityController<OutCallActivity> again = start(DOOR, "call-3", false);
        // The same call id, with the service listed as running, makes the second screen finish and
        // start MainActivity.
        assertTrue(again.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        again.pause().stop().destroy();
        // The first screen's talkback service keeps running, and the gone screen hangs up nothing
        // when the app later goes to the back.
        assertNull(shadowOf(app).getNextStoppedService());
        first.get().findViewById(R.id.iv_outcall_bottom_hungup).performClick();
        await(() -> cloud.calls.get("call-3").contains("hungup:" + TalkbackSession.TEL));
        first.pause().stop().destroy();
        // Gives any late hang-up from the destroyed screens time to reach the cloud before the
        // count, which must be exactly 1.
        Thread.sleep(1000);
        assertEquals(1, cloud.calls.get("call-3").stream().filter(("hungup:" + TalkbackSession.TEL)::equals).count());
        // A new call id goes through.
        assertFalse(call(DOOR, "call-4", false).isFinishing());
    }

    @Test
    public void answeredCallWithoutStreamsEndsAfterNinetySeconds() {
        // With DOOR offline the answered call stays in OutgoingRinging and never reaches streams.
        // signIn adds DOOR back for later tests.
        LinphoneCore.onlinePeers.clear();
        OutCallActivity activity = call(DOOR, "call-5", false);
        activity.findViewById(R.id.iv_outcall_bottom_answer).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LinphoneCall.State.OutgoingRinging, LinphoneManager.getLc().getCurrentCall().getState());
        // idleFor moves the main looper's clock and runs tasks that fall due. After 89 s the
        // screen is still open, and one more second makes 89 + 1 = 90 s, when it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
