package com.torsano.accesscontrol.strategy;

import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.strategy.api.AccessHandler;
import com.torsano.accesscontrol.task.TaskHost;
import com.torsano.accesscontrol.task.TaskThread;

/**
 * Shared base for the access strategies. It holds the config, the task host given to
 * attach, and a signal level that each attach call resets to 0.
 */
public abstract class AbstractAccessStrategy implements AccessHandler {

    AccessConfig model;

    private TaskHost session;

    private int signalLevel = 0;

    public AbstractAccessStrategy(AccessConfig model) {
        this.model = model;
    }

    public void attach(TaskHost session) {
        this.session = session;
        this.signalLevel = 0;
    }

    /**
     * Scan type 2 reads the BLE sensitivity. Every other scan type falls through to the general
     * sensitivity setting.
     */
    public int getSensitivity(int currSignalLever) {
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

    public AccessConfig getConfig() {
        return model;
    }

    public void onEvent(TaskThread thread, int status) {

    }

    /**
     * Returns the host last passed to attach, or null before the first call.
     */
    public TaskHost getSession() {
        return session;
    }

    /**
     * Returns the signal level, which is 0 after attach until setSignalLevel changes it.
     */
    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int level) {
        signalLevel = level;
    }

    /** Each action of a run sets its own bit, so the level tells how far the run got. */
    public void setFlag(int flag) {
        setSignalLevel(signalLevel | flag);
    }

}
