package com.torsano.accesscontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.google.gson.Gson;
import com.torsano.accesscontrol.DoorStage.BleDoor;
import com.torsano.accesscontrol.ble.ResultNotifier;
import com.torsano.accesscontrol.model.AccessConfigBuilder;
import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.accesscontrol.model.AccessRecordWrapper;
import com.torsano.accesscontrol.model.CardModel;
import com.torsano.accesscontrol.model.DeviceConfig;
import com.torsano.accesscontrol.model.DoorModel;
import com.torsano.accesscontrol.model.FingerprintModel;
import com.torsano.accesscontrol.model.LockConfig;
import com.torsano.accesscontrol.model.TallenoDevice;
import com.torsano.accesscontrol.strategy.BluetoothNameStrategy;
import com.torsano.accesscontrol.strategy.api.AccessResult;
import com.torsano.accesscontrol.task.ScanRecordCache;
import com.torsano.greendao.LetterBox;
import com.torsano.oeshop.di.HelperModule;
import com.torsano.oeshop.helper.ServiceStarter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StrategyJobsTest {
    @After
    public void stopTheDoorEngine() {
        DoorStage.stopEngine();
        HelperModule.cloudClient = null;
    }

    private static final String RECORD = "com.torsano.accesscontrol.action.UPLOAD_DOOR_RECORD";

    private static byte[] marked(char marker, int number, String unit) {
        byte[] data = new byte[4 + unit.length()];
        data[0] = (byte) marker;
        data[2] = (byte) number;
        System.arraycopy(unit.getBytes(StandardCharsets.US_ASCII), 0, data, 4, unit.length());
        return DoorStage.advert(0xFF, data);
    }

    private static byte[] named(String name) {
        return DoorStage.advert(0x09, name.getBytes(StandardCharsets.US_ASCII));
    }

    private static AccessInfo record(DoorStage stage) {
        for (Intent intent : stage.started) {
            if (RECORD.equals(intent.getAction())) {
                return (AccessInfo) intent.getSerializableExtra("extra_config");
            }
        }
        return null;
    }

    private static AccessConfigBuilder builder() {
        return AccessConfigBuilder.create().commandType(1).mode(2).serial("PHONE-1").did("91000359").xid("user-1");
    }

    @Test
    public void liftOpensWhenItsAdvertisedLiftHasFloorsAndReportsTheLiftRecord() {
        DoorStage stage = new DoorStage();
        BleDoor other = new BleDoor("00:11:22:33:55:02", "TallenoLIFT", marked('B', 2, "91"), -50);
        BleDoor lift = new BleDoor("00:11:22:33:55:01", "TallenoLIFT", marked('B', 1, "91"), -60);
        Map<Integer, List<Integer>> floors = new HashMap<>();
        floors.put(1, Arrays.asList(3, 5));
        CardModel card = (CardModel) builder().bleName("TallenoLIFT").buildLift(floors, Collections.singletonList(3));
        stage.manager.sendOpenRecord(card);

        String result = "com.torsano.accesscontrol.action.OPEN_ELEVATOR_RESULT";
        assertTrue(stage.await(() -> !stage.broadcasts(result).isEmpty() && record(stage) != null, 6000));
        assertEquals(AccessManager.NoticeType.OPEN_ELEVATOR_SUCCESS, stage.broadcasts(result).get(0).getSerializableExtra("extra_result"));
        assertEquals(3, lift.commands.get(0)[0]);
        assertTrue(other.commands.isEmpty());
        assertEquals("91", record(stage).getUnitId());
    }

    @Test
    public void plateOpensTheParkingDeviceByItsAdvertAndVibrates() {
        DoorStage stage = new DoorStage();
        BleDoor gate = new BleDoor("00:11:22:33:55:03", "Gate", marked('C', 0, "P1"), -60);
        FingerprintModel plate = (FingerprintModel) builder().parkingMode(1).buildParking("token-1");
        stage.manager.sendScanConfig(plate);

        Vibrator vibrator = (Vibrator) stage.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(stage.await(() -> shadowOf(vibrator).getPattern() != null, 6000));
        assertArrayEquals(new long[]{0, 200, 300, 400}, shadowOf(vibrator).getPattern());
        assertEquals(2, gate.commands.get(0)[0]);
    }

    @Test
    public void parkLockFoundByItsAdvertIsDroppedAndTheMonitorReportsItsState() {
        DoorStage stage = new DoorStage();
        byte[] name = "0easyNeWDCS\u0000\u0001V1.0D".getBytes(StandardCharsets.ISO_8859_1);
        BleDoor lock = new BleDoor("00:11:22:33:55:04", null, DoorStage.advert(0x09, name), -60);
        DoorModel drop = builder().buildParkLock("", "", "1000", "1234", 1);
        stage.manager.sendStopCallback(drop);

        assertTrue(stage.await(() -> !stage.broadcasts("com.talleno.scanblue").isEmpty() && record(stage) != null, 6000));
        assertEquals("00:11:22:33:55:04", stage.broadcasts("com.talleno.scanblue").get(0).getStringExtra("macCode"));
        assertEquals(9, lock.commands.get(0)[0]);
        assertEquals("DROP", record(stage).getAction());

        DoorStage monitor = new DoorStage();
        new BleDoor("00:11:22:33:55:05", null, DoorStage.advert(0x02,
                new byte[]{0, 0, 0, 0, 0, 4, (byte) 0xD2, 0x50, 0x22, 1}), -60);
        DoorModel watch = builder().buildParkLock("", "", "1000", "1234", 1);
        watch.setConfigType(7);
        watch.lockId = "1234";
        monitor.manager.sendStopCallback(watch);
        String state = "com.osasy.new.paklock_state";
        assertTrue(monitor.await(() -> !monitor.broadcasts(state).isEmpty(), 6000));
        Intent seen = monitor.broadcasts(state).get(0);
        assertTrue(seen.getBooleanExtra("isConnected", false));
        assertEquals(80, seen.getIntExtra("battery", 0));
        assertEquals(1, seen.getIntExtra("parkLockState", -1));
    }

    @Test
    public void letterBoxOpensTheTargetBoxWithToastNoticeAndWrappedRecord() {
        DoorStage stage = new DoorStage();
        BleDoor other = new BleDoor("00:11:22:33:55:06", "TallenoMB-B12", marked('E', 8, "B12"), -50);
        BleDoor box = new BleDoor("00:11:22:33:55:07", "TallenoMB-B12", marked('E', 7, "B12"), -60);
        DeviceConfig config = new DeviceConfig();
        config.setBlePrefix("TallenoMB");
        config.setTargetName("B12");
        config.setTargetNumber("7");
        config.setUserToken("user-1");
        config.setPayload("PHONE-1");
        stage.manager.sendDeviceConfig(config);

        assertTrue(stage.await(() -> record(stage) != null && ShadowToast.getTextOfLatestToast() != null, 6000));
        assertEquals(stage.app.getString(R.string.notice_open_success_letter_box), ShadowToast.getTextOfLatestToast());
        assertEquals(6, box.commands.get(0)[0]);
        assertTrue(other.commands.isEmpty());
        assertEquals("B12", ((AccessRecordWrapper) record(stage)).getTargetName());
    }

    @Test
    public void aSignedInUsersLetterBoxNoticeOpensItsBox() {
        DoorStage stage = new DoorStage();
        BleDoor other = new BleDoor("00:11:22:33:55:0A", "TallenoMB-B13", marked('E', 7, "B13"), -50);
        BleDoor box = new BleDoor("00:11:22:33:55:0B", "TallenoMB-B12", marked('E', 7, "B12"), -60);
        HelperModule.getCloudClient(stage.app).putValue("isLogin", "true");
        HelperModule.getCloudClient(stage.app).putValue("xid", "user-1");
        ServiceStarter.notifyLetterBox(stage.app, new Gson().fromJson("{\"name\":\"B12\"}", LetterBox.class));

        assertTrue(stage.await(() -> record(stage) != null, 6000));
        assertEquals(6, box.commands.get(0)[0]);
        assertTrue(other.commands.isEmpty());
        assertEquals("B12", ((AccessRecordWrapper) record(stage)).getTargetName());
    }

    @Test
    public void nameStrategyChecksTheDeviceIdTheUnitBitmapAndExpiry() {
        LockConfig config = new LockConfig();
        config.setScanType(1);
        config.setNamePrefix("TallenoACS");
        config.setDeviceId("91000359");
        config.setAccessBitmap("60");
        HashMap<Integer, Long> expiry = new HashMap<>();
        expiry.put(2, System.currentTimeMillis() - 1000);
        expiry.put(3, System.currentTimeMillis() + 60000);
        config.setExpiryTimes(expiry);
        BluetoothNameStrategy strategy = new BluetoothNameStrategy(config);

        AccessResult result = strategy.match("TallenoACS91000359003");
        assertEquals("91000359", result.getUnitId());
        assertEquals(3, result.getRssi());
        assertTrue(strategy.isValid("91000359", 3));
        assertFalse(strategy.isValid("91000359", 2));
        assertFalse(strategy.isValid("91000359", 1));
        assertFalse(strategy.isValid("91000360", 3));
    }

    @Test
    public void scanOnlyReportsATimeoutThenTheDevicesUntilStopped() {
        DoorStage stage = new DoorStage();
        new BleDoor("00:11:22:33:55:08", "TallenoACS91000359001", named("TallenoACS91000359001"), -60);
        stage.manager.startScanDoor(300, "99999999");
        assertTrue(stage.await(() -> stage.broadcasts(ResultNotifier.ACTION_SCAN_RESULT).stream()
                .anyMatch(intent -> intent.getBooleanExtra("extra_scan_timeout", false)), 5000));
        stage.manager.stopScanDoor();
        stage.pump();
        assertFalse(AccessManager.scanActive);

        stage.manager.startScanDoor(3000, "91000359");
        assertTrue(stage.await(() -> found(stage, "00:11:22:33:55:08") != null, 5000));
        stage.manager.closeScanDoor();
        stage.pump();
        TallenoDevice found = found(stage, "00:11:22:33:55:08");
        assertEquals("91000359", found.getDeviceInfo().getUnitId());
        assertEquals(1, found.getDeviceInfo().getRssi());
    }

    @Test
    public void operatingAChosenDeviceOpensItAndTellsTheUi() {
        DoorStage stage = new DoorStage();
        BleDoor door = new BleDoor("00:11:22:33:55:09", "TallenoACS91000359002", named("TallenoACS91000359002"), -60);
        stage.manager.startScanDoor(3000, "91000359");
        assertTrue(stage.await(() -> found(stage, "00:11:22:33:55:09") != null, 5000));
        TallenoDevice chosen = found(stage, "00:11:22:33:55:09");
        stage.manager.stopScanDoor();

        stage.manager.operateDoor(chosen, "91000359");
        assertTrue(stage.await(() -> !stage.broadcasts(ResultNotifier.ACTION_OPEN_RESULT).isEmpty(), 6000));
        assertEquals(1, door.commands.get(0)[0]);
        assertEquals(2, door.commands.get(0)[1]);
    }

    @Test
    public void endScanStopsTheRunningLiftAccessAndUploadsItsRecord() throws Exception {
        DoorStage stage = new DoorStage();
        Map<Integer, List<Integer>> floors = new HashMap<>();
        floors.put(1, Collections.singletonList(3));
        CardModel card = (CardModel) builder().buildLift(floors, Collections.singletonList(3));
        card.setDeviceType(3);
        card.setScanLimit(60000);
        stage.manager.sendOpenRecord(card);
        stage.pump();
        Thread.sleep(500);

        stage.manager.sendEndScan(true);
        assertTrue(stage.await(() -> record(stage) != null, 3000));
        assertEquals(-1, new ScanRecordCache().getLastStatus());
    }

    private static TallenoDevice found(DoorStage stage, String address) {
        for (Intent intent : stage.broadcasts(ResultNotifier.ACTION_SCAN_RESULT)) {
            ArrayList<TallenoDevice> devices = intent.getParcelableArrayListExtra("extra_scan_result");
            for (TallenoDevice device : devices == null ? new ArrayList<TallenoDevice>() : devices) {
                if (device.getDeviceId().equals(address)) {
                    return device;
                }
            }
        }
        return null;
    }
}
