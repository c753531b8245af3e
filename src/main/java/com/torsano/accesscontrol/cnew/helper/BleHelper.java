/*
 * Wraps the app-wide BleManager for the door tasks: startScan and stopScan manage one LE scan
 * whose results land in a fresh queue, connect installs a GATT listener and waits for service
 * discovery, and request writes a command and takes the next notification. connect must run before
 * request, since only the listener it installs feeds the shared answers queue. The helper is a
 * process singleton, so all tasks share one scan callback and one GATT connection.
 */
package com.torsano.accesscontrol.cnew.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.torsano.accesscontrol.ble.BleManager;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The door tasks' BLE side: scans advertisements into a queue and talks to a station over GATT
 * through BleManager (service fb80: commands are written to fb81, answers notified on fb82).
 */
public class BleHelper {
    public static final UUID SERVICE = UUID.fromString("0000fb80-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fb81-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fb82-0000-1000-8000-00805f9b34fb");

    private static BleHelper instance;

    private final BleManager manager;
    /**
     * Filled by the listener connect installs and emptied by request; values from any notifying
     * characteristic land here.
     */
    private final BlockingQueue<byte[]> answers = new LinkedBlockingQueue<>();
    /**
     * The running scan's callback, kept so stopScan can stop that exact scan; null when no scan
     * runs.
     */
    private ScanCallback scanCallback;

    private BleHelper(Context context) {
        manager = BleManager.getInstance(context);
    }

    /**
     * The context of the first call is the one kept; contexts passed later are ignored.
     */
    public static synchronized BleHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BleHelper(context);
        }
        return instance;
    }

    /** Starts a scan whose results go to the returned queue; null when Bluetooth is off. */
    public synchronized BlockingQueue<ScanResult> startScan() {
        BluetoothAdapter adapter = manager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            return null;
        }
        // Stops any earlier scan first, so the earlier scan's queue gets no more results once a
        // new one starts.
        stopScan();
        final BlockingQueue<ScanResult> results = new LinkedBlockingQueue<>();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                results.offer(result);
            }
        };
        adapter.getBluetoothLeScanner().startScan(scanCallback);
        return results;
    }

    public synchronized void stopScan() {
        BluetoothAdapter adapter = manager.getAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // The stop call is made only while the adapter is on, but the callback is forgotten either
        // way.
        if (scanCallback != null && scanner != null && adapter.isEnabled()) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
    }

    /** Connects and discovers the station's services; false when that fails or times out. */
    public boolean connect(BluetoothDevice device, long timeoutMs) {
        final CountDownLatch done = new CountDownLatch(1);
        final BluetoothGatt[] ready = new BluetoothGatt[1];
        manager.setGattListener(new BleManager.GattListener() {
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt) {
                // A device without service fb80 leaves ready null, so connect returns false even
                // though discovery finished.
                ready[0] = gatt.getService(SERVICE) == null ? null : gatt;
                done.countDown();
            }

            @Override
            public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
                answers.offer(value);
            }
        });
        boolean started = manager.connectDirectly(device, new BleManager.ConnectCallback() {
            @Override
            public void onConnectResult(boolean connected) {
                // A failed connect releases the wait at once instead of letting it run to the
                // timeout; a successful one keeps waiting for discovery.
                if (!connected) done.countDown();
            }
        });
        try {
            // True only when the connect started, discovery finished within timeoutMs and the
            // service was found; a timeout makes await return false.
            return started && done.await(timeoutMs, TimeUnit.MILLISECONDS) && ready[0] != null;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** Writes a command to the connected station and waits for its answer; null without one. */
    public byte[] request(byte[] packet, long timeoutMs) {
        BluetoothGatt gatt = manager.getGatt();
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE);
        if (service == null) {
            return null;
        }
        // Clearing first drops late answers to an earlier command, so the poll below can only take
        // an answer that arrives after this write.
        answers.clear();
        // Notifications are switched on again with every request, before the write goes out.
        manager.setCharacteristicNotification(service.getCharacteristic(NOTIFY), true);
        BluetoothGattCharacteristic write = service.getCharacteristic(WRITE);
        write.setValue(packet);
        if (!gatt.writeCharacteristic(write)) {
            return null;
        }
        try {
            return answers.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    public void disconnect() {
        manager.disconnect();
        manager.close();
    }
}
