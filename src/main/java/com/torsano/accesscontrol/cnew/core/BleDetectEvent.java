/*
 * Detect step: it starts a BLE scan through BleHelper and drains the result queue until a final
 * judgement, the deadline or forceEnd, then stops the scan on every path. Each advertisement goes
 * to action.start, and a recognised station is judged by DoorEvent.judge. The final code then
 * passes through detected so that mix mode can react.
 */
package com.torsano.accesscontrol.cnew.core;

import android.bluetooth.le.ScanResult;

import com.torsano.accesscontrol.cnew.helper.BleHelper;
import com.torsano.accesscontrol.cnew.task.DetectModel;
import com.torsano.accesscontrol.cnew.task.TaskAction;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Scans BLE advertisements for the config's scan time and hands each to the door handler.
 */
public class BleDetectEvent extends DoorEvent {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private final boolean notification;
    private final Callback callback;

    public BleDetectEvent(BaseTaskThread task, TaskAction action, boolean notification) {
        this(task, action, notification, null);
    }

    public BleDetectEvent(BaseTaskThread task, TaskAction action, boolean notification, Callback callback) {
        super(task, action);
        this.notification = notification;
        this.callback = callback;
    }

    @Override
    public int execute() {
        BleHelper helper = BleHelper.getInstance(task.getContext());
        BlockingQueue<ScanResult> results = helper.startScan();
        // No queue means the scan could not start, which gives 3; otherwise 2 stands until a
        // station is judged.
        int code = results == null ? 3 : 2;
        long deadline = System.currentTimeMillis() + task.getConfig().getScanLimit();
        try {
            while (results != null && !ended && System.currentTimeMillis() < deadline) {
                // The 50 ms poll lets the loop notice forceEnd and the deadline even when nothing
                // is advertised.
                ScanResult result = results.poll(50, TimeUnit.MILLISECONDS);
                if (result == null || result.getScanRecord() == null) {
                    continue;
                }
                // Advertisements for which action.start returns null are skipped.
                DetectModel model = action.start(result.getDevice(), result.getScanRecord().getBytes());
                if (model == null) {
                    continue;
                }
                code = judge(model, result.getRssi());
                // 1, 8 and 12 end the scan. Any other judgement, such as 9 for too far, keeps
                // scanning and is what gets returned if the deadline passes first.
                if (code == 1 || code == 8 || code == 12) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            // An interrupted wait ends detection with code 14.
            code = 14;
        } finally {
            helper.stopScan();
        }
        if (callback != null) {
            // Only code 1 counts as success, so the refusals 8 and 12 both go to onFailure.
            if (code == 1) callback.onSuccess();
            else callback.onFailure();
        }
        return detected(code);
    }
}
