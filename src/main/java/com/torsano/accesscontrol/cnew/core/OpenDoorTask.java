/*
 * Performs one door-opening or lock-setting attempt on a BaseTaskThread: handleAction dispatches
 * on the config's task mode to openDoor or handleLockState, reports the resulting code to the
 * shared MixModeController, and then ends the task. Each step is an event built by a create method
 * that first throws TaskEndException if the task has ended and stores the event in currentAction,
 * so that onFinish can force-end it. openDoor runs a detect event, may check illness-control data
 * and ask the server for permission, and then tryConnectAndOpen loops over connect and operate
 * events, retrying within 4 s of the start. On Android O and later, background BLE detection is
 * paused during the attempt and restarted in handleAction's finally block.
 */
package com.torsano.accesscontrol.cnew.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torsano.accesscontrol.cnew.exception.TaskEndException;
import com.torsano.accesscontrol.cnew.handler.BaseDoorHandler;
import com.torsano.accesscontrol.cnew.task.DetectModel;
import com.torsano.accesscontrol.cnew.task.TaskAction;
import com.torsano.accesscontrol.cnew.helper.BleDetector;
import com.torsano.accesscontrol.cnew.helper.BleHelper;
import com.torsano.accesscontrol.cnew.helper.DoorManager;
import com.torsano.accesscontrol.cnew.helper.IllnessesDataManager;
import com.torsano.accesscontrol.cnew.helper.MixModeController;
import com.torsano.accesscontrol.cnew.model.IllnessesDetailModel;
import com.torsano.accesscontrol.cnew.model.LockStatus;
import com.torsano.accesscontrol.cnew.model.RssiLimitModel;
import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.service.IllnessesFrequencyService;
import com.torsano.config.ConfigManager;
import com.torsano.lib.helper.SignHelper;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 开门任务线程
 */
public class OpenDoorTask extends BaseTaskThread {

    private int retryCount = 0;
    /**
     * Most recently created event; onFinish force-ends it unless handleAction has already cleared
     * it.
     */
    private DoorEvent currentAction = null;
    private IllnessesDataManager illnessesManager; // 防疫管控管理
    private AccessConfig accessConfig;
    /**
     * Set by tryConnectAndOpen the first time it pauses detection, so that stopDetect runs once
     * and the finally block restarts detection only if it was paused.
     */
    private boolean bleDetectStopped = false;

    public OpenDoorTask(Context context, AccessConfig accessConfig, TaskState state) {
        super(context, accessConfig, state);
        this.accessConfig = accessConfig;
        illnessesManager = new IllnessesDataManager(context);
    }

    @Override
    public void setObserver(BaseDoorHandler observer) {
        super.setObserver(observer);
        // Gives the observer a back-reference to this task, so the observer passed in must not be
        // null.
        observer.setCore(this);
    }

    @Override
    public void handleError(Throwable throwable) {
        // Drops queued tasks and re-enters run() on the same thread, which resets startTime and
        // repeats handleAction from the beginning.
        this.taskQueue.clear();
        this.run();
    }

