/*
 * Runs the door-opening jobs end to end against the scripted doors of DoorStage. sendInitData
 * stores a LockConfig and arms background BLE detection, sendDireExecute runs a one-tap open over
 * BLE or a Wi-Fi socket, and results come back as reported codes, started services and
 * notifications. Each test builds a fresh DoorStage and waits on stage.await for a reported code:
 * 1 with an opened door, and 5, 7, 8 and 9 with the refusals checked here, whose text shows on
 * notification 168. The @After hook stops the engine so no job runs on into the next test.
 */
package com.torsano.accesscontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;

import com.torsano.accesscontrol.DoorStage.BleDoor;
import com.torsano.accesscontrol.DoorStage.WifiDoor;
import com.torsano.accesscontrol.cnew.core.TaskState;
import com.torsano.accesscontrol.cnew.helper.BleDetector;
import com.torsano.accesscontrol.cnew.helper.OpenModeConfig;
import com.torsano.accesscontrol.model.LockConfig;
import com.torsano.accesscontrol.service.BleCatchService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DoorOpenJobsTest {
    @After
    public void stopTheDoorEngine() {
        DoorStage.stopEngine();
    }

    /**
     * 0x09 is the complete-local-name type of BLE advertising data, the way the named doors here
     * announce themselves.
     */
    private static byte[] named(String name) {
        return DoorStage.advert(0x09, name.getBytes(StandardCharsets.US_ASCII));
    }



    @Test
    public void taskLogsWaitWhileAnotherThreadAddsAPacketRecordAndKeepTheStateActive() throws Exception {
        // While this thread holds the TaskState class lock, both a task log write and a packet log
        // read must stay blocked for the 300 ms; once it is released both finish.
        TaskState state = new TaskState();
        Thread adder = new Thread(() -> state.addTaskLog("other", 1, null));
        Thread reader = new Thread(() -> state.getPacketLogs(null));
        synchronized (TaskState.class) { // as addPacketLog holds it
            adder.start();
            reader.start();
            Thread.sleep(300);
            assertTrue(adder.isAlive() && reader.isAlive());
        }
        adder.join();
        reader.join();
        // A task log write that had to wait must still leave the state unexpired.
        assertFalse(state.isExpired());
    }

    @Test
    public void initDataStoresTheConfigAndArmsDetectionUntilNoHousesAreLeft() {
        DoorStage stage = new DoorStage();
        // The fourth argument is the Wi-Fi door's port in the socket tests and 0 where no socket
        // door exists.
        LockConfig config = DoorStage.lockConfig(2, "80", Collections.emptyMap(), 0);
        stage.manager.sendInitData(config);
        stage.pump();

        // The config from lockConfig carries a house with unit id 0102, which OpenModeConfig now
        // returns.
        assertEquals("0102", OpenModeConfig.getInstance(stage.app).getConfig(1).getHouses().get(0).getUnitId());
        assertTrue(BleDetector.isScanning());

        // Clearing the houses and sending again stops the scan, so detection stays armed only
        // while at least one house is configured.
        config.getHouses().clear();
        stage.manager.sendInitData(config);
        stage.pump();
        assertFalse(BleDetector.isScanning());
    }

    @Test
    public void theBackgroundScansCatchOpensTheDoorWithNoScreenAsking() throws Exception {
        DoorStage stage = new DoorStage();
        // In the BLE length, type, data layout, the name element takes 2 + 17 bytes and the 16-bit
        // service UUID list (type 0x03) takes 2 + 2, filling the 23 bytes exactly.
        byte[] record = ByteBuffer.allocate(23).put(named("TallenoACS0102001"))
                .put(DoorStage.advert(0x03, new byte[]{(byte) 0x80, (byte) 0xFB})).array();
        BleDoor door = new BleDoor("00:11:22:33:44:07", "TallenoACS0102001", record, -60);
        stage.manager.sendInitData(DoorStage.lockConfig(2, "80", Collections.emptyMap(), 0));
        stage.pump();
        ShadowBluetoothLeScanner.ScanParams armed = shadowOf(
                BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().get(0);
        // The result is built from the same record, so the armed scan filter can be matched
        // against it the way the system would match it.
        ScanResult caught = new ScanResult(door.device, ScanRecord.parseFromBytes(record), -60, SystemClock.elapsedRealtimeNanos());
        assertTrue(armed.scanFilters().get(0).matches(caught));
        // Sending the scan's PendingIntent with a result list plays the system's delivery of a
        // background match; what it triggers must start BleCatchService.
        armed.pendingIntent().send(stage.app, 0, new Intent()
                .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, new ArrayList<>(Collections.singletonList(caught))));

        Intent start = shadowOf(stage.app).getNextStartedService();
        assertEquals(BleCatchService.class.getName(), stage.app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        // The catch service must go foreground with notification id 9999 and end by stopping
        // itself.
        BleCatchService catcher = Robolectric.buildService(BleCatchService.class, start).create().startCommand(0, 1).get();
        assertEquals(9999, shadowOf(catcher).getLastForegroundNotificationId());
        assertTrue(shadowOf(catcher).isStoppedBySelf());
        // The open finishes after the service has stopped, so this waits up to 5 seconds for code
        // 1 and for the upload-record action to be started.
        assertTrue(stage.await(() -> stage.reported(1) > 0 && stage.started.stream().anyMatch(
                intent -> "com.torsano.accesscontrol.action.UPLOAD_DOOR_RECORD".equals(intent.getAction())), 5000));
        // Exactly one command, so the caught door was opened once.
        assertEquals(1, door.commands.size());
    }

    @Test
    public void oneTapOpensTheBleDoorByItsNameAndReportsIt() {
        DoorStage stage = new DoorStage();
        BleDoor door = new BleDoor("00:11:22:33:44:01", "TallenoACS0102001", named("TallenoACS0102001"), -60);
        stage.manager.sendInitData(DoorStage.lockConfig(2, "80", Collections.emptyMap(), 0));
        stage.manager.sendDireExecute();

        assertTrue(stage.await(() -> stage.reported(1) > 0, 5000));
        assertEquals(1, door.commands.size());
        byte[] command = door.commands.get(0);
        // Layout asserted: byte 0 is 2, byte 1 is 1, and the remaining bytes are the UTF-8 text
        // PHONE-1.
        assertEquals(2, command[0]);
        assertEquals(1, command[1]);
        assertEquals("PHONE-1", new String(command, 2, command.length - 2, StandardCharsets.UTF_8));
        Vibrator vibrator = (Vibrator) stage.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{0, 200, 300, 400}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void oneTapOpensTheAdvertisingBleDoorWithTheNewCommand() {
        DoorStage stage = new DoorStage();
        byte[] data = {'A', 0, 1, 0, '0', '1', '0', '2'};
        // This door advertises no name, only manufacturer-specific data (type 0xFF); its command
        // starts with 1, where a named door's starts with 2.
        BleDoor door = new BleDoor("00:11:22:33:44:02", null, DoorStage.advert(0xFF, data), -60);
        stage.manager.sendInitData(DoorStage.lockConfig(2, "80", Collections.emptyMap(), 0));
        stage.manager.sendDireExecute();

        assertTrue(stage.await(() -> stage.reported(1) > 0, 5000));
        assertEquals(1, door.commands.get(0)[0]);
    }

    @Test
    public void oneTapOpensTheWifiDoorOnItsSocket() throws Exception {
        DoorStage stage = new DoorStage();
        // try-with-resources closes the door's socket even when an assert fails; the first config
        // argument is 1 here, where the BLE tests pass 2.
        try (WifiDoor door = new WifiDoor(stage.app, "TallenoWIFI0102001", -50)) {
            stage.manager.sendInitData(DoorStage.lockConfig(1, "80", Collections.emptyMap(), door.port()));
            stage.manager.sendDireExecute();

            assertTrue(stage.await(() -> stage.reported(1) > 0, 5000));
            // The door must receive one line only, so the open went over the socket once.
            assertEquals(Collections.singletonList("OPEN 0102 1 PHONE-1"), door.lines);
        }
    }

    @Test
    public void aStationOutsideTheBitmapOrWithAnExpiredPrivilegeIsRefused() {
        DoorStage stage = new DoorStage();
        BleDoor door = new BleDoor("00:11:22:33:44:03", "TallenoACS0102003", named("TallenoACS0102003"), -60);
        // With bitmap "C0" the station ending 003 is refused as unauthorized: code 8 is reported,
        // no command is sent, and notification 168 shows the unauthorized notice.
        stage.manager.sendInitData(DoorStage.lockConfig(2, "C0", Collections.emptyMap(), 0));
        stage.manager.sendDireExecute();
        assertTrue(stage.await(() -> stage.reported(8) > 0, 5000));
        assertTrue(door.commands.isEmpty());
        assertEquals(stage.app.getString(R.string.notice_unauthorized), shadowOf(
                shadowOf(notifications(stage)).getNotification(168)).getContentText().toString());

        DoorStage later = new DoorStage();
        BleDoor expired = new BleDoor("00:11:22:33:44:04", "TallenoACS0102002", named("TallenoACS0102002"), -60);
        Map<String, String> doors = new HashMap<>();
        // An expiry one second in the past under key "2" refuses the station ending 002 the same
        // way, with no command sent.
        doors.put("2", String.valueOf(System.currentTimeMillis() - 1000));
        later.manager.sendInitData(DoorStage.lockConfig(2, "C0", doors, 0));
        later.manager.sendDireExecute();
        // the app's broadcasts still hold the first refusal
        assertTrue(later.await(() -> later.reported(8) > 1, 5000));
        assertTrue(expired.commands.isEmpty());
    }

    @Test
    public void aTooWeakStationIsNotOpenedAndAsksToComeCloser() {
        DoorStage stage = new DoorStage();
        // At -95 the signal is too weak: code 9 is reported, no command is sent, and the too-far
        // notice appears as the title.
        BleDoor door = new BleDoor("00:11:22:33:44:05", "TallenoACS0102001", named("TallenoACS0102001"), -95);
        stage.manager.sendInitData(DoorStage.lockConfig(2, "80", Collections.emptyMap(), 0));
        stage.manager.sendDireExecute();
        assertTrue(stage.await(() -> stage.reported(9) > 0, 5000));
        assertTrue(door.commands.isEmpty());
        assertEquals(stage.app.getString(R.string.notice_too_far), shadowOf(
                shadowOf(notifications(stage)).getNotification(168)).getContentTitle().toString());
    }

    @Test
    public void mixModeOpensWithTheOtherModeWhenBleFindsNoDoor() throws Exception {
        DoorStage stage = new DoorStage();
        try (WifiDoor door = new WifiDoor(stage.app, "TallenoWIFI0102001", -50)) {
            // With mix mode set, the open goes to the Wi-Fi door when BLE finds none; the longer 8
            // second wait leaves room for the BLE attempt first, and code 1 must be reported
            // exactly once.
            LockConfig config = DoorStage.lockConfig(2, "80", Collections.emptyMap(), door.port());
            config.setMixMode(true);
            stage.manager.sendInitData(config);
            stage.manager.sendDireExecute();

            assertTrue(stage.await(() -> stage.reported(1) > 0, 8000));
            assertEquals(1, door.lines.size());
            assertEquals(1, stage.reported(1));
        }
    }

    @Test
    public void aRefusingDoorIsRetriedForFourSecondsThenAskedToComeCloser() {
        DoorStage stage = new DoorStage();
        BleDoor door = new BleDoor("00:11:22:33:44:06", "TallenoACS0102001", named("TallenoACS0102001"), -60);
        // An offline door refuses every command; the job keeps resending for at least 4 seconds,
        // so more than one command arrives, and then reports 5 with the retry-near-the-door
        // notice.
        door.online = false;
        stage.manager.sendInitData(DoorStage.lockConfig(2, "80", Collections.emptyMap(), 0));
        long start = System.currentTimeMillis();
        stage.manager.sendDireExecute();

        assertTrue(stage.await(() -> stage.reported(5) > 0, 9000));
        assertTrue(System.currentTimeMillis() - start >= 4000);
        assertTrue(door.commands.size() > 1);
        assertEquals(stage.app.getString(R.string.notice_please_retry_after_near_the_door), shadowOf(
                shadowOf(notifications(stage)).getNotification(168)).getContentText().toString());
    }

    @Test
    public void mixModeReportsABluetoothErrorWhenBluetoothIsOffAndWifiFindsNoDoor() {
        DoorStage stage = new DoorStage();
        // Bluetooth off and an empty Wi-Fi scan leave mix mode no door to reach; the job reports 7
        // with the Bluetooth error notice.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) stage.app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Collections.emptyList());
        LockConfig config = DoorStage.lockConfig(2, "80", Collections.emptyMap(), 0);
        config.setMixMode(true);
        stage.manager.sendInitData(config);
        stage.manager.sendDireExecute();

        assertTrue(stage.await(() -> stage.reported(7) > 0, 6000));
        assertEquals(stage.app.getString(R.string.notice_bluetooth_error), shadowOf(
                shadowOf(notifications(stage)).getNotification(168)).getContentText().toString());
    }

    /**
     * Notification manager of the stage's app, whose notification 168 the refusal tests read.
     */
    private static android.app.NotificationManager notifications(DoorStage stage) {
        return (android.app.NotificationManager) stage.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
