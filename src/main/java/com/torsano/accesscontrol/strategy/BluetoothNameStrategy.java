/*
 * Matches scanned lock devices and turns a hit into an AccessResult. The input is either a plain
 * name (scan type 1) or a Bluetooth device plus its manufacturer data (scan type 2), and the
 * result may carry a unit number and name body taken from the device name. isValid then checks
 * that result against the config's device id, the hex access bitmap and the per-unit expiry times.
 * onNotice, onUpload and onEvent forward notices, upload records and progress broadcasts through
 * the AccessManager singleton, reading mode and the cached event from the attached TaskHost; with
 * no host attached, mode falls back to 1.
 */
package com.torsano.accesscontrol.strategy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.nfc.FormatException;
import android.text.TextUtils;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.helper.AccessHelper;
import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.accesscontrol.model.AccessPolicy;
import com.torsano.accesscontrol.model.LockConfig;
import com.torsano.accesscontrol.strategy.api.AccessResult;
import com.torsano.accesscontrol.task.ScanRecordCache;
import com.torsano.accesscontrol.task.TaskHost;
import com.torsano.accesscontrol.task.TaskThread;
import com.torsano.lib.helper.HexUtil;

import java.util.HashMap;
import java.util.List;

public class BluetoothNameStrategy extends AbstractAccessStrategy {

    /**
     * Set by the first distance notice and never cleared, so each instance shows at most one of
     * them.
     */
    private boolean noticeSent = false;

    /**
     * The same object passed to the base constructor, kept with its LockConfig type so
     * lock-specific getters need no cast.
     */
    private LockConfig config;

    public BluetoothNameStrategy(LockConfig config) {
        super(config);
        this.config = config;
    }

    /**
     * obj[0] is a name string for scan type 1, or a BluetoothDevice for scan type 2, where obj[1]
     * must hold the manufacturer bytes. Any other scan type leaves both names null and goes
     * straight to the match mode checks.
     */
    @Override
    public AccessResult match(Object... obj) {
        int unitId = -1;

        Object dev = obj[0];
        int lockType = config.getScanType();
        int devType = getConfig().getDeviceType();
        String targetName = null;
        String devName = null;
        switch (lockType) {
            case 1:
                targetName = config.getNamePrefix();
                devName = (String) dev;
                break;
            case 2:
                byte[] manuData = (byte[]) obj[1];
                BluetoothDevice device = (BluetoothDevice) dev;

                targetName = config.getBlePrefix();
                // A missing BLE prefix falls back to a default that depends on whether the device
                // type is 6.
                if (TextUtils.isEmpty(targetName)) {
                    if (devType == 6) {
                        targetName = "TallenoMB";
                    } else {
                        targetName = "TallenoACS";
                    }
                }
                devName = device.getName();

                try {
                    // A parseable advertisement wins over name matching and is returned at once,
                    // flagged as having extra data. A FormatException ends the match with null,
                    // and a null result falls through to name matching.
                    AccessResult result = AccessHelper.parseAdvertisement(device, manuData, (byte) 65);
                    if (result != null) {
                        result.setHasExtra(true);
                        return result;
                    }
                } catch (FormatException e) {
                    e.printStackTrace();
                    return null;
                }
                break;
        }

        // Mode 1 needs the whole device name to equal the configured name prefix, even for scan
        // type 2, and reports the configured device id instead of a unit.
        if (config.getMatchMode() == 1) {
            if (!TextUtils.isEmpty(config.getNamePrefix())
                    && config.getNamePrefix().equals(devName)) {
                return new AccessResult(dev, -1, -1, config.getDeviceId());
            }

        } else if (config.getMatchMode() == 2){

            // A type 1 scan with no name cannot match. For other types a null name becomes empty,
            // and an empty name only starts with an empty prefix.
            if (devName == null && lockType == 1) {
                return null;
            }

            devName = devName == null ? "" : devName;
            targetName = targetName == null ? "" : targetName;

            int nameLen = devName.length();
            int prefixLen = targetName.length();

            String nameSuffix = null;
            String nameBody = null;

            if (devName.startsWith(targetName)) {

                // the last three characters may carry the unit number
                if (devName.length() > 3) {
                    // Example: "TallenoACSgate012" with prefix "TallenoACS" gives suffix "012", so
                    // unitId is 12 and nameBody is "gate".
                    nameSuffix = devName.substring(nameLen - 3, nameLen);
                }

                // A suffix with any non-digit gives unitId -1 and stays part of the body.
                unitId =
                        (nameSuffix != null && TextUtils.isDigitsOnly(nameSuffix))
                                ? Integer.parseInt(nameSuffix)
                                : -1;

                int suffixLen = (nameSuffix != null && TextUtils.isDigitsOnly(nameSuffix))
                        ? nameSuffix.length()
                        : 0;

                // The body is what lies between the prefix and the digit suffix, and stays null
                // when nothing is left: a name that is just the prefix plus "012" gives unit 12
                // and a null body.
                if (prefixLen + suffixLen < nameLen) {
                    nameBody = devName.substring(prefixLen, nameLen - suffixLen);
                }

                // Here the last argument is the name body, where mode 1 passes the configured
                // device id.
                return new AccessResult(dev, unitId, -1, nameBody);
            } else if (lockType == 2
                    && devName.equals("TallenoBLE")) {
                return new AccessResult(dev, -1, -1, null);
            }
        }
        return null;

    }

