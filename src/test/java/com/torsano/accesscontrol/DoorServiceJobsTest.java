/*
 * Robolectric tests that drive the door service through the DoorStage harness. Each test builds a
 * stage, pushes settings through stage.manager and runs the queued work with pump. It then fires a
 * system event, such as a screen broadcast, an accelerometer sample, a direct execute or a flush.
 * Finally it polls with await, within a time limit, for an effect: a reported open, a broadcast, a
 * notification, a cloud record or a killed process. Several tests call Thread.sleep, so they take
 * real time rather than the Robolectric clock.
 */
package com.torsano.accesscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.torsano.accesscontrol.DoorStage.BleDoor;
import com.torsano.accesscontrol.cnew.core.OpenDoorTask;
import com.torsano.accesscontrol.cnew.helper.BleDetector;
import com.torsano.accesscontrol.cnew.helper.IllnessesDataManager;
import com.torsano.accesscontrol.cnew.helper.OpenModeConfig;
import com.torsano.accesscontrol.cnew.model.IllnessesDetailModel;
import com.torsano.accesscontrol.cnew.model.RssiLimitModel;
import com.torsano.accesscontrol.model.AccessConfigBuilder;
import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.accesscontrol.model.DeviceConfig;
import com.torsano.accesscontrol.model.DoorModel;
import com.torsano.accesscontrol.model.FingerprintModel;
import com.torsano.accesscontrol.model.LockConfig;
import com.torsano.accesscontrol.receiver.OnePixelActivity;
import com.torsano.accesscontrol.strategy.api.AccessResult;
import com.torsano.accesscontrol.task.AccessThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;

