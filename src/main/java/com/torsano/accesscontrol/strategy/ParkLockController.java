/*
 * Strategy for a Bluetooth park lock. match decides whether a scanned device is the configured
 * lock, based on parkLock.step. Step 2 compares the MAC address or, when no MAC is stored, the
 * authorization code in the advertisement. Step 1 looks for a fixed hex marker plus a value under
 * 100, and it stores matchedMac. A DO_PARKLOCK_SCAN_SUUCESS notice then broadcasts that address
 * and posts task 9. Other notices become app-internal state broadcasts or a notification. onUpload
 * sends RAISE or DROP records for tasks 8 and 9, and onEvent disconnects BLE on event 9. Both
 * advertisement parsers walk the data as length-type-value records and keep the last field of type
 * 02.
 */
package com.torsano.accesscontrol.strategy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.ble.BleManager;
import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.accesscontrol.model.DoorModel;
import com.torsano.accesscontrol.strategy.api.AccessResult;
import com.torsano.accesscontrol.task.ScanRecordCache;
import com.torsano.accesscontrol.task.TaskThread;
import com.torsano.lib.helper.HexUtil;

import java.util.List;

/**
 * 车锁处理
 */
public class ParkLockController extends AbstractAccessStrategy {

    /**
     * Set only when a step-1 match succeeds. The DO_PARKLOCK_SCAN_SUUCESS notice and
     * getMatchedMac read it, and nothing here resets it.
     */
    String matchedMac;
    /**
     * The same object as the base model, typed as DoorModel for step, macCode, authCode and the
     * record fields.
     */
    private DoorModel parkLock;

    public ParkLockController(DoorModel model) {
        super(model);
        parkLock = model;
    }

    /**
     * 任务事件回调，任务9时断开车锁连接
     */
    @Override
    public void onEvent(TaskThread taskThread, int type) {
        super.onEvent(taskThread, type);
        // The base handling runs first; event 9 then also drops the BLE connection.
        if (9 ==  type){
            Log.i("jun", "onDestroyed endConnect");
            BleManager.getInstance(taskThread.getContext()).disconnect();
        }
    }

    @Override
    public boolean isValid(String unitId, int deviceId) {
        // Every unit and device id is accepted.
        return true;
    }

