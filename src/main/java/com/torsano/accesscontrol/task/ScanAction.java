/*
 * Serves both threads, chosen by waitForScan. The scan side fills the shared cache through
 * onDevice, and the waiting side polls that cache for an event. lastFound lives as long as the
 * action, so repeated windows measure how long nothing has been found.
 */
package com.torsano.accesscontrol.task;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.cnew.helper.BleHelper;
import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.strategy.AbstractAccessStrategy;
import com.torsano.accesscontrol.strategy.api.AccessResult;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A scan. On a scan thread it scans BLE for one window, lets the strategy match each device and
 * keeps the valid, near ones in the shared cache, then posts 1 (found), 2 (nothing) or 3 (nothing
 * for longer than the thread's timeout). On an access thread it waits for the scan thread to find
 * a device and posts 1 (open) or, after the scan time, notices the timeout and posts 2.
 */
public class ScanAction extends TaskGuard {
    static final long WINDOW = 1000;

    private final boolean waitForScan;
    /**
     * Set when the action is built, so overtime counts from then until the first find.
     */
    private long lastFound = System.currentTimeMillis();

    ScanAction(AccessConfig config, Object data, boolean waitForScan) {
        super(config, data);
        this.waitForScan = waitForScan;
    }

    @Override
    public void execute() {
        if (waitForScan) {
            // Polls every 50 ms until the cache holds an event or the scan limit passes; if pause
            // returns false, the action returns without posting.
            long deadline = System.currentTimeMillis() + config.getScanLimit();
            while (host.getCache().getEvent() == null) {
                if (System.currentTimeMillis() > deadline) {
                    host.showNotice(ActionFactory.notice(config, ActionFactory.TIMEOUT));
                    host.postTask(2);
                    return;
                }
                if (!pause(50)) {
                    return;
                }
            }
            host.postTask(1);
            return;
        }
        BleHelper helper = BleHelper.getInstance(host.getContext());
        BlockingQueue<ScanResult> results = helper.startScan();
        boolean found = false;
        long end = System.currentTimeMillis() + WINDOW;
        try {
            // Outside mode 2 the loop stops at the first valid device; in mode 2 it keeps
            // collecting for the whole window, so the UI sees every device.
            while (results != null && !cancelled && System.currentTimeMillis() < end && !(found && host.getMode() != 2)) {
                ScanResult result = results.poll(50, TimeUnit.MILLISECONDS);
                if (result != null && result.getScanRecord() != null) {
                    found |= onDevice(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi());
                }
            }
        } catch (InterruptedException e) {
            // An interrupt returns without posting; the finally block still stops the scan.
            return;
        } finally {
            helper.stopScan();
        }
        if (found) {
            lastFound = System.currentTimeMillis();
        }
        // Only a ScanThread has a timeout; anywhere else -1 turns overtime off. Example: timeout
        // 5000, last find 6000 ms ago and nothing found now, so it posts 3.
        int timeout = host instanceof ScanThread ? ((ScanThread) host).getScanTimeout() : -1;
        boolean overtime = timeout >= 0 && System.currentTimeMillis() - lastFound > timeout;
        host.postTask(found ? 1 : overtime ? 3 : 2);
    }

    private boolean onDevice(BluetoothDevice device, byte[] record, int rssi) {
        AbstractAccessStrategy strategy = host.getStrategy();
        String name = device.getName();
        // Name matching needs a name, so unnamed devices are skipped when the scan type is 1.
        if (config.getScanType() == 1 && name == null) {
            return false;
        }
        AccessResult result = config.getScanType() == 1 ? strategy.match(name) : strategy.match(device, record);
        host.getCache().addLog(name, rssi, result);
        if (result == null) {
            return false;
        }
        // Validity uses the match's unit and RSSI, while the check below uses the scan's RSSI.
        if (!strategy.isValid(result.getUnitId(), result.getRssi())) {
            AccessManager.NoticeType notice = ActionFactory.notice(config, ActionFactory.REFUSED);
            if (notice != null) {
                host.showNotice(notice);
            }
            return false;
        }
        // RSSI is negative: with sensitivity -80, a device at -85 is ignored, and no notice is
        // shown.
        if (rssi < strategy.getSensitivity(strategy.getSignalLevel())) {
            return false;
        }
        // The event is written after the device, because the waiting access action polls for the
        // event and then reads the device.
        host.getCache().addResult(device, record, rssi, result, host.getMode());
        host.getCache().setLastDevice(device);
        host.getCache().setEvent(result);
        host.getCache().markUpdated();
        return true;
    }
}
