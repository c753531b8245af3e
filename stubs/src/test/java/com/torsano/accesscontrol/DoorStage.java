// Stand-in for the door devices: the BLE and Wi-Fi door stations (BleDoor, WifiDoor) the door tests open.
package com.torsano.accesscontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import com.torsano.accesscontrol.ble.BleManager;
import com.torsano.accesscontrol.cnew.AppCore;
import com.torsano.accesscontrol.cnew.core.BaseTaskThread;
import com.torsano.accesscontrol.cnew.helper.BleDetector;
import com.torsano.accesscontrol.cnew.helper.BleHelper;
import com.torsano.accesscontrol.cnew.helper.DoorManager;
import com.torsano.accesscontrol.cnew.helper.DoorNotifier;
import com.torsano.accesscontrol.cnew.helper.MixModeController;
import com.torsano.accesscontrol.cnew.helper.OpenModeConfig;
import com.torsano.accesscontrol.cnew.model.BleDeviceConfig;
import com.torsano.accesscontrol.model.AccessConfigBuilder;
import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.accesscontrol.model.LockConfig;
import com.torsano.accesscontrol.record.RecordManager;
import com.torsano.accesscontrol.service.DeviceService;
import com.torsano.accesscontrol.task.TaskThread;
import com.torsano.config.ConfigManager;
import com.torsano.lib.helper.ConfigStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The door tests' stage: DeviceService started by the intents AccessManager sends, BLE door
 * stations seen through Robolectric's Bluetooth shadows and Wi-Fi stations answering on a
 * loopback socket, each answering from its own state.
 */
class DoorStage {
    /**
     * Sets up each door test from scratch. The constructor stops leftover engine threads, nulls
     * the listed classes' static state, switches the shadow Bluetooth adapter on and creates
     * DeviceService. Tests then call await, which advances the main looper and hands started
     * service intents to the service through pump. They read the results back from the app's
     * broadcasts.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final AccessManager manager;
    final ServiceController<DeviceService> service;
    final List<Intent> started = new CopyOnWriteArrayList<>();
    private int startId;

    DoorStage() {
        stopEngine();
        for (Class<?> type : Arrays.asList(AccessManager.class, DoorNotifier.class, OpenModeConfig.class,
                BleManager.class, BleHelper.class, DoorManager.class, ConfigStore.class, RecordManager.class,
                AppCore.class, MixModeController.class, ConfigManager.class)) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    try {
                        // Clears singletons and caches left by an earlier test; primitive and
                        // final fields keep their values.
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        AccessManager.accessScanActive = true;
        BleDetector.scanning = false;
        AccessManager.scanActive = true;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        manager = AccessManager.getInstance(app);
        BleManager.getInstance(app).getAdapter();
        service = Robolectric.buildService(DeviceService.class).create();
    }

    /**
     * Ends the door engine's task threads still running, through their own stop calls, and waits
     * for them: one left over would act in the next test through its BleHelper and GATT connection.
     */
    static void stopEngine() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof BaseTaskThread) {
                ((BaseTaskThread) thread).endTask();
            } else if (thread instanceof TaskThread) {
                ((TaskThread) thread).stopTask();
            } else {
                continue;
            }
            try {
                // Waits up to 30 s for each thread; a thread still alive after that fails the
                // setup.
                thread.join(30000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (thread.isAlive()) {
                throw new AssertionError(thread + " did not end");
            }
        }
    }

    /** Hands the service intents the app started to DeviceService. */
    void pump() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
            // Start ids rise from 1 over the stage's life, one per intent.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs the main-looper work due in the next 20 ms of shadow time, while the real sleep
            // below gives the engine's own threads time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Checked once more after the deadline, so a condition met during the final sleep still
        // counts.
        return condition.getAsBoolean();
    }

    List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /** How many door open results with this status were broadcast. */
    int reported(int status) {
        int n = 0;
        for (Intent result : broadcasts("com.torsano.accesscontrol.action.OPEN_RESULT")) {
            n += ((AccessInfo) result.getSerializableExtra("data")).getStatus() == status ? 1 : 0;
        }
        return n;
    }

    /** The door config of one unit, 0102, with its BLE and Wi-Fi station names. */
    static LockConfig lockConfig(int accessType, String bitmap, Map<String, String> doors, int wifiPort) {
        BleDeviceConfig unit = new BleDeviceConfig().uid("0102").right(bitmap).doors(doors)
                .bluetoothName("TallenoACS").bluetoothRssi(-90)
                .wifiSsid("TallenoWIFI").wifiPassword("secret").wifiPort(wifiPort).wifiRssi(-80);
        LockConfig config = AccessConfigBuilder.create().lockSerial("PHONE-1").did("91000359").xid("user-1")
                .deviceConfigs(Collections.singletonList(unit)).build();
        config.setAccessType(accessType);
        config.setScanLimit(1500);
        return config;
    }

    /** Advertisement structures: [length, type, data...]. */
    static byte[] advert(int type, byte[] data) {
        byte[] record = new byte[data.length + 2];
        record[0] = (byte) (data.length + 1);
        record[1] = (byte) type;
        System.arraycopy(data, 0, record, 2, data.length);
        return record;
    }

    /** A BLE station: advertises its record; over GATT it opens for every command while it is online, else refuses. */
    static class BleDoor {
        final BluetoothDevice device;
        final List<byte[]> commands = new CopyOnWriteArrayList<>();
        volatile boolean online = true;

        BleDoor(String address, String name, byte[] record, int rssi) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            device = adapter.getRemoteDevice(address);
            shadowOf(device).setName(name);
            shadowOf(device).setGattConnectionInterceptor(this::onConnect);
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                    new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos()));
        }

        private void onConnect(BluetoothGatt gatt) {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            BluetoothGattService service = new BluetoothGattService(BleHelper.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleHelper.WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleHelper.NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(BleManager.CLIENT_CHARACTERISTIC_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(write);
            service.addCharacteristic(notify);
            shadow.addDiscoverableService(service);
            final BluetoothGattCallback app = shadow.getGattCallback();
            shadow.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                    app.onConnectionStateChange(g, status, state);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    byte[] command = c.getValue();
                    commands.add(command);
                    // Any write gets one notify: the command's first byte, then 1 if online or 0
                    // if not.
                    app.onCharacteristicChanged(g, notify, new byte[]{command[0], (byte) (online ? 1 : 0)});
                }
            });
            shadow.notifyConnection(device.getAddress());
        }
    }

    /** A Wi-Fi station: in the scan results, it answers "OK" on its socket while it is online. */
    static class WifiDoor implements Closeable {
        final ServerSocket server;
        final List<String> lines = new CopyOnWriteArrayList<>();
        volatile boolean online = true;

        WifiDoor(Context context, String ssid, int level) throws IOException {
            // Port 0 takes any free port; it listens on loopback only, with a backlog of 5.
            server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
            ShadowWifiManager shadow = shadowOf(wifi);
            android.net.wifi.ScanResult result = new android.net.wifi.ScanResult();
            result.SSID = ssid;
            result.level = level;
            shadow.setScanResults(Collections.singletonList(result));
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0100007F;
            shadow.setDhcpInfo(dhcp);
            Thread thread = new Thread(this::serve);
            thread.setDaemon(true);
            thread.start();
        }

        int port() {
            return server.getLocalPort();
        }

        private void serve() {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    lines.add(line);
                    OutputStream out = socket.getOutputStream();
                    // Reads one request line per connection and answers by the online flag; the
                    // socket closes after the reply.
                    out.write(((online ? "OK" : "DENIED") + "\n").getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // closed
                }
            }
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }
}
