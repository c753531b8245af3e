package com.torsano.accesscontrol.strategy;

import android.content.Context;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.strategy.api.AccessHandler;
import com.torsano.accesscontrol.task.TaskHost;
import com.torsano.accesscontrol.task.ScanRecordCache;
import com.torsano.accesscontrol.task.TaskThread;

import java.util.List;

/**
 * Shared base for the access strategies. It holds the config, the task host given to
 * sendScanConfig, and a signal level that each sendScanConfig call resets to 0.
 */
public abstract class AbstractAccessStrategy implements AccessHandler {

    AccessConfig model;

    private TaskHost session;

    private int signalLevel = 0;

    public AbstractAccessStrategy(AccessConfig model) {
        this.model = model;
    }

    public void sendScanConfig(TaskHost session) {
        this.session = session;
        this.signalLevel = 0;
    }

    /**
     * Scan type 2 reads the BLE sensitivity. Every other scan type falls through to the general
     * sensitivity setting.
     */
    public int sendSensitivity(int currSignalLever) {
        if (model.getScanType() == 2) {
            // broadcast scanning uses its own sensitivity setting
            return model.getBleSensitivity(currSignalLever);
        } else {
            if (model.getConfigType() == 1 && (model.getDeviceType() == 1 || model.getDeviceType() == 6)) {
                return -80;
            }
            return model.getSensitivity(currSignalLever);
        }
    }

    public AccessConfig sendDireExecute() {
        return model;
    }

    public void onEvent(TaskThread thread, int status) {

    }

    /**
     * Returns the host last passed to sendScanConfig, or null before the first call.
     */
    public TaskHost stopScanDoor() {
        return session;
    }

    /**
     * Returns the signal level, which is 0 after sendScanConfig until setSignalLevel changes it.
     */
    public int closeScanDoor() {
        return signalLevel;
    }

    public void setSignalLevel(int level) {
        signalLevel = level;
    }

    // The names the task threads call the strategy by.
    public void attach(TaskHost session) {
        sendScanConfig(session);
    }

    public void onAction(TaskThread thread, int action) {
        onEvent(thread, action);
    }

    /** Each action of a run sets its own bit, so the level tells how far the run got. */
    public void setFlag(int flag) {
        setSignalLevel(signalLevel | flag);
    }

    public void showNotice(Context context, AccessManager.NoticeType type) {
        onNotice(context, type);
    }

    public void uploadRecords(Context context, int taskId, ScanRecordCache cache, List<Long> times, long startTime) {
        onUpload(context, taskId, cache, times, startTime);
    }

}