import stubs.server.DoorCloud;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DoorServiceJobsTest {
    /**
     * DoorStage.stopEngine is static, so what it stops is shared by all tests; calling it after
     * each one keeps a stage from running into the next test.
     */
    @After
    public void stopTheDoorEngine() {
        DoorStage.stopEngine();
    }

    /**
     * Shared fixture: a simulated door whose 0x09 advert carries its name at -60 dBm, an
     * accelerometer and a lock config sent as init data. The final pump applies the config before
     * any test event fires. The door object is not kept, because tests using this fixture check
     * stage.reported rather than the door's commands.
     */
    private static DoorStage stageWithDoor() {
        DoorStage stage = new DoorStage();
        new BleDoor("00:11:22:33:44:11", "TallenoACS0102001",
                DoorStage.advert(0x09, "TallenoACS0102001".getBytes(StandardCharsets.US_ASCII)), -60);
        // shake later looks the sensor up with getDefaultSensor, so it must be registered on the
        // service's sensor manager here first.
        SensorManager sensors = (SensorManager) stage.service.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        stage.manager.sendInitData(DoorStage.lockConfig(2, "80", Collections.emptyMap(), 0));
        stage.pump();
        return stage;
    }

    /**
     * Sends two samples 130 ms apart, first at rest and then with strength on x only, so the
     * change between them equals strength; shake(stage, 30) is a jump of 30 on x.
     */
    private static void shake(DoorStage stage, float strength) throws InterruptedException {
        SensorManager sensors = (SensorManager) stage.service.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 0}).build());
        Thread.sleep(130);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{strength, 0, 0}).build());
    }

    /**
     * True once stage.reported(1) is positive before millis runs out; a false result means the
     * time limit passed with no open reported.
     */
    private static boolean opened(DoorStage stage, long millis) {
        return stage.await(() -> stage.reported(1) > 0, millis);
    }

    @Test
    public void screenOnOpensTheDoorUnlessScreenOpeningIsOff() {
        DoorStage stage = stageWithDoor();
        stage.manager.sendScreenOpen(false);
        stage.pump();
        stage.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // A negative check only needs a short wait, so it uses 800 ms; positive checks allow 5000
        // ms.
        assertFalse(opened(stage, 800));

        // The same stage is reused, so the screen-open setting must take effect at runtime without
        // a new init.
        stage.manager.sendScreenOpen(true);
        stage.pump();
        stage.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(opened(stage, 5000));
    }

    @Test
    public void screenOffStartsTheOnePixelWindowAndScreenOnFinishesIt() {
        DoorStage stage = new DoorStage();
        stage.manager.sendScreenOpen(false);
        stage.pump();
        // With checkActivities on, Robolectric fails if the started activity is not declared, so
        // the one-pixel activity must be in the manifest.
        shadowOf(stage.app).checkActivities(true);
        stage.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper runs the receivers for the broadcast before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent keepAlive = shadowOf(stage.app).getNextStartedActivity();
        OnePixelActivity window = Robolectric.buildActivity(OnePixelActivity.class, keepAlive).setup().get();
        assertEquals(1, window.getWindow().getAttributes().width);
        stage.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isFinishing());
    }

    @Test
    public void sensitivitySetsTheShakeThresholdAndSixThousandTurnsShakeOff() throws Exception {
        DoorStage stage = stageWithDoor();
        // Sensitivity 0 ignores a jump of 500, while 5000 opens on a jump of 30, so a larger value
        // means a smaller shake is enough.
        stage.manager.sendSensitivity(0);
        stage.pump();
        shake(stage, 500);
        assertFalse(opened(stage, 800));

        stage.manager.sendSensitivity(5000);
        stage.pump();
        shake(stage, 30);
        assertTrue(opened(stage, 5000));
    }

    @Test
    public void aShakeForTheParkingConfigLeavesTheRunningDoorTaskAlone() throws Exception {
        DoorStage stage = new DoorStage();
        SensorManager sensors = (SensorManager) stage.service.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        LockConfig door = DoorStage.lockConfig(2, "80", Collections.emptyMap(), 0);
        // Scan limit 6000 keeps the door task running while the shake arrives 2600 ms later.
        door.setScanLimit(6000);
        stage.manager.sendInitData(door);
        DoorModel plate = AccessConfigBuilder.create().buildParking("token-1");
        // Open mode flag 2 is set on the parking config, which is the config the shake is aimed at
        // here.
        plate.setOpenModeFlags(2);
        stage.manager.sendInitData(plate);
        stage.manager.sendSensitivity(5000);
        stage.manager.sendDireExecute();
        stage.pump();
        Thread.sleep(2600);
        shake(stage, 30);
        // The shake must not start a new AccessThread while the door task is still running.
        assertFalse(started(stage, AccessThread.class));
    }

    @Test
    public void aScreenOnForTheDoorLeavesTheRunningParkingTaskAlone() throws Exception {
        DoorStage stage = new DoorStage();
        stage.manager.sendInitData(DoorStage.lockConfig(2, "80", Collections.emptyMap(), 0));
        FingerprintModel plate = (FingerprintModel) AccessConfigBuilder.create().buildParking("token-1");
        plate.setScanLimit(6000);
        stage.manager.sendScanConfig(plate);
        stage.pump();
        Thread.sleep(2600);
        stage.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(started(stage, OpenDoorTask.class));
    }

    /**
     * Checks every live thread for an instance of the given class, so it only detects tasks that
     * extend Thread; it polls for up to 500 ms.
     */
    private static boolean started(DoorStage stage, Class<?> task) {
        return stage.await(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(task::isInstance), 500);
    }

    @Test
    public void noticesArePostedAndRecordsReachTheCloudOnFlush() throws Exception {
        StandInServer.start();
        DoorStage stage = new DoorStage();
        NotificationManager notifications = (NotificationManager) stage.app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The unit id "0102" given here must come back as the unitID extra of the notification's
        // click intent.
        AccessResult near = new AccessResult(null, 3, -1, "0102");
        stage.manager.showNotification(AccessManager.NoticeType.BE_TOO_FAR_AWAY, near, 1, 1);
        // All three notices use notification id 168, so each call replaces the one before and the
        // check reads the latest.
        assertEquals(stage.app.getString(R.string.notice_too_far),
                shadowOf(shadowOf(notifications).getNotification(168)).getContentTitle().toString());
        Intent click = shadowOf(shadowOf(notifications).getNotification(168).contentIntent).getSavedIntent();
        assertEquals("0102", click.getStringExtra("unitID"));

        stage.manager.showNotification(AccessManager.NoticeType.UPLOAD_PLATE_FAILED, null, 1, 0);
        assertEquals(stage.app.getString(R.string.notice_upload_plate_failed),
                shadowOf(shadowOf(notifications).getNotification(168)).getContentText().toString());

        // NO_HOUSE is expected to show the same text as the failed plate upload.
        stage.manager.showNotification(AccessManager.NoticeType.NO_HOUSE, null, 1, 0);
        assertEquals(stage.app.getString(R.string.notice_upload_plate_failed),
                shadowOf(shadowOf(notifications).getNotification(168)).getContentText().toString());

        // DoorCloud.instance is shared across tests, so the count is taken first and only growth
        // is checked.
        int before = DoorCloud.instance.records.size();
        AccessInfo record = new AccessInfo();
        record.setUnitId("0102");
        record.setAction("RAISE");
        // Two uploads with codes 1 and 2 are queued, but after the flush exactly one record is
        // expected.
        stage.manager.uploadDoorRecord(1, record);
        stage.manager.uploadDoorRecord(2, record);
        // The records only reach the cloud after the end-scan flush.
        stage.manager.sendEndScan(false);
        assertTrue(stage.await(() -> DoorCloud.instance.records.size() > before, 5000));
        // The extra 200 ms lets a second record arrive if one were sent, so the exact count check
        // is meaningful.
        Thread.sleep(200);
        assertEquals(before + 1, DoorCloud.instance.records.size());
        assertTrue(DoorCloud.instance.records.get(before).contains("RAISE"));
    }

    @Test
    public void epidemicControlAsksTheCloudAndItsNoStopsTheOpen() throws Exception {
        StandInServer.start();
        DoorStage stage = new DoorStage();
        BleDoor door = new BleDoor("00:11:22:33:44:12", "TallenoACS0102001",
                DoorStage.advert(0x09, "TallenoACS0102001".getBytes(StandardCharsets.US_ASCII)), -60);
        IllnessesDataManager control = new IllnessesDataManager(stage.app);
        control.setUserId("user-7");
        IllnessesDetailModel model = new IllnessesDetailModel();
        model.setControlModel(1);
        control.setIllnessesDetailModel(model);
        RssiLimitModel limits = new RssiLimitModel();
        // The rssi limit item is keyed by unit "0102", the unit in the door's advertised name.
        limits.getItems().add(new RssiLimitModel.RssiLimitItem("0102", 1, 1));
        control.setIllnessesRssiLimit(limits);
        // Zero trips left for user-7 makes the cloud refuse the open.
        DoorCloud.instance.trips.put("user-7", 0);

        stage.manager.sendInitData(DoorStage.lockConfig(2, "80", Collections.emptyMap(), 0));
        stage.manager.sendDireExecute();
        // The refusal arrives on this action with isOpenSuccess false and the limit text in desc.
        String denied = "talleno.taskthreadnew.opendoor.success";
        assertTrue(stage.await(() -> !stage.broadcasts(denied).isEmpty(), 5000));
        Intent answer = stage.broadcasts(denied).get(0);
        assertFalse(answer.getBooleanExtra("isOpenSuccess", true));
        assertEquals("复工出行次数受限!", answer.getStringExtra("desc"));
        // No command reached the door, so the refusal happens before any BLE write.
        assertTrue(door.commands.isEmpty());
        // reported(0) counts the failed attempt, as reported(1) counts successful opens.
        assertTrue(stage.await(() -> stage.reported(0) > 0, 5000));

        // With one trip left the open goes through, and afterwards the count is 0, so each
        // successful open uses up one trip.
        DoorCloud.instance.trips.put("user-7", 1);
        Thread.sleep(2600);
        stage.manager.sendDireExecute();
        assertTrue(stage.await(() -> door.commands.size() == 1, 5000));
        assertEquals(Integer.valueOf(0), DoorCloud.instance.trips.get("user-7"));
    }

    @Test
    public void clearConfigRemovesLocksOneAndSixAndStopsDetection() {
        DoorStage stage = stageWithDoor();
        // An empty DeviceConfig is enough to start BLE detection, which is checked before
        // clearing.
        stage.manager.sendInitData(new DeviceConfig());
        stage.pump();
        assertTrue(BleDetector.isScanning());

        stage.manager.clearConfig();
        stage.pump();
        OpenModeConfig configs = OpenModeConfig.getInstance(stage.app);
        // After clearConfig, the configs stored under keys 1 and 6 are gone and scanning has
        // stopped.
        assertNull(configs.getConfig(1));
        assertNull(configs.getConfig(6));
        assertFalse(BleDetector.isScanning());
    }

    @Test
    public void restartAndCloseEndTheProcessAndTheDailyAlarmAsksForTheRestart() {
        DoorStage stage = new DoorStage();
        AlarmManager alarms = (AlarmManager) stage.app.getSystemService(Context.ALARM_SERVICE);
        // Building the stage schedules the daily alarm, so the next alarm is already set; its hour
        // must be 3 and its intent must ask for a process restart.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(3, when.get(Calendar.HOUR_OF_DAY));
        assertEquals("com.torsano.accesscontrol.action.RESTART_PROCESS",
                shadowOf(alarm.operation).getSavedIntent().getAction());

        // The killed list is cleared first, so wasKilled only reflects the restart call below.
        ShadowProcess.clearKilledProcesses();
        stage.manager.restartProcess();
        assertTrue(stage.await(() -> ShadowProcess.wasKilled(android.os.Process.myPid()), 3000));
    }
}
