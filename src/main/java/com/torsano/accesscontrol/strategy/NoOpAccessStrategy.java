/*
 * Never matches a device, treats every device and unit as valid, and ignores notices and uploads.
 * It adds nothing beyond the config, session and signal level state kept by the base class.
 */
package com.torsano.accesscontrol.strategy;

import android.content.Context;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.model.DoorModel;
import com.torsano.accesscontrol.strategy.api.AccessResult;
import com.torsano.accesscontrol.task.ScanRecordCache;
import com.torsano.accesscontrol.task.TaskThread;

import java.util.List;

public class NoOpAccessStrategy extends AbstractAccessStrategy {

    long lastTime = 0;
    private DoorModel config;

    public NoOpAccessStrategy(DoorModel config) {
        super(config);
        this.config = config;
    }


    /**
     * Defers to the base class, whose onEvent is empty.
     */
    @Override
    public void onEvent(TaskThread thread, int status) {
        super.onEvent(thread, status);
    }

    /**
     * Returns null whatever the params, so no device is ever reported as a hit.
     */
    @Override
    public AccessResult match(Object[] params) {
        return null;
    }

    @Override
    public boolean isValid(String devName, int unitId) {
        return true;
    }

    @Override
    public void onNotice(Context context, AccessManager.NoticeType type) {
    }

    @Override
    public void onUpload(Context context, int devType, ScanRecordCache cache, List<Long> unitIds, long startTime) {
    }
}
