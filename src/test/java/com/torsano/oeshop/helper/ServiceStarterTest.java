/*
 * Exercises ServiceStarter's static entry points, which turn the CloudClient session into intents
 * for the access-control DeviceService and OEPushService and into JPush calls. signIn discards
 * leftover started-service intents, clears the static client cache and stores a signed-in session.
 * Tests read starts with drain, which empties the Robolectric queue, so each list holds only
 * intents started since the last drain. Some starts happen on a pool thread, so awaitStarted polls
 * the queue for them. Feature-gated paths are switched on by a FunctionConfig row that is deleted
 * right after use.
 */
package com.torsano.oeshop.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;
import com.talleno.pushlib.OEPushService;
import com.talleno.pushlib.model.PushConfig;
import com.torsano.accesscontrol.cnew.model.UnitServer;
import com.torsano.accesscontrol.model.CardModel;
import com.torsano.accesscontrol.model.DoorModel;
import com.torsano.accesscontrol.model.LockConfig;
import com.torsano.accesscontrol.model.SmartLetterBoxConfig;
import com.torsano.accesscontrol.service.DeviceService;
import com.torsano.greendao.FunctionConfig;
import com.torsano.greendao.LetterBox;
import com.torsano.oeshop.di.HelperModule;
import com.torsano.oeshop.models.FloorPerResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class ServiceStarterTest {
    /**
     * Two units. u9 has Bluetooth power "0", Wi-Fi power -70 and door "1" listed twice, with valid
     * times 100 then 200. u10 has Bluetooth -80, Wi-Fi "0" and no doors. These cover the fallback
     * and duplicate cases checked in lockConfigFollowsThePermissions.
     */
    private static final String DOOR_PERMISSION = "[{\"uid\":\"u9\",\"hwver\":\"r1\",\"bluetoothPower\":\"0\","
            + "\"wifiPower\":\"-70\",\"right\":\"3\",\"bname\":\"DOOR\",\"wssid\":\"door-ap\",\"wpassword\":\"pw\","
            + "\"wport\":\"8080\",\"doorValid\":[{\"door\":\"1\",\"valid_time\":\"100\"},{\"door\":\"1\",\"valid_time\":\"200\"}]},"
            + "{\"uid\":\"u10\",\"hwver\":\"r2\",\"bluetoothPower\":\"-80\",\"wifiPower\":\"0\",\"right\":\"1\","
            + "\"bname\":\"GATE\",\"wssid\":\"gate-ap\",\"wpassword\":\"\",\"wport\":\"9000\",\"doorValid\":[]}]";

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudClient cloud;

    @After
    public void signOut() {
        // HelperModule keeps the client in a static field: this test's session stays out of the others.
        HelperModule.cloudClient = null;
    }

    @Before
    public void signIn() {
        // Runs first so intents queued before this test, such as by application start-up, never
        // show up in its drains.
        drain();
        signOut();
        // The cache was just cleared, so this builds a new client for this test's session.
        cloud = HelperModule.getCloudClient(app);
        cloud.putValue("isLogin", "true");
        cloud.putValue("xid", "x100");
        cloud.putValue("did", "d200");
        cloud.putValue("serial", "s300");
        cloud.putValue("token", "tok");
        cloud.putValue("tel", "13800000000");
        // The Account name, which the push config is expected to carry.
        app.getSharedPreferences("Account", 0).edit().putString("name", "Lee").commit();
    }

    private List<Intent> drain() {
        List<Intent> started = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started.add(i);
        }
        return started;
    }

    /** Waits for the pool thread's start of the given action and returns it. */
    private Intent awaitStarted(String action) throws InterruptedException {
        // Up to 100 polls at 100 ms, about 10 s. Intents drained while searching are dropped, so
        // later calls to only() will not see them, and null is returned on timeout.
        for (int n = 0; n < 100; n++) {
            for (Intent i : drain()) {
                if (action.equals(i.getAction())) {
                    return i;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Returns the first intent with the action, or null. Tests assert on null to show an action
     * was not started.
     */
    private static Intent only(List<Intent> started, String action) {
        for (Intent i : started) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private String resolvedClass(Intent intent) {
        // Resolves an action-only intent through the manifest. Null means nothing declares the
        // action, so the class-name assertions show each action is routed to DeviceService.
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null ? null : info.serviceInfo.name;
    }

    @Test
    public void startServicesLoadsTheDoorConfigAndStartsPush() throws Exception {
        cloud.putValue("permissions", DOOR_PERMISSION);
        ServiceStarter.startServices(app);

        List<Intent> started = drain();
        Intent push = null;
        // The push intent is explicit, so it is found by component class name. The last match
        // wins.
        for (Intent i : started) {
            if (i.getComponent() != null && OEPushService.class.getName().equals(i.getComponent().getClassName())) {
                push = i;
            }
        }
        // Request 1 carries the start config. setPushEnabled uses request 2.
        assertEquals(1, push.getIntExtra("request", 0));
        PushConfig config = (PushConfig) push.getSerializableExtra("config");
        assertEquals("x100", config.getXid());
        assertEquals("Lee", config.getName());
        assertNotNull(JPushInterface.getRegistrationID(app));

        // INIT_DATA is started from the pool thread, so it is polled for rather than drained once.
        Intent init = awaitStarted("com.torsano.accesscontrol.action.INIT_DATA");
        assertEquals(DeviceService.class.getName(), resolvedClass(init));
        LockConfig lock = (LockConfig) init.getSerializableExtra("init_config");
        assertEquals("d200", lock.getDeviceId());
        // One house for each entry in the permission JSON.
        assertEquals(2, lock.getHouses().size());

        // The background start runs the door service's stored config (execute type 0) instead.
        ServiceStarter.startBackgroundServices(app);
        started = drain();
        Intent execute = only(started, "com.torsano.accesscontrol.action.DIRE_EXECUTE");
        assertEquals(0, execute.getIntExtra("execute_type", -1));
        assertEquals(DeviceService.class.getName(), resolvedClass(execute));
        // The push service start is the second intent in this list.
        assertEquals(OEPushService.class.getName(), started.get(1).getComponent().getClassName());
    }

    @Test
    public void lockConfigFollowsThePermissions() throws Exception {
        cloud.putValue("residentPermissions", DOOR_PERMISSION);
        // A null runnable is accepted.
        ServiceStarter.initAccessAsync(app, null);
        LockConfig lock = (LockConfig) awaitStarted("com.torsano.accesscontrol.action.INIT_DATA")
                .getSerializableExtra("init_config");
        // Houses keep the order of the permission JSON.
        UnitServer door = lock.getHouses().get(0);
        UnitServer gate = lock.getHouses().get(1);
        // A power of 0 means none: Bluetooth falls back to -99, Wi-Fi to -78.
        assertEquals(-99, door.getBluetoothRssi());
        assertEquals(-70, door.getWifiRssi());
        assertEquals(-80, gate.getBluetoothRssi());
        assertEquals(-78, gate.getWifiRssi());
        assertEquals(8080, door.getWifiPort());
        assertEquals("door-ap", door.getWifiPrefix());
        // A door listed twice keeps its last valid time.
        assertEquals(Long.valueOf(200), ((com.torsano.accesscontrol.cnew.model.UnitAuthority) door).getPrivileges().get(1));

        // Signed out: no config, but the caller's runnable still runs.
        cloud.putValue("isLogin", "false");
        // An array, so the lambda can set a flag the test thread then polls, 100 × 100 ms at most.
        final boolean[] ran = {false};
        ServiceStarter.initAccessAsync(app, () -> ran[0] = true);
        for (int n = 0; n < 100 && !ran[0]; n++) {
            Thread.sleep(100);
        }
        assertTrue(ran[0]);
        // Drained only after the runnable ran, so no INIT_DATA start can still arrive.
        assertNull(only(drain(), "com.torsano.accesscontrol.action.INIT_DATA"));
    }

    @Test
    public void accessSettingsReachTheDoorService() {
        // Each call starts one intent, picked out below by its action.
        ServiceStarter.resetAccessControl(app);
        ServiceStarter.setAccessLevel(app, 3000);
        ServiceStarter.setAccessEnabled(app, true);
        ServiceStarter.closeAccessService(app);
        List<Intent> started = drain();
        String[] actions = {"CLEAR_CONFIG", "MODIFY_SENSITIVITY", "SCREEN_OPEN", "CLOSE"};
        for (String action : actions) {
            Intent intent = only(started, "com.torsano.accesscontrol.action." + action);
            assertEquals(action, DeviceService.class.getName(), resolvedClass(intent));
        }
        // Both settings travel under the same "init_config" key: an int for the level and a
        // boolean for the enabled flag.
        assertEquals(3000, only(started, "com.torsano.accesscontrol.action.MODIFY_SENSITIVITY").getIntExtra("init_config", 0));
        assertTrue(only(started, "com.torsano.accesscontrol.action.SCREEN_OPEN").getBooleanExtra("init_config", false));
    }

    @Test
    public void openCommandsReachTheDoorServiceWithTheirConfigs() throws Exception {
        ServiceStarter.sendDoorCommand(app, "AA:BB", 2, "ssid", "8080", "door-ap");
        DoorModel door = (DoorModel) only(drain(), "com.torsano.accesscontrol.action.DIRE_EXECUTE").getSerializableExtra("init_config");
        assertEquals("AA:BB", door.macCode);
        // The phone and payload come from the session's tel and serial, not from the arguments.
        assertEquals("13800000000", door.phone);
        assertEquals("s300", door.getPayload());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceStarter.sendLiftAccess(app, Arrays.asList(new FloorPerResponse.LiftInfo(1, 3, -70, -80)), 3);
        // Even with location granted, nothing is sent while FunctionConfig 1032 is absent.
        assertNull(only(drain(), "com.torsano.accesscontrol.action.DIRE_EXECUTE"));
        FunctionConfig liftFeature = new FunctionConfig(1032);
        HelperModule.getDbHelper(app).getDaoSession().getFunctionConfigDao().insert(liftFeature);
        // Both LiftInfo entries share 1, so the floor map collects 1 → [3, 5], while getFloors
        // holds only 3.
        ServiceStarter.sendLiftAccess(app, Arrays.asList(new FloorPerResponse.LiftInfo(1, 3, -70, -80),
                new FloorPerResponse.LiftInfo(1, 5, -70, -80)), 3);
        // Deleted straight after the call so the shared database keeps no lift feature for other
        // tests.
        HelperModule.getDbHelper(app).getDaoSession().getFunctionConfigDao().delete(liftFeature);
        CardModel card = (CardModel) only(drain(), "com.torsano.accesscontrol.action.DIRE_EXECUTE").getSerializableExtra("init_config");
        assertEquals(Arrays.asList(3, 5), card.getFloorMap().get(1));
        assertEquals(Arrays.asList(3), card.getFloors());

        LetterBox box = new Gson().fromJson("{\"name\":\"Box 1\",\"endpoint\":\"e1\"}", LetterBox.class);
        ServiceStarter.notifyLetterBox(app, box);
        // The letter-box notice is started asynchronously, so it is polled for.
        SmartLetterBoxConfig notice = (SmartLetterBoxConfig) awaitStarted("com.torsano.accesscontrol.action.DIRE_EXECUTE")
                .getSerializableExtra("init_config");
        assertEquals("13800000000", notice.phone);
    }

    @Test
    public void pushSettingsReachJPushAndThePushService() {
        cloud.putValue("unit", "{\"unitId\":\"unit-7\"}");
        cloud.putValue("aiotUserId", "aiot-9");
        // The tag set is the unitId taken from the unit JSON plus the aiotUserId.
        ServiceStarter.setPushTags(app);
        assertEquals(new HashSet<>(Arrays.asList("unit-7", "aiot-9")), JPushInterface.getTags());

        ServiceStarter.setPushAlias(app);
        // The alias is the session's xid, and clearPushAlias resets it to null.
        assertEquals("x100", JPushInterface.getAlias());
        ServiceStarter.clearPushAlias(app);
        assertNull(JPushInterface.getAlias());

        // Takes no context and starts OEPushService with request 2. The extra defaults to true
        // when read, so reading false shows the flag was set.
        ServiceStarter.setPushEnabled(false);
        Intent intent = drain().get(0);
        assertEquals(OEPushService.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("request", 0));
        assertEquals(false, intent.getBooleanExtra("config", true));
    }
}
