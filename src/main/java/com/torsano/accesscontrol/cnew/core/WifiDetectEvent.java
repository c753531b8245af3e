/*
 * Polls Wi-Fi scan results until the config's scan limit passes or the event is ended, offering
 * each network to the task action and passing every match with the network's signal level to
 * judge. Every outcome goes through detected: 3 when Wi-Fi is missing or off, 14 on interruption,
 * otherwise the last judged code, or 2 when nothing matched.
 */
package com.torsano.accesscontrol.cnew.core;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.torsano.accesscontrol.cnew.task.DetectModel;
import com.torsano.accesscontrol.cnew.task.TaskAction;

import java.util.List;

/**
 * Scans Wi-Fi networks for the config's scan time and hands each to the door handler.
 */
public class WifiDetectEvent extends DoorEvent {
    private final boolean notification;

    public WifiDetectEvent(BaseTaskThread task, TaskAction action, boolean notification) {
        super(task, action);
        this.notification = notification;
    }

    @Override
    public int execute() {
        WifiManager wifi = (WifiManager) task.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || !wifi.isWifiEnabled()) {
            return detected(3);
        }
        int code = 2;
        long deadline = System.currentTimeMillis() + task.getConfig().getScanLimit();
        wifi.startScan();
        while (!ended && System.currentTimeMillis() < deadline) {
            List<ScanResult> results = wifi.getScanResults();
            for (ScanResult result : results) {
                DetectModel model = action.start(result);
                if (model == null) {
                    continue;
                }
                code = judge(model, result.level);
                // Codes 1, 8 and 12 end the search at once; any other code is kept while later
                // networks and polls are judged.
                if (code == 1 || code == 8 || code == 12) {
                    return detected(code);
                }
            }
            try {
                // The scan is started once and its results are read again every 200 ms, so the
                // default 4000 ms limit gives about 20 polls.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return detected(14);
            }
        }
        return detected(code);
    }
}