    /**
     * A non-null devName must equal the config's device id. For unitId 0 or above only its low 8
     * bits are used: unit n reads bitmap byte (n-1)/8 and bit (n-1)%8 counted from the top, so
     * unit 10 reads the second hex pair and tests mask 0x40. The bitmap is skipped in silent mode,
     * with mode 1 assumed when no host is attached.
     */
    @Override
    public boolean isValid(String devName, int unitId) {

        if (devName != null && !model.getDeviceId().equals(devName)) {
            return false;
        }

        if (unitId >= 0) {
            String accessBitmap = config.getAccessBitmap();
            int partNO = ((unitId & 0xFF) - 1) / 8;
            int bitNO = ((unitId & 0xFF) - 1) % 8;

            // access permission bitmap, one bit per unit
            if (!AccessPolicy.isSilentMode(getSession() == null ? 1 : getSession().getMode())
                    && (HexUtil.hexToBytes(accessBitmap.substring(partNO * 2, (partNO + 1) * 2))[0] & 0x80 >> bitNO) <= 0) {
                return false;
            }
            // Without an expiry map, every unit that passed the bitmap is valid. A unit missing
            // from the map never expires; otherwise it fails once its time is in the past.
            HashMap<Integer, Long> expiryTimes = config.getExpiryTimes();
            if (expiryTimes == null) {
                return true;
            }
            Long value = expiryTimes.get(unitId);
            if (value != null && value < System.currentTimeMillis()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every notice except the two distance notices is shown each time it arrives, and a BLE error
     * also restarts the process after it is shown. The host's cached event, if any, goes along
     * with the notification.
     */
    @Override
    public void onNotice(Context context, AccessManager.NoticeType type) {
        TaskHost host = getSession();
        AccessResult result = null;
        if (host != null && getSession().getCache() != null) {
            result = getSession().getCache().getEvent();
        }
        int mode = getSession() == null ? 1 : getSession().getMode();

        if (type != AccessManager.NoticeType.PLEASE_RETRY_AFTER_NEAR_THE_DOOR
                && type != AccessManager.NoticeType.BE_TOO_FAR_AWAY) {
            if (type == AccessManager.NoticeType.BLE_ERROR) {
                AccessManager.getInstance(context).showNotification(type, result, mode, getConfig().getDeviceType());
                AccessManager.getInstance(context).restartProcess();
            } else {
                AccessManager.getInstance(context).showNotification(type, result, mode, getConfig().getDeviceType());
            }
        } else if (!noticeSent) {
            // distance notices are shown only once
            noticeSent = true;
            AccessManager.getInstance(context).showNotification(type, result, mode, getConfig().getDeviceType());
        }
    }

    /**
     * Builds the record from this config, the run's cache and its unit ids. devType only goes into
     * building the record; the upload is keyed by the config's device type.
     */
    @Override
    public void onUpload(Context context, int devType, ScanRecordCache cache, List<Long> unitIds, long startTime) {

        AccessInfo info = AccessHelper.createAccessInfo(model, devType, cache, unitIds, startTime);
        AccessManager.getInstance(context).uploadDoorRecord(getConfig().getDeviceType(), info);
    }

    /**
     * Broadcasts each progress status unless the attached host is in silent mode. The info takes
     * rssi and unit id from the thread's cached event, uses rssi -1 when there is none, and falls
     * back to the config's device id when no unit id was set.
     */
    @Override
    public void onEvent(TaskThread thread, int status) {
        super.onEvent(thread, status);
        Context context;
        if (getSession() != null && AccessPolicy.isSilentMode(getSession().getMode())) {
            return;
        }
        context = thread.getContext();

        Intent intent = new Intent("com.torsano.accesscontrol.action.PROGRESS_CHANGED");
        AccessInfo info = new AccessInfo();
        info.setStatus(status);
        info.setDeviceType(getConfig().getDeviceType());
        info.setConfigType(getConfig().getConfigType());
        AccessResult result = thread.getCache().getEvent();
        if (result != null) {
            info.setRssi(result.getRssi());
            info.setUnitId(result.getUnitId());
        } else {
            info.setRssi(-1);
        }
        if (TextUtils.isEmpty(info.getUnitId())) {
            info.setUnitId(model.getDeviceId());
        }

        intent.putExtra("init_config", info);
        // Setting the package limits delivery of the broadcast to receivers in this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

    }
}