    /**
     * 任务执行体
     */
    @Override
    protected void handleAction(int action, Object arg) {
        this.log("handleDefaultAction " + action);
        synchronized (this) {
            // Code 3 is reported for any task mode other than 1 and 4.
            int mode = 3;
            try {
                switch (accessConfig.getTaskMode()) {
                    case 1:
                        mode = openDoor();
                        break;
                    case 4:
                        mode = handleLockState();
                        break;
                    default:
                }
            } catch (TaskEndException e) {
                log("force disconnect");
                e.printStackTrace();
                // Any create method throws this once endTask has run; the result is then reported
                // as code 14.
                mode = 14;
            } finally {
                // Runs even when an exception is thrown, so detection paused by tryConnectAndOpen
                // is always resumed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bleDetectStopped) {
                    BleDetector.startDetect(getContext());
                }
            }
            //通知开门结果
            getMixModeController().onTaskResult(this.getConfig().getAccessType(), mode);
        }
        // Cleared before endTask, so that onFinish does not force-end an event that has already
        // finished.
        currentAction = null;
        this.endTask();
    }

    /**
     * 开门
     *
     * @throws TaskEndException
     */
    private int openDoor() throws TaskEndException {
        // Passed on as the detect event's closeLock argument; it is false only when the virtual
        // mode is 4.
        boolean notification = accessConfig.getVirtualMode() != 4;
        DoorEvent createAction = createDetectEvent(this, getObserver(), getConfig(), notification);
        int retCode = createAction.execute();
        MixModeController controller = getMixModeController();
        // Continues only if detection returned 1 and the controller has not yet recorded a result
        // from another path; otherwise the detect code is returned as is.
        if (retCode == 1 && !controller.hasResults()) {
            getObserver().setMode(13);
            boolean isIllnessesManagement = isIllnessControlled();
            // 防疫管控
            if (isIllnessesManagement) {
                // True only if some listed item has the same unit id, exactly the same RSSI and
                // status 1; when it is false, the open is attempted without a server check and
                // without a result broadcast.
                boolean rssiEnough = hasRssiLimit(createAction);
                if (rssiEnough) {
                    // Within the reopen window kept by illnessesManager, the server check is
                    // skipped.
                    if (isRecentlyOpened()) {
                        retCode = tryConnectAndOpen(retCode, controller, true);
                    } else {
                        // 请求后台记录
                        HashMap resultMap = requestOpenPermission(createAction);
                        // requestOpenPermission always fills both "result" and "desc", so these
                        // lookups are not null on any of its paths.
                        boolean isAllowed = Boolean.valueOf(resultMap.get("result").toString());
                        if (isAllowed) {
                            // The open time is recorded only after the server allows the open, and
                            // before connecting, so it is saved even if the connection later
                            // fails.
                            illnessesManager.setLastOpenDoorTime();
                            retCode = tryConnectAndOpen(retCode, controller, true);
                        } else {
                            // 通知界面开门失败
                            Intent intent = new Intent("talleno.taskthreadnew.opendoor.success");
                            intent.putExtra("isOpenSuccess", false);
                            intent.putExtra("desc", resultMap.get("desc").toString());
                            getContext().sendBroadcast(intent);
                            // A refusal returns 0 without any connect attempt.
                            retCode = 0;
                        }
                    }
                } else {
                    retCode = tryConnectAndOpen(retCode, controller, false);
                }
            } else {
                retCode = tryConnectAndOpen(retCode, controller, false);
            }
        }
        return retCode;
    }

    /**
     * 连接设备并尝试开门
     *
     * @param isNotifyResult 是否通知开门结果
     */
    private int tryConnectAndOpen(int retCode, MixModeController controller, boolean isNotifyResult) throws TaskEndException {
        // If retCode is not 1 on entry, the loop is skipped and, when notification is requested, a
        // failure is broadcast.
        boolean isOpenSuccess = false;
        DoorEvent operateAction;
        boolean shouldRetry;
        // 判断门禁验证结果是否正常响应
        if (retCode == 1) {
            do {
                //避免多次调用BleDetector.stopDetect
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !bleDetectStopped) {
                    bleDetectStopped = true;
                    BleDetector.stopDetect(getContext());
                }
                // 连接设备
                operateAction = createConnectEvent(this, getObserver(), getConfig());
                retCode = operateAction.execute();
                // Another path has already produced a result through the controller, so this
                // attempt stops without operating.
                if (controller.hasResults()) {
                    break;
                }
                if (retCode == 1) {
                    // Connection succeeded, so pending work in the controller is cancelled before
                    // the operate step.
                    controller.cancelPending();

                    operateAction = createOperateEvent(this, getObserver(), getConfig());
                    retCode = operateAction.execute();
                    if (controller.hasResults()) {
                        // Results are already present after operating: for access type 2, the BLE
                        // scan is stopped and the device is disconnected before leaving the loop.
                        if (getConfig().getAccessType() == 2) {
                            log("wifi success ble disconnect");
                            BleHelper.getInstance(getContext()).stopScan();
                            BleHelper.getInstance(getContext()).disconnect();
                        }
                        break;
                    } else {
                        // An operate failure is retried only for codes 2, 5 or 0 and only within
                        // 4000 ms of the start. For example, code 5 at 3500 ms reconnects and
                        // tries again, while code 5 at 4100 ms ends the loop and returns 5.
                        shouldRetry = ((retCode == 2
                                || retCode == 5
                                || retCode == 0)
                                && getElapsedTime() <= 4000);
                        if (shouldRetry) {
                            log("operate retry connect");
                        }
                    }
                } else {
                    // A connect failure retries on code 2 at any time, or on any code while
                    // elapsed time is at most 4000 ms. For example, code 3 at 2000 ms retries, and
                    // code 2 at 10000 ms still retries.
                    shouldRetry = retCode == 2 || getElapsedTime() <= 4000;
                    if (shouldRetry) {
                        log("connect failed retry connect");
                    }
                }
            } while (shouldRetry);
        }

        // 通知开门结果
        if (isNotifyResult) {
            // Success is broadcast only when the final code is 1.
            isOpenSuccess = (retCode == 1);
            Intent intent = new Intent("talleno.taskthreadnew.opendoor.success");
            intent.putExtra("isOpenSuccess", isOpenSuccess);
            getContext().sendBroadcast(intent);
        }
        return retCode;
    }

    /**
     * 根据锁状态执行对应操作
     */
    private int handleLockState() throws TaskEndException {
        // accessConfig must also be a LockStatus at runtime, otherwise this cast throws
        // ClassCastException.
        LockStatus lockStatus = (LockStatus) accessConfig;
        int retCode;
        // Status 1 runs a single detect event with callbacks; status 2 loops through detect,
        // connect and park-lock steps; any other status returns 3.
        switch (lockStatus.status) {
            case 1:
                // Raises the connect, operate and scan limits to Integer.MAX_VALUE on the shared
                // config object itself.
                accessConfig.setConnectLimit(Integer.MAX_VALUE);
                accessConfig.setOperateLimit(Integer.MAX_VALUE);
                accessConfig.setScanLimit(Integer.MAX_VALUE);
                DoorEvent createEvent = createWithCallback(this, getObserver(), true, new BleDetectEvent.Callback() {
                    @Override
                    public void onSuccess() {
                        log("lock setting success");
                    }

                    @Override
                    public void onFailure() {
                        log("lock setting failed");
                    }
                });
                retCode = createEvent.execute();
                break;
            case 2:
                // The loop exits only on code 1 or 14, or when a create method throws
                // TaskEndException after the task has been ended.
                while (true) {
                    DoorEvent createAction = createWithCallback(this, getObserver(), true, null);
                    retCode = createAction.execute();
                    if (retCode == 1) {
                        // Uses accessConfig, so the access type decides between the BLE and Wi-Fi
                        // connect event.
                        DoorEvent bleCreateAction = createConnectEvent(this, getObserver(), accessConfig);
                        retCode = bleCreateAction.execute();
                        if (retCode == 1) {
                            createAction = createParkLockEvent(this, getObserver());
                            retCode = createAction.execute();
                        }
                    }
                    if (retCode == 1 || retCode == 14) {
                        break;
                    }
                }
                break;
            default:
                retCode = 3;
                break;
        }
        return retCode;
    }


    public DoorEvent createWithCallback(BaseTaskThread taskRunnable, TaskAction action, boolean closelock, BleDetectEvent.Callback callBack) throws TaskEndException {
        // Like every create method here, it refuses to build an event after endTask has run and
        // records the new event in currentAction.
        checkNotEnded();
        this.currentAction = new BleDetectEvent(taskRunnable, action, closelock, callBack);
        return this.currentAction;
    }

    public DoorEvent createParkLockEvent(BaseTaskThread taskRunnable, TaskAction action) throws TaskEndException {
        checkNotEnded();
        this.currentAction = new BleParkLockEvent(taskRunnable, action);
        return this.currentAction;
    }

    public MixModeController getMixModeController() {
        // The controller is looked up with getInstance(this) on every call rather than being
        // stored.
        return MixModeController.getInstance(this);
    }

    /**
     * 根据开门方式创建检测事件
     */
    private DoorEvent createDetectEvent(BaseTaskThread taskRunnable, TaskAction action, AccessConfig config, boolean closeLock) throws TaskEndException {
        checkNotEnded();
        if (config.getAccessType() == 2) {
            this.currentAction = new BleDetectEvent(taskRunnable, action, closeLock);
        } else {
            this.currentAction = new WifiDetectEvent(taskRunnable, action, closeLock);
        }
        return this.currentAction;
    }

    /**
     * 连接蓝牙Or Wifi设备
     */
    public DoorEvent createConnectEvent(BaseTaskThread taskRunnable, TaskAction action, AccessConfig config) throws TaskEndException {
        checkNotEnded();
        if (config.getAccessType() == 2) {
            this.currentAction = new BleConnectEvent(taskRunnable, action);
        } else {
            this.currentAction = new WifiConnectEvent(taskRunnable, action, true);
        }
        return this.currentAction;
    }

    /**
     * 根据不同开门方式执行对应操作
     */
    public DoorEvent createOperateEvent(BaseTaskThread taskRunnable, TaskAction action, AccessConfig config) throws TaskEndException {
        checkNotEnded();
        if (config.getAccessType() == 2) {
            // For access type 2, the operate event's variant depends on the detect result, as
            // chosen by createNewOrOldEvent.
            this.currentAction = createNewOrOldEvent(taskRunnable, action);
        } else {
            this.currentAction = new WifiOperateEvent(taskRunnable, action);
        }
        return this.currentAction;
    }

    private DoorEvent createNewOrOldEvent(BaseTaskThread taskRunnable, TaskAction action) throws TaskEndException {
        checkNotEnded();
        // A detect result that carries extra data selects NewBleOperateEvent; without extra data,
        // OldBleOperateEvent is used.
        if (this.getTaskState().getResult().getExtraData() != null) {
            this.log("choose new event");
            this.currentAction = new NewBleOperateEvent(taskRunnable, action);
        } else {
            this.log("choose old event");
            this.currentAction = new OldBleOperateEvent(taskRunnable, action);
        }

        return this.currentAction;
    }

    private void checkNotEnded() throws TaskEndException {
        // Uses isTaskEnded, which reads the base flag directly, so it throws as soon as endTask
        // has run, even while the controller's canFinish() is still false.
        if (this.isTaskEnded()) {
            throw new TaskEndException("TaskEnd");
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The DoorManager is released for access type 1 or when mix mode is on.
        if (getConfig().getAccessType() == 1 ||
                getConfig().isMixMode()) {
            DoorManager.getInstance(getContext()).release();
        }
        // Force-ends an event still in progress when the task ends from outside handleAction, for
        // example through a timeout or a closed connection.
        if (this.currentAction != null) {
            this.log("forceEnd task");
            this.currentAction.forceEnd();
            this.currentAction = null;
        }
    }

    public boolean isTaskEnded() {
        return super.isStopped();
    }

    @Override
    public boolean isStopped() {
        // True only when the base flag is set and the controller allows finishing; endTask's guard
        // uses this method, so while canFinish() is false, repeated endTask calls repeat the
        // teardown.
        return super.isStopped() && MixModeController.getInstance(this).canFinish();
    }

    /**
     * 是否符合防疫开关
     */
    public boolean isIllnessControlled() {
        IllnessesDetailModel accessModel = illnessesManager.getIllnessesDetailModel();
        // With no illness-control model stored, control is treated as off.
        if (accessModel == null) {
            return false;
        } else {
            return accessModel.getControlModel() == 1;
        }
    }

    /**
     * 当前设备是否需要判断距离
     */
    private boolean hasRssiLimit(DoorEvent createAction) {
        boolean isRssiLimit = false;
        DetectModel createModel = createAction.getState().getResult();
        // 设备唯一ID
        String unitId = createModel.getUnitId();
        // 设备RSSI值
        int rssi = createModel.getRssi();

        // Item unit ids are compared with equals on the item side, so every listed item must have
        // a non-null unit id.
        List<RssiLimitModel.RssiLimitItem> list = illnessesManager.getIllnessesRssiLimit().getItems();
        for (int i = 0; i < list.size(); i++) {
            RssiLimitModel.RssiLimitItem item = list.get(i);
            String id = item.getUnitId();
            int number = item.getRssi();
            int status = item.getStatus();
            // 判断是否在管控范围内
            if (id.equals(unitId) && number == rssi && status == 1) {
                isRssiLimit = true;
                break;
            }
        }
        return isRssiLimit;
    }

    /**
     * 是否为最近五分钟再次开门
     */
    private boolean isRecentlyOpened() {
        return illnessesManager.isLessFiveMinute();
    }

    /**
     * 将设备信息传递给服务器，查询是否允许开门
     */
    private HashMap requestOpenPermission(DoorEvent createAction) {
        // Makes a blocking Retrofit call on this thread. Every path leaves a Boolean "result" and
        // a "desc" in the map: HTTP codes other than 200, I/O or JSON errors, and server codes
        // other than 200 or 432 give false with a fixed failure text.
        HashMap resultMap = new HashMap();
        String unitId = createAction.getState().getResult().getUnitId();
        String userId = illnessesManager.getUserId();
        // ConfigManager is initialised from the application context if it has not been set up yet,
        // before its base URL is read.
        if (ConfigManager.getInstance() == null) {
            ConfigManager.init((Application) getContext().getApplicationContext());
        }
        String apiUrl = ConfigManager.getBaseUrl();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiUrl)
                .build();
        HashMap<String, String> params = new HashMap<>();
        params.put("unitId", unitId);
        params.put("userId", userId);
        // The signature covers exactly the unitId and userId parameters placed in the map.
        String sign = SignHelper.sign(params, 1);
        IllnessesFrequencyService service = retrofit.create(IllnessesFrequencyService.class);
        Call<ResponseBody> method;
        // The duplicate-certificate flag selects which of the two service queries is used.
        if (illnessesManager.getIsHasDuplicateCerificate()) {
            method = service.queryReturnWorkFrequency(unitId, userId, sign);
        } else {
            method = service.queryFrequency(unitId, userId, sign);
        }
        try {
            Response<ResponseBody> response = method.execute();
            if (response.code() == 200) {
                String strResult = response.body().string();
                JSONObject json = new JSONObject(strResult);
                int errorCode = json.getInt("code");
                // 请求成功
                if (errorCode == 200) {
                    // If "data" is missing or not a boolean, a JSONException is thrown, and the
                    // catch below turns it into a refusal.
                    boolean result = json.getBoolean("data");
                    resultMap.put("result", result);
                    String desc = result ? "开门成功" : "复工出行次数受限!";
                    resultMap.put("desc", desc);
                } else if (errorCode == 432) {
                    // 请求失败
                    resultMap.put("result", false);
                    // For server code 432, the server's own "desc" value is passed on to the
                    // refusal broadcast.
                    resultMap.put("desc", json.get("desc"));
                } else {
                    resultMap.put("result", false);
                    resultMap.put("desc", "开门失败");
                }
            } else {
                resultMap.put("result", false);
                resultMap.put("desc", "开门失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
            resultMap.put("result", false);
            resultMap.put("desc", "开门失败");
        } catch (JSONException e) {
            e.printStackTrace();
            resultMap.put("result", false);
            resultMap.put("desc", "开门失败");
        }
        return resultMap;
    }

    @Override
    protected long getTimeout() {
        // 300000 ms, or five minutes, after startTime, shouldStop ends the task.
        return 5 * 60 * 1000;
    }

}
