/*
 * Repeats Bluetooth scans in a loop driven by outcome actions passed to handleTask. Each pass
 * picks a pause from the outcome, a retry counter and a timeout window, rechecks the shared
 * AccessManager flag, switches Bluetooth on where needed and starts the held ScanAction again. In
 * supported mode without singleShot, results gathered in the ScanRecordCache are pushed to
 * listeners through ResultNotifier and then cleared. AccessThread stops this loop by clearing
 * AccessManager.accessScanActive, which shouldContinue reads when the mode is not supported.
 */
package com.torsano.accesscontrol.task;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.ble.BleManager;
import com.torsano.accesscontrol.ble.ResultNotifier;
import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.strategy.AbstractAccessStrategy;

import java.util.List;

/**
 * Scan loop: each outcome passed to handleTask sets the delay before the next scan, and
 * shouldContinue is checked before and after that delay.
 */
public class ScanThread extends TaskThread {
    private AccessConfig device;
    /**
     * Quick-retry budget: set to 5 on a success and reset to 0 on action 0.
     */
    private int retryCount = 0;
    /**
     * Start of the current timeout window; reset when the window runs out and by resetTimeout.
     */
    private long lastScanTime;
    private boolean singleShot;
    /**
     * Default window of 10 s; a negative value turns the timeout pause off.
     */
    private int timeoutMillis = 10 * 1000;


    public ScanThread(Context context, AccessConfig config, ScanRecordCache cache) {
        super(context, config, cache);
        device = config;
        lastScanTime = System.currentTimeMillis();
        // Mode 1 with the default 10 s window.
        setMode(1);
    }

    public ScanThread(Context context, AccessConfig config, ScanRecordCache cache, int timeout) {
        super(context, config, cache);
        device = config;
        lastScanTime = System.currentTimeMillis();
        timeoutMillis = timeout;
        // Mode 2 with a caller-chosen window.
        setMode(2);
    }

    public ScanThread(Context context, AccessConfig config, ScanRecordCache cache, boolean singleShot) {
        super(context, config, cache);
        device = config;
        lastScanTime = System.currentTimeMillis();
        setMode(2);
        // Single-shot scans skip result reporting and the timeout pause.
        this.singleShot = singleShot;
    }

    public void resetTimeout(int timeout) {
        // Starts a new window from now.
        lastScanTime = System.currentTimeMillis();
        timeoutMillis = timeout;
    }

    /** A scan the UI asked for runs without an access thread, so the strategy reports to the scan. */
    @Override
    public void setStrategy(AbstractAccessStrategy strategy) {
        super.setStrategy(strategy);
        strategy.attach(this);
    }

    int getScanTimeout() {
        return timeoutMillis;
    }

    /** Scans again from the given action. */
    public void rescan(int action) {
        // Queued like any other outcome, so it passes through handleTask's checks.
        postTask(action);
    }

    @Override
    public void handleError(Throwable e) {
        // Drops queued outcomes and starts over through run().
        queue.clear();
        run();
    }

    private void reportScanResult(int flag) {
        if (isModeSupported() && !singleShot) {
            List resultList = getCache().queryResults(this, getMode());
            int resultCount = resultList == null? 0 : resultList.size();
            if (resultCount < 1) {
                // With nothing found, a timeout pass (flag -2) sends a timeout notice and any
                // other flag sends an empty scan message.
                if (flag == -2) ResultNotifier.sendScanTimeout(getContext(), false);
                else ResultNotifier.sendScanMessage(getContext(), null, false);
            } else if (resultCount > 0) {
                ResultNotifier.sendScanResults(getContext(), resultList, false);
                log("scaning successful");
                recordTimestamp();
                // Results are cleared after sending so the next pass reports only new finds.
                getCache().clearResults();
            }
        }
    }

    /**
     * Scanning continues while this returns true. When the mode is supported it reads
     * AccessManager.scanActive, otherwise AccessManager.accessScanActive.
     */
    public boolean shouldContinue() {
        return isModeSupported()? AccessManager.scanActive : AccessManager.accessScanActive;
    }

