/*
 * Drives RemoteDeviceManager, LocalDeviceManager and DeviceManager against accounts, cameras and
 * bindings set up in Cloud, with StandInServer started once for the class. Every manager call only
 * posts its work, so each step is followed by idling the main looper before anything is checked.
 * The listener turns each result into a "msgId:ok" or "msgId:value" string in events. That lets a
 * test compare the order of results and their error codes as one list. The managers are
 * singletons, so device lists and DeviceCache carry over between calls within a test.
 */
package com.util.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.basic.G;
import com.lib.Cloud;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.util.model.Device;
import com.util.model.DeviceCache;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled only by listener. JUnit builds a new test instance per method, so each test starts
     * with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * onMessage is ignored. A plain result is logged as "msgId:ok", and a result with an argument
     * as "msgId:value", which is the error code in the failure cases below.
     */
    private final BaseDeviceManager.DeviceListener listener = new BaseDeviceManager.DeviceListener() {
        @Override
        public void onMessage(Message msg, MsgContent ex) {
        }

        @Override
        public void onResult(int msgId) {
            events.add(msgId + ":ok");
        }

        @Override
        public void onResultWithArg(int msgId, int val) {
            events.add(msgId + ":" + val);
        }
    };

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServer.start();
    }

    /**
     * Builds a Device whose SDBDeviceInfo holds the serial in st_0_Devmac. The assertions show
     * this serial becomes the device id the managers and DeviceCache use.
     */
    static Device device(String serial) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        G.SetValue(info.st_0_Devmac, serial);
        Device device = new Device();
        device.setDeviceInfo(info);
        return device;
    }

    @Test
    public void accountListStatesAndAddingADevice() {
        Cloud.addAccount("ann", "pw1");
        // SN-A2 is offline and SN-A1 has wakeState 1. SN-A3 exists in Cloud but is not bound, so
        // it can be added later.
        Cloud.addCamera("SN-A2", "Yard", 1).online = false;
        Cloud.addCamera("SN-A1", "Hall", 1).wakeState = 1;
        Cloud.addCamera("SN-A3", "Door", 2);
        // Bind order gives the list order straight after loading: SN-A2, then SN-A1.
        Cloud.bind("ann", "SN-A2");
        Cloud.bind("ann", "SN-A1");
        RemoteDeviceManager manager = RemoteDeviceManager.getInstance();

        // true only means the request was sent. The outcome arrives after idling, as event 5000.
        assertTrue(manager.loadRemoteDevices("ann", "pw1", 6, listener));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("5000:ok"), events);
        assertEquals(Arrays.asList("SN-A2", "SN-A1"), manager.getDeviceIds());
        assertEquals("Hall", DeviceCache.getInstance().getDevice("SN-A1").getTitle());

        final List<String> ready = new ArrayList<>();
        BaseDeviceManager.DeviceCallback callback = new BaseDeviceManager.DeviceCallback() {
            @Override
            public void onDeviceReady(String deviceId) {
                ready.add(deviceId);
            }

            @Override
            public void onComplete() {
                ready.add("complete");
            }
        };
        // a device the cloud doesn't know fails the query, which completes; the next query still runs
        manager.queryStates(callback, "SN-GONE");
        ShadowLooper.idleMainLooper();
        // The empty id is skipped. Only SN-A2 and SN-A1 report ready, followed by one onComplete
        // for the whole list.
        manager.queryStateList(Arrays.asList("SN-A2", "", "SN-A1"), callback);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("complete", "SN-A2", "SN-A1", "complete"), ready);
        // Offline SN-A2 reads 0, and SN-A1, set up with wakeState 1, reads 4.
        assertEquals(0, manager.getDeviceStatus("SN-A2"));
        assertEquals(4, manager.getDeviceStatus("SN-A1"));
        // online before offline once the states are in
        assertEquals(Arrays.asList("SN-A1", "SN-A2"), manager.getDeviceIds());

        // Adding binds the camera to the logged-in account in Cloud and also puts it in the
        // manager's list with status 1.
        manager.addDevice(device("SN-A3"), listener);
        ShadowLooper.idleMainLooper();
        assertTrue(Cloud.devicesOf("ann").contains("SN-A3"));
        assertTrue(manager.getDeviceIds().contains("SN-A3"));
        assertEquals(1, manager.getDeviceStatus("SN-A3"));

        // A serial Cloud has no camera for reports 5004 with Cloud.NO_DEVICE, and the list stays
        // unchanged.
        manager.addDevice(device("SN-NONE"), listener);
        ShadowLooper.idleMainLooper();
        assertEquals("5004:" + Cloud.NO_DEVICE, events.get(events.size() - 1));
        assertFalse(manager.getDeviceIds().contains("SN-NONE"));
    }

    @Test
    public void wrongPasswordFailsWithItsCodeAndEmptyFieldsAreRefused() {
        Cloud.addAccount("bob", "right");
        RemoteDeviceManager manager = RemoteDeviceManager.getInstance();

        // A wrong password still returns true. The failure comes later through the listener as
        // 5000 with Cloud.WRONG_PASSWORD.
        assertTrue(manager.loadRemoteDevices("bob", "wrong", 6, listener));
        ShadowLooper.idleMainLooper();
        // An empty user name or password is refused at once with false and sends nothing. That is
        // why events holds only the one failure.
        assertFalse(manager.loadRemoteDevices("", "right", 6, listener));
        assertFalse(manager.loadRemoteDevices("bob", "", 6, listener));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("5000:" + Cloud.WRONG_PASSWORD), events);
    }

    @Test
    public void localListLoadsTheDevicesAddedToIt() throws Exception {
        Cloud.addAccount("dora", "pw");
        Cloud.addCamera("SN-R1", "Hall", 1);
        Cloud.bind("dora", "SN-R1");
        RemoteDeviceManager remote = RemoteDeviceManager.getInstance();
        // A null listener is accepted, and the list still loads.
        remote.loadRemoteDevices("dora", "pw", 6, null);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("SN-R1"), remote.getDeviceIds());
        String path = new File(folder.getRoot(), "devices.db").getPath();
        DeviceManager devices = DeviceManager.getInstance();

        // Starting the local list releases the remote one and begins with an empty local list for
        // a new database file.
        LocalDeviceManager local = devices.startLocal(path, listener);
        ShadowLooper.idleMainLooper();
        // the remote list is released first
        assertTrue(remote.getDeviceIds().isEmpty());
        assertTrue(local.getDeviceIds().isEmpty());
        devices.addDevice(device("SN-L1"), listener);
        ShadowLooper.idleMainLooper();

        // Clearing the returned list by hand shows that the second startLocal reads SN-L1 back
        // from the file at path. local is checked again, so the same instance is reused.
        local.getDeviceIds().clear();
        devices.startLocal(path, listener);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("SN-L1"), local.getDeviceIds());
        // In order: the first local load, the add, then the reload.
        assertEquals(Arrays.asList("5000:ok", "5004:ok", "5000:ok"), events);
    }

    @Test
    public void deviceListParsingTakesWholeRecordsOnly() {
        SDBDeviceInfo one = device("SN-P1").getDeviceInfo();
        SDBDeviceInfo two = device("SN-P2").getDeviceInfo();
        // A non-ASCII title checks that the name survives the round trip through the record bytes.
        G.SetValue(two.st_1_Devname, "Küche");
        // Two whole records plus 7 stray bytes. The partial tail must be dropped, giving exactly
        // two ids.
        byte[] data = new byte[2 * G.Sizeof(one) + 7];
        System.arraycopy(G.ObjToBytes(one), 0, data, 0, G.Sizeof(one));
        System.arraycopy(G.ObjToBytes(two), 0, data, G.Sizeof(one), G.Sizeof(one));
        RemoteDeviceManager manager = RemoteDeviceManager.getInstance();

        assertEquals(Arrays.asList("SN-P1", "SN-P2"), manager.parseDeviceList(data));
        assertEquals("Küche", DeviceCache.getInstance().getDevice("SN-P2").getTitle());
        // null data gives an empty list instead of an exception.
        assertTrue(manager.parseDeviceList(null).isEmpty());
    }
}
