/*
 * Starts and stops a background Bluetooth LE scan whose matches the system delivers to a
 * foreground service through a PendingIntent rather than a callback. startDetect always calls
 * stopDetect first. Both methods rebuild the same PendingIntent, so stopScan can find the
 * registration that startScan made.
 */
package com.torsano.accesscontrol.cnew.helper;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

import org.linphone.mediastream.Log;

@TargetApi(26)
public class BleDetector {

    /**
     * Set only by startDetect and stopDetect, so it reflects the last request made through this
     * class.
     */
    public static boolean scanning = false;

    public static boolean isScanning() {
        return scanning;
    }

    public static synchronized void startDetect(Context context) {
        // Stopping first means a repeated start replaces the earlier scan, and the flag is left
        // false if Bluetooth has since been turned off.
        stopDetect(context);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // With Bluetooth off, no scan is registered and the flag stays false.
        if (!adapter.isEnabled()) {
            BleDetector.scanning = false;
            return;
        }
        BleDetector.scanning = true;
        List<ScanFilter> filters = new ArrayList<ScanFilter>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        // Only advertisements carrying this service UUID pass the filter, so the service is woken
        // just for matching devices.
        ParcelUuid u = ParcelUuid.fromString("0000fb80-0000-1000-8000-00805f9b34fb");
        builder.setServiceUuid(u);
        filters.add(builder.build());
        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
        // Low-latency scanning with aggressive matching reports a device sooner, at the cost of
        // more power.
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        settingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        ScanSettings scanSettings = settingsBuilder.build();
        PendingIntent pendingIntent = createScanIntent(context);
        adapter.getBluetoothLeScanner().startScan(filters, scanSettings, pendingIntent);
        Log.i("haha_catch", "startBleDetect");
    }

    /**
     * The action, package and request code 1 must stay identical between start and stop, because
     * PendingIntent equality is judged on them and stopScan only cancels a scan registered with an
     * equal PendingIntent; FLAG_UPDATE_CURRENT keeps that one PendingIntent and refreshes its
     * extras.
     */
    @TargetApi(26)
    private static PendingIntent createScanIntent(Context context) {
        Intent intent = new Intent("com.torsano.accesscontrol.BleCatchService");
        intent.setPackage(context.getPackageName());
        // The system launches the target as a foreground service, so that service must call
        // startForeground shortly after it starts.
        return PendingIntent.getForegroundService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static synchronized void stopDetect(Context context) {
        scanning = false;
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // With the adapter off, stopScan is skipped, but scanning has already been cleared above.
        if (!adapter.isEnabled()) {
            return;
        }

        // 关闭扫描
        PendingIntent pintent = createScanIntent(context);
        adapter.getBluetoothLeScanner().stopScan(pintent);
        Log.i("haha catch", "closeBleDetector");
    }

}
