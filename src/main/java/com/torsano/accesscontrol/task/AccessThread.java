/*
 * Carries out one access sequence as numbered actions handed to handleTask. Each action is first
 * reported to the strategy and then turned into strategy flags and a scan, open or close action
 * built by ActionFactory. Action 0 either opens straight from a still-valid scan cache or runs a
 * paced scan. Only one guard action is held at a time: a request of the same kind reuses it, and a
 * different kind releases it first. The static lastActionTime and AccessManager's scan flags are
 * shared with other threads; they pace new scans and stop the ScanThread.
 */
package com.torsano.accesscontrol.task;

import android.content.Context;
import android.os.SystemClock;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.ble.ResultNotifier;
import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.strategy.AbstractAccessStrategy;

/**
 * Runs one access sequence on actions 0 (scan), 1 (open), 4 (close) and 2, 5, 6, 7, 9 (finish or
 * stop), setting the strategy flags for each.
 */
public class AccessThread extends TaskThread {
    private AccessConfig device;
    /**
     * Recorded before the strategy hears the event; onFinish reads it to decide whether to stamp
     * lastActionTime.
     */
    private int lastAction = -1;
    /**
     * Counts scans executed by this thread; above 0 it adds a pause before each scan and marks the
     * scan as a repeat for the factory.
     */
    private int actionCount = 0;
    /**
     * Static, so the one-second gap between a finish and the next scan holds across separate
     * AccessThread instances.
     */
    private static long lastActionTime;
    private ScanThread scanTask;

    public AccessThread(Context context, AccessConfig config, ScanRecordCache cache, ScanThread task) {
        super(context, config, cache);
        device = config;
        scanTask = task;
    }

    @Override
    public void setStrategy(AbstractAccessStrategy strategy) {
        super.setStrategy(strategy);
        strategy.attach(this);
    }

    @Override
    public void handleError(Throwable e) {
        // Pending actions are dropped before run() starts over, so none from the failed round are
        // replayed.
        queue.clear();
        run();
    }

    @Override
    protected void handleTask(int action, Object obj) {
        log("handleDefaultAction " + action);
        lastAction = action;
        getStrategy().onEvent(this, action);
        switch (action) {
            case 0:
                getStrategy().setFlag(1);
                if (isModeSupported() && !getCache().isExpired()) {
                    // The cache itself becomes the open action's input; the nested call sets
                    // lastAction to 1 and reports event 1 to the strategy.
                    handleTask(1, getCache());
                    AccessManager.scanActive = false;
                } else {
                    ScanAction scanAction = getScanTask(obj);
                    recordTimestamp();
                    AccessManager.accessScanActive = true;
                    // Starts at 0, so the first scan does not sleep. Within 1 s of an earlier
                    // finish it sleeps for the rest of that second: a finish 300 ms ago gives a
                    // 700 ms sleep.
                    long waitTime = System.currentTimeMillis() - lastActionTime;
                    if (waitTime > 0 && waitTime < 1000) {
                        log("waitTime " + waitTime);
                        SystemClock.sleep(1000 - waitTime);
                    }
                    // Example: a second scan on platform 2 that starts 400 ms after a finish
                    // sleeps 600 ms for the gap, then 300 ms more.
                    if (actionCount > 0) {
                        if (device.getPlatform() == 2) {
                            SystemClock.sleep(300);
                        } else {
                            SystemClock.sleep(200);
                        }
                    }
                    scanAction.execute();
                    actionCount++;
                }
                break;
            case 1:
                getStrategy().setFlag(4);
                getStrategy().setFlag(8);
                OpenAction openAction = getOpenTask(obj);
                recordTimestamp();
                // Clears AccessManager.accessScanActive, which ScanThread.shouldContinue reads
                // in unsupported mode, then sends scanTask action 0 so its loop winds down.
                if (!isModeSupported()) {
                    AccessManager.accessScanActive = false;
                    scanTask.handleTask(0, null);
                }
                SystemClock.sleep(40);
                openAction.execute();
                break;
            case 2:
                getStrategy().setFlag(2);
                if (isModeSupported()) {
                    finishAction();
                } else {
                    // Outside supported mode the shared scan flag is cleared as well, so
                    // ScanThread stops at its next check.
                    AccessManager.accessScanActive = false;
                    finishAction();
                }
                break;
            case 4:
                getStrategy().setFlag(32);
                getStrategy().setFlag(64);
                CloseAction closeAction = getCloseTask(obj);
                recordTimestamp();
                closeAction.execute();
                break;
            case 5:
                getStrategy().setFlag(16);
                // Only in supported mode is a null message sent to listeners before finishing.
                if (isModeSupported()) ResultNotifier.sendMessage(getContext(), null);
                finishAction();
                break;
            case 7:
                getStrategy().setFlag(128);
                if (isModeSupported()) ResultNotifier.sendMessage(getContext(), null);
                finishAction();
                break;
            case 6:
                getStrategy().setFlag(256);
                if (isModeSupported()) ResultNotifier.sendResults(getContext(), null);
                stopTask();
                break;
            case 9:
                // Stops without setting any flag; action values not listed here only record
                // lastAction and reach the strategy.
                stopTask();
                break;
        }
    }

