/*
 * Every public method builds an intent on one of two actions, and send stamps it with
 * extra_finished and this app's package before broadcasting. The scan methods let the caller say
 * whether the scan is over, while operation results always say finished. Device lists are
 * converted from ScanResult2 into parcelable TallenoDevice objects.
 */
package com.torsano.accesscontrol.ble;

import android.content.Context;
import android.content.Intent;

import com.torsano.accesscontrol.model.TallenoDevice;
import com.torsano.accesscontrol.model.TallenoExtraData;
import com.torsano.accesscontrol.task.ScanResult2;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the UI what a scan or an operation it asked for found: the devices (as TallenoDevice), a
 * timeout or a message. Scans report on action_scan_result_01_community, operations on
 * action_open_result_01_community.
 */
public class ResultNotifier {
    public static final String ACTION_SCAN_RESULT = "com.torsano.accesscontrol.action_scan_result_01_community";
    public static final String ACTION_OPEN_RESULT = "com.torsano.accesscontrol.action_open_result_01_community";

    public static void sendScanResults(Context context, List<ScanResult2> results, boolean finished) {
        Intent intent = new Intent(ACTION_SCAN_RESULT);
        // Scan results and operation results use the same extra_scan_result key, and only the
        // action tells them apart.
        intent.putParcelableArrayListExtra("extra_scan_result", toDevices(results));
        send(context, intent, finished);
    }

    public static void sendScanTimeout(Context context, boolean finished) {
        // A timeout carries no device list, only the extra_scan_timeout flag.
        send(context, new Intent(ACTION_SCAN_RESULT).putExtra("extra_scan_timeout", true), finished);
    }

    public static void sendScanMessage(Context context, String message, boolean finished) {
        send(context, new Intent(ACTION_SCAN_RESULT).putExtra("extra_scan_message", message), finished);
    }

    public static void sendResults(Context context, List<ScanResult2> results) {
        Intent intent = new Intent(ACTION_OPEN_RESULT);
        intent.putParcelableArrayListExtra("extra_scan_result", toDevices(results));
        // Operation results are always final, so extra_finished is always true here.
        send(context, intent, true);
    }

    public static void sendMessage(Context context, String message) {
        send(context, new Intent(ACTION_OPEN_RESULT).putExtra("extra_scan_message", message), true);
    }

    private static void send(Context context, Intent intent, boolean finished) {
        intent.putExtra("extra_finished", finished);
        // Keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static ArrayList<TallenoDevice> toDevices(List<ScanResult2> results) {
        ArrayList<TallenoDevice> devices = new ArrayList<>();
        // A null list still sends an empty list, so receivers always find the extra.
        if (results != null) {
            for (ScanResult2 result : results) {
                // Each entry needs a non-null device and event, and the last argument records
                // whether the event carried a flag.
                TallenoExtraData info = new TallenoExtraData(result.device, result.event.getRssi(),
                        result.distance, result.event.getUnitId(), result.event.getFlag(),
                        result.event.getExtraByte(), result.event.getFlag() != null);
                devices.add(new TallenoDevice(result.device.getAddress(), info));
            }
        }
        return devices;
    }
}
