/*
 * Checks that ReceiverManager's static receivers store what visitor broadcasts carry in
 * VisitorState preferences and show access-control results as toasts. It also checks that they
 * stop hearing after unregisterReceivers and hear again after registerReceivers. The send helper
 * idles the main looper after each broadcast so delivery happens before the assertions. A second
 * test checks that FileUtils2 creates the app's directories and builds stable file paths.
 */
package com.torsano.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torsano.accesscontrol.ble.ResultNotifier;
import com.torsano.visitor.receivers.VisitorState;
import com.torsano.visitor.util.FileUtils2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReceiverManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startLikeANewProcess() {
        // The receivers are static: an App of an earlier test in this JVM still holds them.
        ReceiverManager.unregisterReceivers();
        // Registers against this test's application.
        ReceiverManager.initialize(app);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void appStartRegistersReceiversThatKeepWhatTheyHearUntilReleased() {
        SharedPreferences state = VisitorState.preferences(app);
        send(new Intent("com.torsano.visitor.binded.device_01_community").putExtra("device", "D-7"));
        // Extras are stored as "key=value;" under the action's own name.
        assertEquals("device=D-7;", state.getString("com.torsano.visitor.binded.device_01_community", null));

        send(new Intent("com.torsano.visitor.compute.auth.time_01_community").putExtra("time", 60));
        // The time broadcast stores under the auth.chg key, and the timeout broadcast removes that
        // key.
        assertEquals("time=60;", state.getString("com.torsano.visitor.auth.chg_01_community", null));
        send(new Intent("com.torsano.visitor.auth.timeout_01_community"));
        assertNull(state.getString("com.torsano.visitor.auth.chg_01_community", null));

        send(new Intent("com.torsano.accesscontrol.action_open_result_01_community").putExtra("result", "opened"));
        assertEquals("opened", ShadowToast.getTextOfLatestToast());
        // Goes through the same toast path as a result broadcast, so the looper is idled before
        // reading the toast.
        ResultNotifier.sendMessage(app, "Door 0102 opened");
        ShadowLooper.idleMainLooper();
        assertEquals("Door 0102 opened", ShadowToast.getTextOfLatestToast());

        ReceiverManager.unregisterReceivers();
        send(new Intent("com.torsano.visitor.scan.devices.result_01_community").putExtra("devices", "A"));
        // While unregistered nothing is stored. The same broadcast after registerReceivers is
        // stored.
        assertNull(state.getString("com.torsano.visitor.scan.devices.result_01_community", null));
        ReceiverManager.registerReceivers();
        send(new Intent("com.torsano.visitor.scan.devices.result_01_community").putExtra("devices", "A"));
        assertEquals("devices=A;", state.getString("com.torsano.visitor.scan.devices.result_01_community", null));
    }

    @Test
    public void fileUtilsGivesTheAppsDirectories() {
        String appDir = FileUtils2.getAppDir();
        assertTrue(appDir.endsWith(File.separator + "torsano") && new File(appDir).isDirectory());
        // The UUID path is the same on every call and sits directly in the app directory.
        assertEquals(FileUtils2.getUuidFilePath(), FileUtils2.getUuidFilePath());
        assertEquals(appDir + File.separator + "visitoruuid.tmp", FileUtils2.getUuidFilePath());
        assertTrue(new File(FileUtils2.getQiniuCacheDir()).isDirectory());
        File photo = new File(FileUtils2.getTalkbackPhotoPath());
        // The photo name is 17 digits plus ".jpg", and its parent directory exists.
        assertTrue(photo.getName().matches("\\d{17}\\.jpg") && photo.getParentFile().isDirectory());
    }
}
