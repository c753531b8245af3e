/*
 * Decides from the detected station's unit whether it may be opened, comparing the station's
 * signal with that unit's BLE or Wi-Fi threshold.
 */
package com.torsano.accesscontrol.cnew.helper;

import com.torsano.accesscontrol.cnew.model.UnitServer;
import com.torsano.accesscontrol.cnew.task.DetectModel;
import com.torsano.accesscontrol.model.AccessConfig;

/**
 * Whether a detected station may be opened now.
 */
public class OpenRuleHelper {

    /** 1 when the station is seen at least as strong as its unit asks (BLE or Wi-Fi), else 9. */
    public static int getOpenStatus(AccessConfig config, DetectModel result) {
        UnitServer unit = config.getUnit(result.getUnitId());
        if (unit == null) {
            // A station of none of the user's units gives 12; a null unit id matches the first
            // unit.
            return 12;
        }
        int limit = config.getAccessType() == 2 ? unit.getBluetoothRssi() : unit.getWifiRssi();
        // Example: with a limit of -78, a station seen at -70 gives 1 and one seen at -80 gives 9.
        return result.getDistance() >= limit ? 1 : 9;
    }

    /** The station belongs to one of the user's units. */
    public static boolean hasPermission(AccessConfig config, DetectModel result) {
        return config.getUnit(result.getUnitId()) != null;
    }
}