    private void finishAction() {
        stopTask();
    }

    private ScanAction getScanTask(Object obj) {
        // Reuses the held guard if it is already a scan, so repeated action 0 runs the same
        // ScanAction object; otherwise the old guard is released before a new one is attached and
        // stored.
        TaskGuard crrGuard = getGuard();
        if (crrGuard != null && crrGuard instanceof ScanAction) return (ScanAction) crrGuard;
        releaseGuard();
        TaskGuard crrTask = ActionFactory.createAccessScanAction(device, obj, actionCount > 0, this);
        crrTask.attach(this);
        setGuard(crrTask);
        return (ScanAction) crrTask;
    }

    private CloseAction getCloseTask(Object obj) {
        TaskGuard crrGuard = getGuard();
        if (crrGuard != null && crrGuard instanceof CloseAction) return (CloseAction) crrGuard;
        releaseGuard();
        TaskGuard crrTask = ActionFactory.createCloseAction(device, obj, this);
        crrTask.attach(this);
        setGuard(crrTask);
        return (CloseAction) crrTask;
    }

    private OpenAction getOpenTask(Object obj) {
        TaskGuard crrGuard = getGuard();
        if (crrGuard != null && crrGuard instanceof OpenAction) return (OpenAction) crrGuard;
        releaseGuard();
        // The last argument is true once more than one scan has run in this thread.
        TaskGuard crrTask = ActionFactory.createOpenAction(device, obj, this, actionCount > 1);
        crrTask.attach(this);
        setGuard(crrTask);
        return (OpenAction) crrTask;
    }

    public void setStatus(int status) {
        if (device != null) {
            device.setStatus(status);
        }
    }

    public int getOpenMode() {
        // Without a config, mode 1 is assumed.
        return device != null? device.getOpenMode() : 1;
    }

    @Override
    public void showNotice(AccessManager.NoticeType type) {
        // In open mode 4 only vibration notices get through.
        if (getOpenMode() == 4 && type != AccessManager.NoticeType.VIBRATE) return;
        super.showNotice(type);
    }

    public void resetDevice() {
        // Clears the cached last target so a later lookup cannot reuse it.
        getCache().setLastAddress(null);
        getCache().setLastDevice(null);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        SystemClock.sleep(30);
        getStrategy().onEvent(this, 9);
        if (getConfig().getDeviceType() == 3) {
            showNotice(AccessManager.NoticeType.FORCE_END);
        }
        // A sequence that ended with action 2 leaves lastActionTime untouched, so it does not
        // delay the next scan.
        if (getLastAction() != 2) {
            lastActionTime = System.currentTimeMillis();
        }
    }

    public int getLastAction() {
        return lastAction;
    }

    @Override
    protected long getTimeout() {
        // Five minutes, 300000 ms.
        return 5 * 60 * 1000;
    }
}
