/*
 * Checks how the access strategies decide whether a Bluetooth name or advert matches, which values
 * they report, and which broadcasts they send. Every test builds a config model, wraps it in a
 * strategy and calls match, isValid, getSensitivity or onEvent directly. The Robolectric
 * application records every broadcast, so the park-lock and progress checks read the broadcasts
 * back from it instead of registering receivers. The scan-cache test changes the cache's private
 * static timestamp through reflection, because that state is shared by every ScanRecordCache.
 */
package com.torsano.accesscontrol.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.accesscontrol.model.CardModel;
import com.torsano.accesscontrol.model.DeviceConfig;
import com.torsano.accesscontrol.model.DoorModel;
import com.torsano.accesscontrol.model.LockConfig;
import com.torsano.accesscontrol.strategy.api.AccessResult;
import com.torsano.accesscontrol.task.AccessThread;
import com.torsano.accesscontrol.task.ScanRecordCache;
import com.torsano.accesscontrol.task.ScanThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StrategyRulesTest {
    /**
     * A fixed address so every match call in these tests sees the same remote device; the nameless
     * test makes its own device with another address.
     */
    private final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:66:01");

    @Test
    public void liftMatchesItsNameOrItsAdvertAndChecksTheFloorMap() {
        CardModel card = new CardModel();
        card.setNamePrefix("TallenoLIFT");
        card.setFloorMap(Collections.singletonMap(2, Arrays.asList(5, 6)));
        ElevatorAccessStrategy lift = new ElevatorAccessStrategy(card);
        // The scan type is set after the strategy is built and changed again further down, so the
        // strategy must read it from the card on each match rather than copy it once.
        card.setScanType(1);
        AccessResult named = lift.match(new Object[]{"TallenoLIFT00203"});
        assertEquals(2, named.getRssi());
        assertEquals(3, named.getDistance());
        // A name cut short after the prefix matches nothing, so match needs the full suffix and
        // must not fail on the shorter string.
        assertNull(lift.match(new Object[]{"TallenoLIFT002"}));

        // Scan type 2 switches match from a plain name string to a device plus raw advert bytes,
        // so the argument array changes shape.
        card.setScanType(2);
        assertEquals(2, lift.match(new Object[]{device, new byte[]{6, (byte) 0xFF, 'B', 0, 2, 0, '9'}}).getRssi());
        // Only one byte differs from the advert above, and it is enough to make match return null.
        assertNull(lift.match(new Object[]{device, new byte[]{6, (byte) 0xFF, 'A', 0, 2, 0, '9'}}));
        // The first byte here is larger than the array, and the test expects null rather than an
        // exception.
        assertNull(lift.match(new Object[]{device, new byte[]{16, (byte) 0xFF, 'B', 0, 2}}));
        // The floor map holds only key 2, so floor 2 passes and floor 3 fails; the first argument
        // may be null.
        assertTrue(lift.isValid(null, 2));
        assertFalse(lift.isValid(null, 3));
    }

    @Test
    public void parkLockMonitorReportsALockUnseenForTenSecondsAsDisconnected() {
        Application app = RuntimeEnvironment.getApplication();
        DoorModel model = new DoorModel();
        model.setConfigType(7);
        model.lockId = "1234";
        ParkLockStrategy monitor = new ParkLockStrategy(model);
        // The monitor is attached to a ScanThread so that it has a host to send its state through;
        // the nameless test below shows that a match still works without one.
        new ScanThread(app, model, new ScanRecordCache()).setStrategy(monitor);

        byte[] mine = {11, 2, 0, 0, 0, 0, 0, 4, (byte) 0xD2, 0x50, 0x11, 1};
        byte[] other = {11, 2, 0, 0, 0, 0, 0, 0, 0x63, 0x50, 0x11, 1};
        assertEquals(model.getDeviceId(), monitor.match(new Object[]{device, mine}).getUnitId());
        Intent seen = lastState(app);
        assertTrue(seen.getBooleanExtra("isConnected", false));
        assertEquals(0, seen.getIntExtra("parkLockState", -1));

        // The last sighting is moved 11 seconds into the past, beyond the ten-second window, so
        // the next advert that does not match makes the monitor report the lock as lost.
        monitor.lastTime = System.currentTimeMillis() - 11000;
        // An advert from another lock returns null, and the broadcast sent with it reports the
        // lock as disconnected with battery -1.
        assertNull(monitor.match(new Object[]{device, other}));
        Intent lost = lastState(app);
        assertFalse(lost.getBooleanExtra("isConnected", true));
        assertEquals(-1, lost.getIntExtra("battery", 0));
    }

    @Test
    public void aNamelessDeviceMatchesNothingAndALockSeenBeforeAHostIsAttachedIsStillReported() {
        BluetoothDevice nameless = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:66:02");
        DeviceConfig box = new DeviceConfig();
        box.setScanType(2);
        // A device with no name returns null from both strategies, even with an empty advert,
        // rather than failing.
        assertNull(new NoticeAccessStrategy(box).match(new Object[]{nameless, new byte[0]}));
        LockConfig lock = new LockConfig();
        lock.setScanType(2);
        lock.setMatchMode(1);
        lock.setNamePrefix("TallenoACS0102001");
        assertNull(new BluetoothNameStrategy(lock).match(new Object[]{nameless, new byte[0]}));

        DoorModel model = new DoorModel();
        model.lockId = "1234";
        byte[] mine = {11, 2, 0, 0, 0, 0, 0, 4, (byte) 0xD2, 0x50, 0x11, 1};
        assertEquals(model.getDeviceId(), new ParkLockStrategy(model).match(new Object[]{device, mine}).getUnitId());
    }

    @Test
    public void doorConfigsOfDeviceTypeOneOrSixUseTheFixedSensitivityOffBroadcastScans() {
        LockConfig config = new LockConfig();
        config.setConfigType(1);
        config.setScanType(1);
        config.setDeviceType(6);
        // Device type 6 with scan type 1 ignores the argument passed in and returns the fixed -80.
        assertEquals(-80, new BluetoothNameStrategy(config).getSensitivity(3));
    }

    @Test
    public void theScanCacheExpiresAMinuteAfterItsLastUpdate() throws Exception {
        ScanRecordCache cache = new ScanRecordCache();
        cache.markUpdated();
        assertFalse(cache.isExpired());
        // The timestamp is static, so Field.set takes null as its target, and the change affects
        // every cache instance.
        Field lastUpdate = ScanRecordCache.class.getDeclaredField("lastUpdate");
        lastUpdate.setAccessible(true);
        // 61000 ms is just over one minute, so isExpired flips to true; 59000 would still count as
        // fresh.
        lastUpdate.set(null, System.currentTimeMillis() - 61000);
        assertTrue(cache.isExpired());
    }

    @Test
    public void nameStrategyBroadcastsTheProgressOfAnAccessRunButNotOfAScan() {
        Application app = RuntimeEnvironment.getApplication();
        LockConfig config = new LockConfig();
        config.setDeviceId("91000359");
        BluetoothNameStrategy strategy = new BluetoothNameStrategy(config);
        // The cached event supplies the unit id and rssi that the progress broadcast carries.
        ScanRecordCache cache = new ScanRecordCache().setEvent(new AccessResult(device, 4, -1, "0102"));
        AccessThread run = new AccessThread(app, config, cache, null);
        run.setStrategy(strategy);
        strategy.onEvent(run, 8);
        Intent progress = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.torsano.accesscontrol.action.PROGRESS_CHANGED", progress.getAction());
        AccessInfo info = (AccessInfo) progress.getSerializableExtra("init_config");
        assertEquals(8, info.getStatus());
        assertEquals("0102", info.getUnitId());
        assertEquals(4, info.getRssi());

        // The broadcast count is saved before the second event so the test can prove that mode 2,
        // a scan, sends nothing new.
        int sent = shadowOf(app).getBroadcastIntents().size();
        run.setMode(2);
        strategy.onEvent(run, 8);
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
    }

    /**
     * Walks the recorded broadcasts from newest to oldest, so it returns the latest park-lock
     * state, or null if none has been sent.
     */
    private static Intent lastState(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("com.osasy.new.paklock_state".equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }
}
