/*
 * Drives DoorbellControlActivity under Robolectric through connecting, snapshot, recording, talk,
 * unlock, volume, clarity, alarm binding, full screen, refused calls, cloud password lookup,
 * lifecycle and the mobile-data prompt. Each test sets a password on the DoorbellDevice for an id
 * and opens the screen with that deviceId and an optional pwd. It then acts through clicks or
 * dialogs and reads the device's fields to see what reached it. The @Before method puts the app on
 * Wi-Fi with camera, audio and storage permissions and a stored userId, and StandInServer is
 * started once for the class. After every action the main looper is idled so posted work has run
 * before the checks.
 */
package com.belvilix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.p2p.core.DoorbellDevice;
import com.torsano.lib.helper.UiHelper;
import com.p2p.core.P2PView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import example.com.smarthome.R;
import stubs.server.AiotCloud;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DoorbellControlActivityTest {
    /**
     * Set before each test; it supplies system services, preferences and intents.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void onWifiWithPermissions() {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so the screen connects without asking;
        // offWifiTheUserConfirmsMobileData swaps in mobile data instead.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // commit() writes at once, so the screen already sees userId "u1", the id the alarm test
        // expects to be added and removed.
        app.getSharedPreferences("Account", Context.MODE_PRIVATE).edit().putString("userId", "u1").commit();
    }

    /**
     * Creates, starts and resumes the screen; pwd is added only when non-null, so a test can open
     * the screen without one.
     */
    private ActivityController<DoorbellControlActivity> open(String deviceId, String pwd) {
        Intent intent = new Intent(app, DoorbellControlActivity.class).putExtra("deviceId", deviceId);
        if (pwd != null) {
            intent.putExtra("pwd", pwd);
        }
        ActivityController<DoorbellControlActivity> controller =
                Robolectric.buildActivity(DoorbellControlActivity.class, intent).setup();
        // Runs what the screen posted while starting, before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void click(DoorbellControlActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the latest AlertDialog, which must already be showing.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsAndControlsTheDoorbell() throws Exception {
        DoorbellDevice device = DoorbellDevice.get("D100");
        device.password = "123456";
        // The pwd extra matches the device's password, so the connection is accepted.
        DoorbellControlActivity activity = open("D100", "123456").get();

        assertTrue(device.streaming);
        assertEquals(View.GONE, activity.loadingProgress.getVisibility());
        // Once streaming starts, the progress is hidden and the lock button is enabled.
        assertTrue(activity.findViewById(R.id.ll_lock).isEnabled());

        click(activity, R.id.ll_crop);
        assertEquals("截图成功", ShadowToast.getTextOfLatestToast());
        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        // A snapshot saves exactly one .jpg in DCIM/Camera under external storage.
        assertEquals(1, camera.listFiles((dir, name) -> name.endsWith(".jpg")).length);

        // Recording needs mounted storage (see withoutStorageRecordingDoesNotStart), so it is set
        // here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(activity, R.id.ll_videotape);
        // The first click starts recording and the second stops it, which leaves one clip.
        click(activity, R.id.ll_videotape);
        // Clip names are talleno_, then a four-digit field and five underscore-joined two-digit
        // fields, then .mp4.
        File[] clips = camera.listFiles((dir, name) -> name.matches("talleno_\\d{4}(_\\d\\d){5}\\.mp4"));
        assertEquals(1, clips.length);
        // Bytes 4 to 7 of an MP4 file hold the box type "ftyp".
        assertEquals("ftyp", new String(Files.readAllBytes(clips[0].toPath()), 4, 4, "ISO-8859-1"));

        // Talk toggles: the first click turns device talking on and shows talkView, and the second
        // turns it off.
        click(activity, R.id.ll_talk);
        assertTrue(device.talking);
        assertEquals(View.VISIBLE, activity.talkView.getVisibility());
        click(activity, R.id.ll_talk);
        assertFalse(device.talking);

        click(activity, R.id.ll_lock);
        confirm();
        // Unlock asks first; after confirming, the expected unlock text is the device's first
        // command and the device saw one GPIO write.
        assertEquals("IPC1anerfa:unlock", device.commands.get(0));
        assertEquals(1, device.gpioWrites);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume icon mutes the music stream to 0, and a second click sets it to its maximum.
        click(activity, R.id.iv_portrait_volume);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(activity, R.id.iv_portrait_volume);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The popup offers the two other clarities; HD sets video mode 7, LD 5, SD 6. */
    @Test
    public void clarityChoicesSetTheVideoMode() {
        DoorbellDevice device = DoorbellDevice.get("D101");
        device.password = "1";
        DoorbellControlActivity activity = open("D101", "1").get();
        // Looked up once; the test reads this same ListView each time the popup reopens.
        ListView list = activity.clarityPopup.getContentView().findViewById(R.id.list);
        // Each step is {list position, expected video mode}. The positions follow the order HD,
        // LD, SD with the current clarity left out, e.g. from HD, position 0 is LD, mode 5.
        int[][] steps = {{0, 7}, {0, 5}, {1, 6}}; // SD -> HD -> LD -> SD
        for (int[] step : steps) {
            click(activity, R.id.tv_portrait_definition);
            assertEquals(2, list.getAdapter().getCount());
            // With a null view this calls the item click listener for that position.
            list.performItemClick(null, step[0], step[0]);
            assertEquals(step[1], device.videoMode);
        }
        // Back at SD, the label shows gw_sd again.
        assertEquals(activity.getString(R.string.gw_sd), ((android.widget.TextView) activity.findViewById(R.id.tv_portrait_definition)).getText().toString());
    }

    @Test
    public void alarmPushBindsAndUnbindsThisUser() {
        DoorbellDevice device = DoorbellDevice.get("D102");
        device.password = "1";
        // Another user's id is kept so the test shows that binding appends "u1" and unbinding
        // removes only that id.
        device.alarmIds.add("other");
        DoorbellControlActivity activity = open("D102", "1").get();
        // Off because "u1" is not yet in the device's list.
        assertFalse(activity.alarmEnabled);

        click(activity, R.id.alarm_state);
        confirm();
        assertEquals("[other, u1]", device.alarmIds.toString());
        assertTrue(activity.alarmEnabled);

        click(activity, R.id.alarm_state);
        confirm();
        assertEquals("[other]", device.alarmIds.toString());
        assertFalse(activity.alarmEnabled);
    }

    @Test
    public void fullScreenAndBack() {
        DoorbellDevice.get("D103").password = "1";
        ActivityController<DoorbellControlActivity> controller = open("D103", "1");
        DoorbellControlActivity activity = controller.get();
        // The test delivers each orientation as a configuration change itself, starting from this
        // copy.
        Configuration config = new Configuration(activity.getResources().getConfiguration());

        click(activity, R.id.iv_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        // Landscape shows the horizontal controls, hides the portrait bar and puts the P2PView in
        // full screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_horizontal_play).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_control).getVisibility());
        assertTrue(((P2PView) activity.findViewById(R.id.p2pview)).isFullScreen());

        click(activity, R.id.iv_back_fullscreen);
        // Leaving full screen releases the orientation lock instead of forcing portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_control).getVisibility());
        assertFalse(((P2PView) activity.findViewById(R.id.p2pview)).isFullScreen());
    }

    @Test
    public void refusedCallsOfferReloadOrReportAReset() {
        DoorbellDevice.get("D104").password = "right";
        // The pwd differs from the device's password, so the reload layout shows and the lock
        // stays disabled.
        DoorbellControlActivity activity = open("D104", "wrong").get();
        assertEquals(View.VISIBLE, activity.reloadLayout.getVisibility());
        assertFalse(activity.findViewById(R.id.ll_lock).isEnabled());

        // D105 is never given a password here; this call is answered by the reset toast checked
        // below, not by the reload layout.
        open("D105", "any");
        assertEquals("门铃已被重置，请重新添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPasswordItIsFetchedFromTheAiotCloud() throws Exception {
        DoorbellDevice device = DoorbellDevice.get("D106");
        device.password = "654321";
        // The gateway's description JSON holds the device's password under pwd, for cloud user
        // "aiot-1".
        AiotCloud.addGateway("aiot-1", "G106", "KXT-D106", "family-1", "{\"pwd\":\"654321\"}");
        // With no pwd extra, the screen is expected to find the password through this stored
        // aiotUserId.
        app.getSharedPreferences("torsano", Context.MODE_PRIVATE).edit().putString("aiotUserId", "aiot-1").commit();

        open("D106", null);
        // The lookup completes later, so the loop sleeps 50 ms and idles up to 100 times (about 5
        // s) until streaming starts.
        for (int i = 0; i < 100 && !device.streaming; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(device.streaming);
    }

    /** The cloud keeps the P2P password in the description as JSON {"pwd": ...}. */
    @Test
    public void passwordIsTheDescriptionsPwd() {
        // Only a JSON object with a pwd key yields a password; a missing key, plain text or null
        // gives null.
        assertEquals("654321", UiHelper.parsePassword("{\"name\":\"door\",\"pwd\":\"654321\"}"));
        assertNull(UiHelper.parsePassword("{\"name\":\"door\"}"));
        assertNull(UiHelper.parsePassword("pwd=654321"));
        assertNull(UiHelper.parsePassword(null));
    }

    /** The help screen pauses the live view without ending it; closing the screen stops talk's timer. */
    @Test
    public void helpKeepsTheSessionAndClosingStopsTheTalkTimer() throws Exception {
        DoorbellDevice device = DoorbellDevice.get("D108");
        device.password = "1";
        ActivityController<DoorbellControlActivity> controller = open("D108", "1");
        DoorbellControlActivity activity = controller.get();
        click(activity, R.id.tv_hlep);
        // Help pauses and stops the screen but must not finish it or end streaming.
        controller.pause().stop();
        assertFalse(activity.isFinishing());
        assertTrue(device.streaming);

        controller.restart().resume();
        click(activity, R.id.ll_talk);
        // Destroying the screen while talk runs must stop its timer: after 1.5 s and an idle,
        // audioRecordSeconds is still 0.
        controller.pause().stop().destroy();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.audioRecordSeconds);
    }

    @Test
    public void withoutStorageRecordingDoesNotStart() {
        DoorbellDevice.get("D109").password = "1";
        DoorbellControlActivity activity = open("D109", "1").get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(activity, R.id.ll_videotape);
        // Unmounted storage gives the no-card toast (the expected text has a leading space) and
        // leaves videoTimer null.
        assertEquals(" 没有内存卡", ShadowToast.getTextOfLatestToast());
        assertNull(activity.videoTimer);
    }

    /** Off Wi-Fi the screen asks first: cancel leaves, confirm connects over mobile data. */
    @Test
    public void offWifiTheUserConfirmsMobileData() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data makes the screen ask with a dialog before connecting.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DoorbellDevice device = DoorbellDevice.get("D107");
        device.password = "1";

        DoorbellControlActivity cancelled = open("D107", "1").get();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button finishes the screen before any stream starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
        assertFalse(device.streaming);

        // A second screen for the same device, and this time the dialog is confirmed.
        ActivityController<DoorbellControlActivity> confirmed = open("D107", "1");
        confirm();
        assertTrue(device.streaming);
        assertTrue(DoorbellControlActivity.mobileNetwork);
        // mobileNetwork is static, so the test checks that destroying the screen resets it.
        confirmed.pause().stop().destroy();
        assertFalse(DoorbellControlActivity.mobileNetwork);
    }
}
