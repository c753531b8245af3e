/*
 * Builds the actions the task threads run and maps an action's outcome to a notice. The four
 * outcome constants index the per-type notice arrays, and command turns a config into the first
 * byte OpenAction sends.
 */
package com.torsano.accesscontrol.task;

import com.torsano.accesscontrol.AccessManager.NoticeType;
import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.model.DoorModel;

/**
 * Makes the actions of the task threads, and names the notice of an action's outcome for each
 * kind of device (config type).
 */
public class ActionFactory {
    static final int OPENED = 0;
    static final int FAILED = 1;
    static final int TIMEOUT = 2;
    static final int REFUSED = 3;

    /**
     * The access thread's scan waits for the scan thread's result instead of scanning itself.
     */
    public static TaskGuard createAccessScanAction(AccessConfig config, Object data, boolean rescan, TaskHost host) {
        return new ScanAction(config, data, true);
    }

    /**
     * The scan thread's action does the BLE scanning.
     */
    public static TaskGuard createScanAction(AccessConfig config, Object data, TaskHost host) {
        return new ScanAction(config, data, false);
    }

    public static TaskGuard createOpenAction(AccessConfig config, Object data, TaskHost host, boolean retry) {
        return new OpenAction(config, data);
    }

    public static TaskGuard createCloseAction(AccessConfig config, Object data, TaskHost host) {
        return new CloseAction(config, data);
    }

    /** The device command: the config type, for a park lock 8 (raise) or 9 (drop, found by advertisement). */
    static int command(AccessConfig config) {
        // Example: a DoorModel of type 4 with step 1 gives 9, and with any other step 8; a type-4
        // config that is not a DoorModel returns 4.
        if (config instanceof DoorModel && config.getConfigType() == 4) {
            return ((DoorModel) config).step == 1 ? 9 : 8;
        }
        return config.getConfigType();
    }

    static NoticeType notice(AccessConfig config, int outcome) {
        // The outcome must be 0 to 3, or the array lookup throws; a null entry means no notice, so
        // callers check for null.
        switch (config.getConfigType()) {
            case 1:
                return new NoticeType[]{NoticeType.VIBRATE, NoticeType.OPERATE_OVERTIME,
                        NoticeType.PLEASE_RETRY_AFTER_NEAR_THE_DOOR, NoticeType.UNAUTHORIZED}[outcome];
            case 2:
                // Parking has one failure notice for every outcome except OPENED.
                return outcome == OPENED ? NoticeType.VIBRATE : NoticeType.UPLOAD_PLATE_FAILED;
            case 3:
                return new NoticeType[]{NoticeType.OPEN_ELEVATOR_SUCCESS, NoticeType.OPEN_ELEVATOR_FAILED,
                        NoticeType.OPEN_ELEVATOR_TIMEOUT, null}[outcome];
            case 4:
                return new NoticeType[]{NoticeType.DO_PARKLOCK_SCAN_SUUCESS, NoticeType.OPERATE_OVERTIME,
                        NoticeType.NO_OPEN_DEVICE, null}[outcome];
            case 6:
                return new NoticeType[]{NoticeType.OPEN_DOOR_SUCCESS, NoticeType.OPEN_DOOR_START_FAILED,
                        NoticeType.OPEN_DOOR_TIMEOUT, NoticeType.NOT_AUTHOR}[outcome];
            default:
                return null;
        }
    }
}
