/*
 * Matches a Wi-Fi scan result or a BLE advertisement against the lock's door servers and turns a
 * hit into a DetectModel. It also decides whether a result is worth retrying and reacts to
 * open-status codes. start picks its path from lockConfig.getType(): type 1 uses the formatted
 * SSID, and type 2 first parses advertisement data, then falls back to the device name. Each
 * candidate server is tried through matchBleCandidate or matchWifiCandidate, which use buildResult
 * to split the name into prefix, unit id and a three-digit device index. needsRetry checks the
 * device's bit in the unit's hex permission bitmap and any privilege expiry. setMode shows
 * notices, then uploads and broadcasts an access record for every status except 13.
 */
package com.torsano.accesscontrol.cnew.handler;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.nfc.FormatException;
import android.text.TextUtils;

import com.torsano.accesscontrol.R;
import com.torsano.accesscontrol.cnew.AppCore;
import com.torsano.accesscontrol.cnew.core.TaskHost;
import com.torsano.accesscontrol.cnew.task.DetectModel;
import com.torsano.accesscontrol.cnew.helper.DoorDataHelper;
import com.torsano.accesscontrol.cnew.helper.DoorManager;
import com.torsano.accesscontrol.cnew.helper.DoorNotifier;
import com.torsano.accesscontrol.cnew.helper.IllnessesDataManager;
import com.torsano.accesscontrol.cnew.model.UnitAuthority;
import com.torsano.accesscontrol.cnew.model.UnitServer;
import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.accesscontrol.model.LockConfig;
import com.torsano.lib.helper.HexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiBleDoorHandler extends BaseDoorHandler {

    /**
     * The same object as the inherited model, kept with its LockConfig type so getType is
     * available.
     */
    private LockConfig lockConfig;
    /**
     * Taken when the handler is built and passed to DoorDataHelper.buildRecord in setMode as the
     * start of the attempt.
     */
    private long startTime;
    public WifiBleDoorHandler(LockConfig model) {
        super(model);
        lockConfig = model;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void setCore(TaskHost taskCore) {
        super.setCore(taskCore);
    }

    /**
     * 获取门口机广播信息，进行识别
     */
    @Override
    public DetectModel start(Object... params) {
        // params[0] is a ScanResult for type 1 or a BluetoothDevice for type 2; type 2 also reads
        // the raw advertisement bytes from params[1].
        Object resource = params[0];
        int state = lockConfig.getType();
        List<UnitServer> cellarServerList = null;
        String deviceName = null;
        switch (state){
            case 1:
                deviceName = DoorManager.formatSsid(((ScanResult) resource).SSID);
                cellarServerList = model.findWifiServers(deviceName);
                break;
            case 2:
                byte[] data = (byte[]) params[1];
                BluetoothDevice device = (BluetoothDevice) resource;
                DetectModel bleResult;
                try {
                    //按广播数据匹配
                    bleResult = DoorDataHelper.parseResult(device, data, (byte) 'A');
                } catch (FormatException e) {
                    e.printStackTrace();
                    return null;
                }
                // A hit from the advertisement data is returned as is, without any server or unit
                // matching.
                if (bleResult != null) {
                    return bleResult;
                }
                //没找到开门信息，根据蓝牙设备名称扫描门口机
                deviceName = device.getName();
                cellarServerList = model.findBleServers(deviceName);
                break;
        }
        if (cellarServerList.isEmpty()) {
            return null;
        }
        // The household's own unit, used as a fallback when a device name carries no unit part.
        UnitServer ownUnit = model.getUnit(null);
        //根据设备名称逐个匹配
        for (UnitServer cellarServer : cellarServerList) {
            DetectModel scanResult = null;
            if (state == 2) {
                scanResult = matchBleCandidate(deviceName, cellarServer, resource, ownUnit);
            } else {
                scanResult = matchWifiCandidate(deviceName, cellarServer, resource, ownUnit);
            }
            if (scanResult != null) {
                return scanResult;
            }
        }
        return null;
    }

    private DetectModel matchBleCandidate(String deviceName, UnitServer cellarServer, Object resource, UnitServer ownUnit) {
        DetectModel scanResult = buildResult(deviceName, cellarServer.getBlePrefix(), resource);
        // If the name has no unit part, the match is kept only when the name starts with the own
        // unit's BLE prefix; it is then given that unit's id.
        if (scanResult != null && TextUtils.isEmpty(scanResult.getUnitId())) {
            // 名称中没有单元号时，使用本户单元
            if (deviceName.startsWith(ownUnit.getBlePrefix())) {
                scanResult.setUnitId(ownUnit.getUnitId());
            } else {
                return null;
            }
        }
        return scanResult;
    }

    private DetectModel matchWifiCandidate(String deviceName, UnitServer cellarServer, Object resource, UnitServer ownUnit) {
        // A null SSID name means no match; buildResult would otherwise fail on
        // deviceName.length().
        if (deviceName == null) {
            return null;
        }

        DetectModel result = buildResult(deviceName, cellarServer.getWifiPrefix(), resource);
        // Same fallback as the BLE path, but it checks the own unit's Wi-Fi prefix.
        if (result != null && TextUtils.isEmpty(result.getUnitId())) {
            if (deviceName.startsWith(ownUnit.getWifiPrefix())) {
                result.setUnitId(ownUnit.getUnitId());
            } else {
                return null;
            }
        }
        return result;
    }

    /**
     * 扫描到可以连接的设备返回，名称末尾3位数字为设备编号
     */
    private DetectModel buildResult(String deviceName, String prefix, Object searchResult) {
        // A null prefix is treated as empty, so every name passes the prefix test.
        if (prefix == null) {
            prefix = "";
        }
        int len = deviceName.length();
        if (deviceName.startsWith(prefix)) {
            int keyLen = prefix.length();
            // Example with prefix "AB": "AB12005" gives rawId "005", index 5 and unit "12".
            // "AB005" gives index 5 and a null unit, because 2+3 is not less than 5. If the last
            // three characters are not all digits, the index stays -1 and the whole rest after the
            // prefix becomes the unit id.
            String rawId = deviceName.length() > 3 ? deviceName.substring(len - 3, len) : null;
            int deviceIndex = -1;
            int idLen = 0;
            if (rawId != null && TextUtils.isDigitsOnly(rawId)) {
                deviceIndex = Integer.parseInt(rawId);
                idLen = rawId.length();
            }

            // The unit id is whatever lies between the prefix and the numeric suffix; it is null
            // when nothing is left.
            String unitId = keyLen + idLen < len ? deviceName.substring(keyLen, len - idLen) : null;
            return new DetectModel(searchResult, deviceIndex, -1, unitId);
        }
        return null;
    }

    /**
     * 是否需要重试
     *
     * @param result 上次扫描结果
     * @return true 可以重试 false 不在重试
     */
    @Override
    public boolean needsRetry(DetectModel result) {
        String unitId = result.getUnitId();
        int devIndex = result.getDeviceIndex();
        // With neither a unit nor a device index known, the scan may simply be retried.
        if (TextUtils.isEmpty(unitId) && devIndex < 0) {
            // 允许重试
            return true;
        }

        // An unknown unit id ends retries; a known unit with no device index (-1) falls through to
        // true.
        UnitAuthority unit = (UnitAuthority) model.getUnit(unitId);
        // 单元不存在，不需要重试
        if (unit == null) {
            return false;
        }
        if (devIndex >= 0) {
            //设备权限位图（十六进制）
            String unitDevList = unit.getDeviceList();
            //设备编号id
            int index = devIndex & 0xFF;
            index--;
            // The bitmap holds two hex characters per byte, and the byte for this index must exist
            // in full.
            if (unitDevList == null || index < 0 || 2 * (index / 8 + 1) > unitDevList.length()) {
                return false;
            }
            int idx = index / 8;
            int mod = index % 8;
            String byteHex = unitDevList.substring(2 * idx, 2 * (idx + 1));
            // Bits run from the most significant bit down. For example, devIndex 10 gives index 9,
            // byte 1 (characters 2-4) and mask 0x80>>1 = 0x40.
            int permissionBit = HexUtil.hexToBytes(byteHex)[0] & (0x80 >> mod);

            //表示没有开门权限
            if (permissionBit <= 0) {
                return false;
            }
            // 特权
            HashMap<Integer, Long> privileges = unit.getPrivileges();
            if (privileges == null) {
                return true;
            }
            Long pvlg = privileges.get(devIndex);
            if (pvlg != null) {
                long now = System.currentTimeMillis();
                if (pvlg < now) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 开门状态监测 开门结果回调
     *
     * @param status
     */
    @Override
    public void setMode(int status) {
        DoorNotifier helper = getHelper();

        // Statuses not listed here show no notice but still reach the upload step below.
        switch (status) {
            case 1:
                helper.vibrate();
                helper.cancelNotification();
                break;
            case 8://无权限开门
                helper.notify(R.string.notice_unauthorized);
                break;
            case 0:
            case 2://暂时没发现阳户
            case 5:
                // The retry notice is suppressed while IllnessesDataManager reports control mode.
                if (!new IllnessesDataManager(getContext()).getIsControlModel()) {
                    helper.showNotification(null, R.string.notice_please_retry_after_near_the_door,
                            R.raw.no_open_door, buildNoticeIntent(getCore().getTaskState().getResult()));
                }
                break;
            case 4://没有可开门的设备
                // No notice is shown when the door's open flag is 4; otherwise the BLE or Wi-Fi
                // wording is chosen by lock type.
                if (model.getOpenFlag() != 4) {
                    if (lockConfig.getType() == 2){
                        helper.notify(R.string.notice_device_no_open_ble);
                    }else {
                        helper.notify(R.string.notice_device_no_open_wifi);
                    }
                }
                break;
                //远距离开门
            case 9:
                helper.showNotification(R.string.notice_too_far, R.string.notice_please_approach_or_pwd,
                        R.raw.no_approach_door, buildNoticeIntent(getCore().getTaskState().getResult()));
                break;
            case 12:
                helper.notify(R.string.notice_unauthorized_unit);
                break;
            case 11:
                helper.notify(R.string.notice_device_error);
                break;
            case 7:
                helper.notify(R.string.notice_bluetooth_error);
                break;
            case 13://正在开门
                helper.notify(null, R.string.notice_in_open_door, R.raw.trigger);
                break;
        }

        //非正在开门状态，上传开门记录
        if (status != 13) {
            // The record is built with an empty list of record ids and the handler's creation
            // time.
            AccessInfo cacheRecord = DoorDataHelper.buildRecord(model, status, getCore().getTaskState(), new ArrayList<Long>(), startTime);
            AppCore.getInstance(getCore().getContext()).uploadDoorRecord(1, cacheRecord);
            // 发送广播，更新界面
            Context context = getCore().getContext();
            Intent broadcast = new Intent("com.torsano.accesscontrol.action.OPEN_RESULT");
            broadcast.putExtra("data", cacheRecord);
            // setPackage keeps the result broadcast inside this app.
            broadcast.setPackage(context.getPackageName());
            context.sendBroadcast(broadcast);
        }
    }

    private Intent buildNoticeIntent(DetectModel result) {
        // No tap intent is built without a result, a positive device index and a unit id; the
        // notification then gets null.
        if (result == null || result.getDeviceIndex() <= 0
                || result.getUnitId() == null) {
            return null;
        }
        Intent noticeIntent = new Intent("com.torsano.oeshop.action.DOOR_NOTIFY");
        noticeIntent.putExtra("flag", 1);
        noticeIntent.putExtra("unitID", result.getUnitId());
        noticeIntent.putExtra("deviceId", result.getDeviceIndex());
        noticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return noticeIntent;

    }
}
