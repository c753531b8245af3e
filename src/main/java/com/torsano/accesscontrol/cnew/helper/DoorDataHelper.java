/*
 * Turns a door station's BLE advertisement into a DetectModel and a door task's state into an
 * access record, both through AccessHelper.
 */
package com.torsano.accesscontrol.cnew.helper;

import android.bluetooth.BluetoothDevice;
import android.nfc.FormatException;

import com.torsano.accesscontrol.cnew.core.TaskState;
import com.torsano.accesscontrol.cnew.task.DetectModel;
import com.torsano.accesscontrol.helper.AccessHelper;
import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.accesscontrol.model.TallenoExtraData;
import com.torsano.accesscontrol.strategy.api.AccessResult;

import java.util.List;

/**
 * Reads door stations' advertisements and writes the door task's record.
 */
public class DoorDataHelper {

    /** The station an advertisement with this marker names, with its data as extra data. */
    public static DetectModel parseResult(BluetoothDevice device, byte[] data, byte marker) throws FormatException {
        AccessResult result = AccessHelper.parseAdvertisement(device, data, marker);
        if (result == null) {
            return null;
        }
        // The advertisement's number byte, which AccessResult keeps as its rssi, becomes the
        // station number; the signal starts as -1, unknown.
        DetectModel model = new DetectModel(device, result.getRssi(), -1, result.getUnitId());
        model.setExtraData(new TallenoExtraData(device, result.getRssi(), -1, result.getUnitId(),
                result.getFlag(), result.getExtraByte(), true));
        return model;
    }

    public static AccessInfo buildRecord(AccessConfig config, int status, TaskState state, List<Long> times, long startTime) {
        DetectModel result = state.getResult();
        // With no detected station the record falls back to the config's unit and station -1; the
        // station number goes into the record's rssi field.
        return AccessHelper.createAccessInfo(config, status, result == null ? config.getUnitId() : result.getUnitId(),
                result == null ? -1 : result.getDeviceIndex(), startTime);
    }
}
