/*
 * Parses a device's BLE advertisement for its manufacturer data and builds AccessInfo records of a
 * task's result.
 */
package com.torsano.accesscontrol.helper;

import android.bluetooth.BluetoothDevice;
import android.nfc.FormatException;

import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.accesscontrol.strategy.api.AccessResult;
import com.torsano.accesscontrol.task.ScanRecordCache;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads the devices' advertisements and builds access records.
 * <p>
 * An advertisement is a run of [length, type, data] structures. A device's own data is a
 * manufacturer structure (type 0xFF): [marker, flag, number, extra byte, unit id (ASCII)...], the
 * marker telling the kind of device: 'A' door, 'B' lift, 'C' parking, 'E' letter box.
 */
public class AccessHelper {

    /** The device's data when its advertisement carries the marker, else null. */
    public static AccessResult parseAdvertisement(BluetoothDevice device, byte[] data, byte marker) throws FormatException {
        if (data == null) {
            return null;
        }
        // Each step skips one structure of 1 + length bytes; a zero length byte marks the padding
        // after the last structure and ends the walk.
        for (int i = 0; i < data.length && data[i] != 0; ) {
            int length = data[i] & 0xFF;
            // A structure running past the array is rejected with FormatException instead of being
            // read out of bounds.
            if (i + 1 + length > data.length) {
                throw new FormatException("advertisement structure runs past the end");
            }
            // length counts the type byte and the data, so at least 5 covers the type, marker,
            // flag, number and extra byte; the unit id may be empty.
            if ((data[i + 1] & 0xFF) == 0xFF && length >= 5 && data[i + 2] == marker) {
                // Example: length 8 leaves 8 - 5 = 3 bytes of unit id, starting six bytes after
                // the length byte.
                String unitId = new String(data, i + 6, length - 5, StandardCharsets.US_ASCII);
                AccessResult result = new AccessResult(device, data[i + 4] & 0xFF, -1, unitId);
                result.setFlag(data[i + 3]);
                result.setExtraByte(data[i + 5]);
                return result;
            }
            i += 1 + length;
        }
        return null;
    }

    public static AccessInfo createAccessInfo(AccessConfig config, int status, ScanRecordCache cache, List<Long> times, long startTime) {
        AccessResult event = cache == null ? null : cache.getEvent();
        // Without a cache or an event, the record uses the config's unit and -1.
        return createAccessInfo(config, status, event == null ? config.getUnitId() : event.getUnitId(),
                event == null ? -1 : event.getRssi(), startTime);
    }

    /** The record of one run: its unit and signal, the result and the time it took. */
    public static AccessInfo createAccessInfo(AccessConfig config, int status, String unitId, int rssi, long startTime) {
        AccessInfo info = new AccessInfo();
        info.setUnitId(unitId);
        info.setRssi(rssi);
        info.setStatus(status);
        // Only status 1 counts as success; every other status is stored with result 0.
        info.setResult(status == 1 ? 1 : 0);
        info.setOpenType(config.getAccessType());
        info.setConfigType(config.getConfigType());
        info.setDeviceType(config.getDeviceType());
        info.setTime(startTime);
        // The duration is measured when the record is built, so build it right after the run ends.
        info.setDuration(System.currentTimeMillis() - startTime);
        return info;
    }
}