    /**
     * 匹配扫描到的车锁设备
     */
    @Override
    public AccessResult match(Object[] params) {
        BluetoothDevice device = (BluetoothDevice) params[0];
        // A null device always yields no match.
        if (null != device) {
            Log.i("jun","mParkLock.step"+parkLock.step+" device address "+device.getAddress());
            switch (parkLock.step){
                //按mac地址或授权码匹配
                case 2:
                    // Colons are removed before the exact, case-sensitive compare, so macCode must
                    // be stored as bare hex characters.
                    String macAddress = device.getAddress().replace(":","");
                    if (parkLock.macCode!=null && macAddress.equals(parkLock.macCode)) {
                        //mac正确，已匹配设备
                        return new AccessResult(device, -1, -1, parkLock.getUnitId());
                    } else {
                        if (parkLock.macCode==null||parkLock.macCode.equals("")){
                            // Without a stored MAC, the code check always runs below Lollipop.
                            // From Lollipop on, it runs only when the adapter lacks
                            // multiple-advertisement support, so otherwise step 2 cannot match.
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                                byte[] data = (byte[]) params[1];
                                if (matchesUnitCode(data)){
                                    Log.i("jun","扫描到设备");
                                    return new AccessResult(device, -1, -1, parkLock.getUnitId());
                                }
                            }else {
                                //不支持多广播时按广播数据中的授权码匹配
                                boolean bluetoothLeAdvertiserSupport = BleManager.getInstance(getSession().getContext()).getAdapter().isMultipleAdvertisementSupported();
                                if (!bluetoothLeAdvertiserSupport) {
                                    byte[] data = (byte[]) params[1];
                                    if (matchesUnitCode(data)){
                                        Log.i("jun","扫描到设备1111");
                                        return new AccessResult(device, -1, -1, parkLock.getUnitId());
                                    }
                                }
                            }
                        }
                    }
                    break;
                //按广播数据匹配
                case 1:
                    // Step 1 runs only when no MAC is stored and advertisement bytes were passed.
                    if ((parkLock.macCode==null||parkLock.macCode.equals(""))&&params.length > 1) {
                        byte[] data = (byte[]) params[1];
                        //车锁
                        String strContent = HexUtil.bytesToHex(data);
                        // parseValue returns 0 when it cannot read a value, which also passes the
                        // ll<100 test.
                        int ll = parseValue(strContent);
                        // Both SDK branches apply the same test: the hex text must contain the
                        // fixed marker and the parsed value must be below 100.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP&& android.os.Build.VERSION.SDK_INT <=android.os.Build.VERSION_CODES.M) {
                            if (strContent.contains("130930656173794E6557444353000156312E3044")&&ll<100) {
                                // Stored in the colon-separated form from getAddress, unlike the
                                // step-2 comparison.
                                matchedMac=device.getAddress();
                                return new AccessResult(device, -1, -1, parkLock.getUnitId());
                            }
                        }else {
                            if (strContent.contains("130930656173794E6557444353000156312E3044")&&ll<100) {
                                matchedMac=device.getAddress();
                                return new AccessResult(device, -1, -1, parkLock.getUnitId());
                            }
                        }

                    }
                    break;
            }

        }
        return null;
    }

    @Override
    public void onNotice(Context context, AccessManager.NoticeType type) {
        Log.i("jun", "onNoticeHandle"+type);
        if (type == AccessManager.NoticeType.BLE_ERROR) {
            // For BLE errors, a notification is shown with the session's cached event and the
            // configured notify type.
            AccessManager.getInstance(context).showNotification(type, getSession().getCache().getEvent(),
                    1,getConfig().getNotifyType());
        }else if (type == AccessManager.NoticeType.DO_PARKLOCK_SCAN_SUUCESS){
            //发送蓝牙扫描到的地址
            if (null != matchedMac && !matchedMac.equals("")){
                Intent bleIntent = new Intent("com.talleno.scanblue");
                bleIntent.putExtra("macCode", matchedMac);
                bleIntent.setPackage(context.getPackageName());
                context.sendBroadcast(bleIntent);
                //发起任务9（落锁）
                getSession().postTask(9);
            }
        }else if (type == AccessManager.NoticeType.NO_OPEN_DEVICE){
            //未找到设备
            Intent bleIntent = new Intent("com.osasy.paklock_state");
            Bundle bundle = new Bundle();
            // Type 2 (no device) and type 3 (timeout) share one action, always with state false;
            // other notice types are ignored.
            bundle.putInt("type",2);
            bundle.putBoolean("state", false);
            bleIntent.putExtras(bundle);
            bleIntent.setPackage(context.getPackageName());
            context.sendBroadcast(bleIntent);
        }else if (type == AccessManager.NoticeType.OPERATE_OVERTIME){
            //操作超时
            Intent bleIntent = new Intent("com.osasy.paklock_state");
            Bundle bundle = new Bundle();
            bundle.putInt("type",3);
            bundle.putBoolean("state", false);
            bleIntent.putExtras(bundle);
            bleIntent.setPackage(context.getPackageName());
            context.sendBroadcast(bleIntent);
        }

    }

    @Override
    public void onUpload(Context context, int taskId, ScanRecordCache cache, List<Long> recordIds, long consume) {
        // Only tasks 8 and 9 upload, and both always report result 1 with open type 4; the task
        // picks RAISE or DROP.
        if (taskId == 8||taskId == 9) {
            Log.i("jun","上传记录");
            AccessInfo cacheRecord = new AccessInfo();
            cacheRecord.setDeviceCode(parkLock.deviceCode);
            cacheRecord.setTime(System.currentTimeMillis());//获取时间戳
            cacheRecord.setDeviceName(parkLock.getDeviceName());
            cacheRecord.setOpenType(4);//车锁
            cacheRecord.setUnitId(parkLock.getUnitId());
            cacheRecord.setResult(1);//成功
            cacheRecord.setCommunityCode(parkLock.communityCode);
            cacheRecord.setBuildingCode(parkLock.buildingCode);
            if (taskId== 8) {
                cacheRecord.setAction("RAISE");
            }else if (taskId== 9){
                cacheRecord.setAction("DROP");
            }
            AccessManager.getInstance(context).uploadDoorRecord(1, cacheRecord);

        }

    }

    /**
     * @return 扫描到的车锁蓝牙地址
     */
    public String getMatchedMac() {
        return matchedMac;
    }

    /**
     * 校验广播数据中的授权码
     */
    public boolean matchesUnitCode(byte[] data) {
        try {
            String strContent = HexUtil.bytesToHex(data);
            // The bytes become a hex string. Each record is one length byte, then a type byte and
            // data. i advances by 2 plus twice the length; for example, length 3 covers a type and
            // two data bytes.
            int i = 0;
            String unitCode = null;
            //将GAP数据根据规则解析出来，取最后一个类型为02的字段
            while (i < strContent.length()) {
                int length = Integer.parseInt(strContent.substring(i, i + 2), 16);
                String strAdType = i + 2 < strContent.length() ? strContent.substring(i + 2, i + 4) : "";
                if (strAdType != null && strAdType.equals("02")) {
                    if ((i + 4) < strContent.length()) {
                        // The value excludes the length and type bytes: "0302ABCD" at i=0 gives
                        // "ABCD".
                        unitCode = strContent.substring(i + 4, i + 2 + 2 * length);
                    }
                }
                i = i + 2 + 2 * length;
            }
            if (unitCode != null && !unitCode.equals("")) {
                //授权码截取
                if (unitCode.length() >= 4) {
                    // Characters 4-14 are read as a hex number and compared with authCode read as
                    // decimal. Any exception, including a field shorter than 20 characters or
                    // non-hex data, makes the method return false.
                    String strAuthoryCode = unitCode.substring(4, 14);
                    String strBinding = unitCode.substring(14, 16);
                    String strRecordId = unitCode.substring(16, 18);
                    String strLl = unitCode.substring(18, 20);
                    long auId = Long.parseLong(strAuthoryCode, 16);
                    long authCode = Long.valueOf(parkLock.authCode);
                    if (auId == authCode) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Uses the same record walk as matchesUnitCode, then reads two bytes of the last type 02 field
     * as a little-endian value.
     */
    public  int parseValue(String  strContent) {
        try {
            int i = 0;
            String unitCode = null;
            //将GAP数据根据规则解析出来，取最后一个类型为02的字段
            while (i < strContent.length()) {
                int length = Integer.parseInt(strContent.substring(i, i + 2), 16);
                String strAdType = i + 2 < strContent.length() ? strContent.substring(i + 2, i + 4) : "";
                if (strAdType != null && strAdType.equals("02")) {
                    if ((i + 4) < strContent.length()) {
                        unitCode = strContent.substring(i + 4, i + 2 + 2 * length);
                    }
                }
                i = i + 2 + 2 * length;
            }
            if (unitCode != null && !unitCode.equals("")) {
                if (unitCode.length() >= 20) {
                    String Lh = unitCode.substring(20, 22);
                    String Lh2 = unitCode.substring(22, 24);
                    // Byte order is swapped: characters 20-22 "0A" and 22-24 "00" give "000A",
                    // which is 10.
                    Lh = Lh2 + Lh;
                    if (null != Lh && !Lh.equals("")) {
                        return Integer.parseInt(Lh, 16);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Returned for a missing or short field and for any parse failure.
        return 0;
    }
}
