/*
 * Strategy that matches a recognized licence plate or a nearby BLE device to a plate record. For
 * type 2, it first parses the advertisement with marker 'C' and flags a hit with 1; failing that,
 * it accepts a device whose name equals a fixed string. For type 1, it compares the recognized
 * plate string exactly with the model's plate. onNotice maps every notice except TRIGGER and
 * VIBRATE to UPLOAD_PLATE_FAILED, and onUpload does nothing.
 */
package com.torsano.accesscontrol.strategy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.nfc.FormatException;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.helper.AccessHelper;
import com.torsano.accesscontrol.model.FingerprintModel;
import com.torsano.accesscontrol.strategy.api.AccessResult;
import com.torsano.accesscontrol.task.ScanRecordCache;

import java.util.List;

/**
 * 车牌处理
 */
public class PlateController  extends AbstractAccessStrategy {

    private FingerprintModel plateModel;

    public PlateController(FingerprintModel model) {
        super(model);
        plateModel = model;
    }

    /**
     * 校验有效性
     */
    @Override
    public boolean isValid(String unitId, int deviceId) {
        // Every unit and device id is accepted.
        return true;
    }

    /**
     * 匹配车牌数据或扫描到的蓝牙设备
     */
    @Override
    public AccessResult match(Object[] params) {
        Object resource = params[0];
        int state = plateModel.getType();
        switch (state) {
            case 2:
                // 监测蓝牙设备是否匹配
                BluetoothDevice device = (BluetoothDevice) resource;
                byte[] data = (byte[]) params[1];
                String deviceName =  device.getName();

                AccessResult bleResult = null;
                try {
                    bleResult = AccessHelper.parseAdvertisement(device, data, (byte) 'C');
                    if (bleResult != null){
                        // The flag is set only on advertisement matches; name-based matches leave
                        // it null.
                        bleResult.setFlag((byte) 1);
                        return bleResult;
                    }
                } catch (FormatException e) {
                    e.printStackTrace();
                    return null;
                }
                if (deviceName!=null && "Talleno-PAS".equals(deviceName)){
                    //没有对应的蓝牙设备,判断 蓝牙设备的名字
                    return new AccessResult(resource, -1, -1, plateModel.getUnitId());
                }
                return null;
            case 1:
                //监测车牌是否匹配(车牌是存放在string里面)
                String license = (String) resource;
                String modelLicense = plateModel.getPlateNumber();
                // The compare is exact and case-sensitive; a null plate in the model never
                // matches.
                if (license.equals(modelLicense)){
                    return new AccessResult(resource, -1, -1, plateModel.getUnitId());
                }
                break;
        }
        // Types other than 1 and 2 never match.
        return null;
    }

    @Override
    public void onUpload(Context context, int taskId, ScanRecordCache cache, List<Long> recordIds, long consume) {

    }

    /**
     * 发送提示通知，非触发和震动类型按上传车牌失败处理
     */
    @Override
    public void onNotice(Context context, AccessManager.NoticeType type) {
        if (type != AccessManager.NoticeType.TRIGGER && type != AccessManager.NoticeType.VIBRATE) {
            type = AccessManager.NoticeType.UPLOAD_PLATE_FAILED;
        }
         // The notification is shown without an event and uses the model's notify type.
         AccessManager.getInstance(context).showNotification(type, null, 1,plateModel.getNotifyType());
    }

}
