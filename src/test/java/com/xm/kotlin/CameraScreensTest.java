/*
 * Walks the camera screens with Robolectric: logging in from the launcher, the device list and its
 * tabs, live view, and the ability list. Accounts, cameras, bindings and configs are set up in
 * Cloud first, with StandInServer started once for the class. Each action is followed by idling
 * the main looper, so posted replies reach the screens before checks. texts() flattens a view into
 * its non-empty TextView texts, turning a list row into a list of strings. Dialogs are followed
 * through ShadowDialog to show that every loading dialog closes, on success and on failure.
 */
package com.xm.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.Cloud;
import com.torsano.oeshop.component.main.activity.MainActivity;
import com.video.opengl.GLSurfaceView20;
import com.xm.kotlin.account.login.view.XMLoginActivity;
import com.xm.kotlin.device.devset.ability.view.XMDevAbilityActivity;
import com.xm.kotlin.device.monitor.view.XMMonitorActivity;
import com.xm.kotlin.main.XMMainActivity;
import com.xm.ui.widget.ButtonCheck;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import demo.xm.com.libxmfunsdk.R;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandInServer.start();
    }

    /**
     * Depth-first, parent before children, so the order follows the layout. Empty TextViews are
     * skipped. It returns into so the call can sit inside an assertion.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /**
     * Fills both fields, taps login and idles the looper. The reply, its toast and any navigation
     * have then happened before the caller checks.
     */
    private static void logIn(XMLoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_account_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_account_pwd)).setText(password);
        login.findViewById(R.id.login_page_btn_login).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logInFromTheLauncherAndOpenADeviceFromTheList() {
        Cloud.addAccount("cara", "pw");
        // SN-M1 is online with wakeState 2 and SN-M2 is offline. SN-M2 is bound first, so the
        // online-first order below is a real reorder.
        Cloud.addCamera("SN-M1", "Porch", 1).wakeState = 2;
        Cloud.addCamera("SN-M2", "Garage", 1).online = false;
        Cloud.bind("cara", "SN-M2");
        Cloud.bind("cara", "SN-M1");
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(R.id.btn_cameras).performClick();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        XMLoginActivity login = Robolectric.buildActivity(XMLoginActivity.class, opened).setup().get();

        logIn(login, "cara", "nope");
        // The failure toast carries the Cloud error code. The loading dialog shown for the attempt
        // is closed again.
        assertEquals("Login failed:" + Cloud.WRONG_PASSWORD, ShadowToast.getTextOfLatestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        // An empty password neither reopens the dialog nor starts any activity.
        logIn(login, "cara", "");
        assertFalse(loading.isShowing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        logIn(login, "cara", "pw");
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(XMMainActivity.class.getName(), main.getComponent().getClassName());
        XMMainActivity home = Robolectric.buildActivity(XMMainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = home.findViewById(R.id.rv_dev_list);
        // Measuring with 0 (unspecified) and laying out at a fixed size makes the RecyclerView
        // create its rows, so children can be read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // A ButtonCheck value of 1 marks the selected tab, and 0 marks the others.
        assertEquals(1, ((ButtonCheck) home.findViewById(R.id.devicelist)).getBtnValue());
        assertEquals(0, ((ButtonCheck) home.findViewById(R.id.media)).getBtnValue());
        // the online camera moves before the offline one; rows show title, tip and state
        assertEquals(List.of("Porch", "SN-M1", "在线状态:2"), texts(list.getChildAt(0), new ArrayList<>()));
        assertEquals(List.of("Garage", "SN-M2", "在线状态:0"), texts(list.getChildAt(1), new ArrayList<>()));

        // the other tabs only mark their button; the list's fragment is hidden, then shown again
        home.findViewById(R.id.cloudserver).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ButtonCheck) home.findViewById(R.id.cloudserver)).getBtnValue());
        assertEquals(0, ((ButtonCheck) home.findViewById(R.id.devicelist)).getBtnValue());
        assertFalse(list.isShown());
        home.findViewById(R.id.devicelist).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(list, home.findViewById(R.id.rv_dev_list));
        assertTrue(list.isShown());

        // A row click opens XMMonitorActivity with that row's id in the devId extra.
        list.getChildAt(0).performClick();
        Intent monitor = shadowOf(home).getNextStartedActivity();
        assertEquals(XMMonitorActivity.class.getName(), monitor.getComponent().getClassName());
        assertEquals("SN-M1", monitor.getStringExtra("devId"));
    }

    @Test
    public void liveViewPlaysTheCameraAndStopsOnLeaving() {
        Cloud.addCamera("SN-V1", "Gate", 1);
        Intent intent = new Intent().putExtra("devId", "SN-V1");
        ActivityController<XMMonitorActivity> controller =
                Robolectric.buildActivity(XMMonitorActivity.class, intent).setup();
        ViewGroup surface = controller.get().findViewById(R.id.fl_monitor_surface);
        GLSurfaceView20 video = (GLSurfaceView20) surface.getChildAt(0);
        // Taken straight after setup, this is the loading dialog the monitor shows while the video
        // connects.
        Dialog loading = ShadowDialog.getLatestDialog();

        // Each 100 ms of looper time lets frames arrive. By the first check the dialog is closed
        // and a frame exists, and a later frame is a new Bitmap.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(loading.isShowing());
        Bitmap first = video.getFrame();
        assertNotNull(first);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Bitmap playing = video.getFrame();
        assertNotSame(first, playing);

        // While paused, no new frame replaces the last one.
        controller.pause();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertSame(playing, video.getFrame());
        // Stopping and destroying releases the first camera before the offline one is opened.
        controller.stop().destroy();

        // a camera that is offline gives no video, and the loading dialog still closes
        Cloud.addCamera("SN-V2", "Shed", 1).online = false;
        XMMonitorActivity offline = Robolectric.buildActivity(XMMonitorActivity.class,
                new Intent().putExtra("devId", "SN-V2")).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, ((GLSurfaceView20) ((ViewGroup) offline.findViewById(R.id.fl_monitor_surface))
                .getChildAt(0)).getFrame());
    }

    @Test
    public void abilitiesAreListedByFlagNameWithTheirValues() {
        // Two groups with two flags each, holding both true and false values.
        Cloud.addCamera("SN-B1", "Lobby", 1).configs.put("SystemFunction", "{\"Name\":\"SystemFunction\","
                + "\"SystemFunction\":{\"Video\":{\"NightVision\":true,\"TwoWayTalk\":false},"
                + "\"Alarm\":{\"MotionDetect\":true,\"HumanDetect\":false}}}");
        XMDevAbilityActivity abilities = Robolectric.buildActivity(XMDevAbilityActivity.class,
                new Intent().putExtra("devId", "SN-B1")).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = abilities.findViewById(R.id.rv_dev_ability);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", texts(list.getChildAt(i), new ArrayList<>())));
        }
        // Each row reads flag name, group, value. The rows come out in flag-name order.
        assertEquals(List.of("HumanDetect Alarm false", "MotionDetect Alarm true",
                "NightVision Video true", "TwoWayTalk Video false"), rows);

        // a failed request and an empty reply close the loading dialog too
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(XMDevAbilityActivity.class, new Intent().putExtra("devId", "SN-B9")).setup();
        ShadowLooper.idleMainLooper();
        // An unknown device fails with an alert that carries Cloud.NO_DEVICE.
        assertEquals(List.of("Operation failed:" + Cloud.NO_DEVICE), texts(
                ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message), new ArrayList<>()));
        assertFalse(ShadowDialog.getShownDialogs().get(shown).isShowing());
        // An empty config string is the empty-reply case, and the loading dialog must close for it
        // as well.
        Cloud.addCamera("SN-B2", "Attic", 1).configs.put("SystemFunction", "");
        shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(XMDevAbilityActivity.class, new Intent().putExtra("devId", "SN-B2")).setup();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getShownDialogs().get(shown).isShowing());
    }
}
