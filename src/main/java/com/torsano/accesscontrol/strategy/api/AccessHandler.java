package com.torsano.accesscontrol.strategy.api;

import android.content.Context;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.task.ScanRecordCache;

import java.util.List;

/**
 * 接口：用于处理蓝牙扫描结果的
 */
public interface AccessHandler {

    /**
     * 蓝牙扫描结果返回，尝试把识别结果与门禁结果进行匹配
     *
     * @param params 蓝牙扫描/车牌识别收到的原生数据
     */
    AccessResult match(Object... params);

    /**
     * 上传结果
     *
     * @param taskId     任务类型
     * @param cache      蓝牙扫描缓存数据
     * @param recordIds  上传记录id
     * @param timeSecond 开门耗时
     */
    public void onUpload(Context context, int taskId, ScanRecordCache cache, List<Long> recordIds, long timeSecond);


    /**
     * 提示通知回调
     *
     * @param type    提示类型
     */
    void onNotice(Context context, AccessManager.NoticeType type);
    /**
     * Both strategies shown here return true for every unit and device.
     */
    boolean isValid(String unitId, int deviceId);
}
