/*
 * Matches devices by name or by advertisement, with optional filters on the target name and target
 * number in the DeviceConfig; isValid accepts every match. onNotice picks a prompt string for each
 * listed notice based on the signal level reached and shows the notification through
 * AccessManager. It also shows the prompt as a short toast on the main thread. Uploads wrap the
 * built record together with the config, and onEvent sends no progress broadcast.
 */
package com.torsano.accesscontrol.strategy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.nfc.FormatException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.R;
import com.torsano.accesscontrol.helper.AccessHelper;
import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.accesscontrol.model.AccessRecordWrapper;
import com.torsano.accesscontrol.model.DeviceConfig;
import com.torsano.accesscontrol.strategy.api.AccessResult;
import com.torsano.accesscontrol.task.ScanRecordCache;
import com.torsano.accesscontrol.task.TaskThread;

import java.util.List;

public class NoticeAccessStrategy extends AbstractAccessStrategy {

    private boolean noticeSent = false;

    private DeviceConfig config;

    /**
     * Created on the main looper the first time a prompt is shown, then reused.
     */
    private Handler handler;

    public NoticeAccessStrategy(DeviceConfig config) {
        super(config);
        this.config = config;
    }

    @Override
    public AccessResult match(Object... obj) {
        int unitId = -1;

        Object dev = obj[0];
        int lockType = config.getScanType();
        getConfig().getDeviceType();
        String targetName = null;
        String devName = null;
        // Type 1 takes obj[0] as a name. Type 2 takes a BluetoothDevice with manufacturer bytes in
        // obj[1] and always returns from its own case.
        switch (lockType) {
            case 1:
                targetName = config.getNamePrefix();
                // An empty name prefix defaults to "TallenoMB".
                targetName = TextUtils.isEmpty(targetName) ? "TallenoMB" : targetName;
                devName = (String) dev;
                break;
            case 2:
                byte[] manuData = (byte[]) obj[1];
                BluetoothDevice device = (BluetoothDevice) dev;

                targetName = config.getBlePrefix();
                if (TextUtils.isEmpty(targetName)) {
                    targetName = "TallenoMB";
                }
                devName = device.getName();
                try {
                    // A missing name, or one without the prefix, is rejected before the
                    // advertisement is parsed.
                    if (devName == null || !devName.startsWith(targetName)) {
                        return null;
                    }
                    // Type 2 always returns from this case. Its advertisement must parse, its unit
                    // id must equal the target name, and its rssi must equal the target number
                    // read as decimal; an empty target number accepts any.
                    AccessResult result = AccessHelper.parseAdvertisement(device, manuData, (byte) 69);
                    boolean isValid = result != null
                            && result.getUnitId().equals(config.getTargetName())
                            && (TextUtils.isEmpty(config.getTargetNumber())
                            || result.getRssi() == Integer.parseInt(config.getTargetNumber(), 10));

                    if (isValid) {
                        result.setHasExtra(true);
                        return result;
                    }
                    return null;
                } catch (FormatException e) {
                    e.printStackTrace();
                }
                return null;
        }

        // Scan type 2 never gets here. Mode 1 needs the name to equal the configured prefix
        // exactly and reports the configured device id.
        if (config.getMatchMode() == 1) {
            if (!TextUtils.isEmpty(config.getNamePrefix())
                    && devName.equals(config.getNamePrefix())) {
                return new AccessResult(dev, -1, -1, config.getDeviceId());
            }

        } else if (config.getMatchMode() == 2){

            // A missing type 1 name never matches. Other types get an empty name, which only an
            // empty prefix accepts.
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
                    nameSuffix = devName.substring(nameLen - 3, nameLen);
                }

                unitId =
                        (nameSuffix != null && TextUtils.isDigitsOnly(nameSuffix))
                                ? Integer.parseInt(nameSuffix)
                                : -1;

                int suffixLen = (nameSuffix != null && TextUtils.isDigitsOnly(nameSuffix))
                        ? nameSuffix.length()
                        : 0;

                if (prefixLen + suffixLen < nameLen) {
                    nameBody = devName.substring(prefixLen, nameLen - suffixLen);
                }

                // A non-empty target number must equal the parsed unit read as decimal. Target
                // number "7" accepts a name ending in "007" but rejects one ending in "012" or one
                // with no digit suffix. A non-empty target name must then equal the name body
                // exactly.
                boolean checkUnit = !TextUtils.isEmpty(config.getTargetNumber())
                        && Integer.parseInt(config.getTargetNumber(), 10) != unitId;
                if (checkUnit) {
                    return null;
                }
                boolean checkProd = !TextUtils.isEmpty(config.getTargetName())
                        && !config.getTargetName().equals(nameBody);
                if (checkProd) {
                    return null;
                }

                return new AccessResult(dev, unitId, -1, nameBody);
            }
        }
        return null;

    }

    @Override
    public boolean isValid(String devName, int unitId) {
        return true;
    }

    /**
     * Timeout-style notices choose their prompt from the signal level, and the success prompt is
     * set only at level 64 or more. Connection-progress notices keep their prompt, and any notice
     * not listed returns at once without showing anything. setResId changes the enum constant
     * itself, so a success below 64 shows whatever resource id the constant already held.
     */
    @Override
    public void onNotice(Context context, AccessManager.NoticeType type) {
        AccessResult result = getSession() == null || getSession().getCache() == null ? null : getSession().getCache().getEvent();
        int mode = getSession() == null ? 1 : getSession().getMode();
        switch (type) {
            case OPEN_DOOR_START_FAILED:
            case OPEN_DOOR_TIMEOUT:
            case OPERATE_OVERTIME:
                // With levels built by setFlag, a level below 8 means no bit of value 8 or higher
                // has been set yet.
                if (getSignalLevel() < 8) {
                    type.setResId(R.string.notice_too_far_letter_box);
                } else{
                    if (getSignalLevel() < 64) {
                        type.setResId(R.string.notice_open_timeout_letter_box);
                    } else {
                        type.setResId(R.string.notice_open_timeout_letter_box);
                    }
                }
                break;
            case NOT_AUTHOR:
                type.setResId(R.string.notice_unauthorized_letter_box);
                break;
            case LOST_AUTHOR:
                type.setResId(R.string.notice_lose_unauthorized_letter_box);
                break;
            case CONNECT_PROCESS:
            case BINDING_DEVICE:
            case CONNECT_FAILED:
            case CONNECT_DISCONNECTED:
            case INITTING:
            case ESTABLISH_CONNECTION:
            case INIT_SUCCESS:
                break;
            case OPEN_DOOR_SUCCESS:
                if (getSignalLevel() >= 64) {
                    type.setResId(R.string.notice_open_success_letter_box);
                }
                break;
            default:
                return;
        }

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

        if (type == null) {
            return;
        }

        String text = null;
        try {
            // The text is read through the host's context. Any exception from the lookup leaves
            // text null, and then no toast is shown.
            text = getSession().getContext().getString(type.getResId());
        } catch (Exception e) {
            // no prompt text available, nothing to show
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Toasts still queued from earlier notices are dropped, so a quick burst of notices shows
        // only the latest one.
        handler.removeCallbacksAndMessages(null);
        Context appContext;
        appContext = getSession().getContext().getApplicationContext();

        final String msg = text;
        // Posting to the main looper lets a notice arriving on any thread show its toast, since a
        // toast needs a looper thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The record is wrapped with this config before upload and sent under the config's device
     * type.
     */
    @Override
    public void onUpload(Context context, int devType, ScanRecordCache cache, List<Long> unitIds, long startTime) {

        AccessInfo info = AccessHelper.createAccessInfo(model, devType, cache, unitIds, startTime);
        AccessRecordWrapper wrapper = new AccessRecordWrapper(info, this.config);
        AccessManager.getInstance(context).uploadDoorRecord(getConfig().getDeviceType(), wrapper);
    }

    /**
     * Publishes no progress broadcast and skips the base call, which is empty anyway.
     */
    @Override
    public void onEvent(TaskThread thread, int status) {
    }

}