    @Override
    public void handleTask(final int action, Object obj) {
        boolean opened = false;
        long intervalMillis = 0;
		if (!shouldContinue()) {
            // Queues action 0 and cancels the running scan, so no scan is left active while
            // scanning is switched off.
            postTask(0);
            if (getGuard() != null) {
                Log.i("haha", "endScan");
                getGuard().cancel();
                setGuard(null);
            }
			return;
		}
		switch (action) {
			case 0:
				retryCount = 0;
				opened = false;
                log("scaning startScan");
                break;
			case 1:
				retryCount = 5;
				opened = true;
				reportScanResult(1);
                log("scaning successful");
				break;
            // Reports results and returns early, so this pass neither pauses nor starts a new
            // scan.
            case 170:
                reportScanResult(1);
                log("scaning successful_7_0");
                return;
			case 2:
				opened = false;
                if (device.getPlatform() == 2) intervalMillis = 500;
                else intervalMillis = 200;
                log("scaning failure");
				reportScanResult(-1);
				break;
			case 3:
				opened = false;
				reportScanResult(-2);
                log("scaning overtime");
				break;
		}

        // Example: a success sets 5 and this block drops it to 4 with a 100 ms pause on platform
        // 1; the next four failures or timeouts also get the quick pause instead of 500 or 200 ms,
        // then normal pauses resume.
        if (retryCount > 0) {
            // If retry
            log("scaning quickRetry");
            retryCount--;
            if (device.getPlatform() == 1) intervalMillis = 100;
            else intervalMillis = 0;
        }

        if (isModeSupported() && !singleShot) {
            long crrDuration = System.currentTimeMillis() - lastScanTime;
            // Example: with a 10000 ms window and 10500 ms elapsed, this pass waits 1 s whatever
            // the outcome chose, and a new window begins.
            if (crrDuration > timeoutMillis && timeoutMillis >= 0) {
                intervalMillis = 1000;
                lastScanTime = System.currentTimeMillis();
            }
        }

        if (intervalMillis > 0) SystemClock.sleep(intervalMillis);
        // Checked again because the flag may have been cleared during the sleep.
        if (!shouldContinue()) {
            postTask(0);
            if (getGuard() != null) {
                Log.i("haha", "endScan");
                getGuard().cancel();
                setGuard(null);
            }
            return;
        }
        // A Bluetooth failure only shows a notice; the scan below still starts.
        ensureDeviceOpen();
        // Start the next scan
        getScanAction(opened).execute();
    }

    private ScanAction getScanAction(boolean forOpen) {
        // Reuses the held ScanAction across passes; any other guard is released and a new scan
        // action is created with no input.
        TaskGuard crrGuard = getGuard();
        if (crrGuard != null && crrGuard instanceof ScanAction) return (ScanAction) crrGuard;
        releaseGuard();
        crrGuard = ActionFactory.createScanAction(device, null, this);
        crrGuard.attach(this);
        setGuard(crrGuard);
        return (ScanAction) crrGuard;
    }

    @Override
    public void log(String message) {
        super.log(message);
    }

    public boolean ensureBluetoothOn() {
        BluetoothAdapter crrAdapter = BleManager.getInstance(getContext()).getAdapter();
        boolean bluetoothOpen = crrAdapter.isEnabled();
        log("executeScan ");
        // Open mode 4 never tries to switch Bluetooth on.
        if (!bluetoothOpen && getConfig().getOpenMode() != 4) {
            if (crrAdapter.enable()){
                // Waits 2 s for the adapter to come up, then reports its actual state.
                SystemClock.sleep(2000);
            } else {
                Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                // NEW_TASK lets the request start from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                return false;
            }
        }
        return crrAdapter.isEnabled();
    }

    private void ensureDeviceOpen() {
        // Only supported mode checks Bluetooth here.
        if (!isModeSupported()) return;
        if (!ensureBluetoothOn()) showNotice(AccessManager.NoticeType.NO_OPEN_DEVICE);
    }
}
