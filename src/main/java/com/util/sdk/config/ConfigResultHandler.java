/*
 * Routes FunSDK results for one device to the listeners waiting on them. registerCallback stores a
 * CallbackHolder under its tag joined with the device id and sends the JSON config request.
 * OnFunSDKResult finds the holder by the result's str, or by a fixed serial-port name, and turns
 * the payload into a bean, JSON string, sequence number or raw bytes depending on message type and
 * tag. dispatch then removes the holder and calls each of its listeners, so a holder serves one
 * reply; later registrations for a tag still pending join the first one.
 */
package com.util.sdk.config;

import android.os.Message;

import com.basic.G;
import com.util.base.BaseSdkManager;
import com.util.sdk.SdkCallbacks;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.Encode264AbilityBean;
import com.lib.sdk.bean.GeneralInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.ReserveWakeUp;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.SmartH264V2Bean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.bean.WhiteLightBean;
import com.lib.sdk.bean.idr.NotifyLightBean;

import java.util.HashMap;

/**
 * 配置类消息回调处理
 */

public class ConfigResultHandler extends BaseSdkManager implements IFunSDKResult {
    private int sdkId;
    /**
     * Key is tag plus devId with no separator, e.g. tag General.General on device abc123 gives
     * General.Generalabc123; OnFunSDKResult rebuilds the same string from msgContent.str to find
     * the holder.
     */
    private HashMap<String, CallbackHolder> pendingCallbacks;

    /**
     * 设备id
     */
    private String devId;

    /**
     * 默认监听
     */
    private SdkCallbacks.ResultListener defaultListener;
    private int timeoutMs = 5000; //默认5s
    private boolean ready = false;

    /**
     * Private, so create is the only way in; init runs here so pendingCallbacks exists before any
     * registerCallback.
     */
    private ConfigResultHandler(String devId) {
        this.devId = devId;
        init();
    }

    public static ConfigResultHandler create(String devId) {
        return new ConfigResultHandler(devId);
    }

    @Override
    public boolean init() {
        // The id returned here, given this handler, is the first argument of every
        // DevGetConfigByJson request; sdkId is still 0 on the first call.
        sdkId = FunSDK.GetId(sdkId, this);
        // A new map on each init call, so calling init again drops every pending holder.
        pendingCallbacks = new HashMap<>();
        return true;
    }

    /**
     * 注册回调
     */
    public void registerCallback(CallbackHolder holder) {
        // Accepts the null that CallbackHolder.create returns for a null listener and does
        // nothing.
        if (holder == null) return;
        // Only the first registration for a tag sends a request; while that holder is pending, a
        // second registration for the same tag sends nothing and waits on the same reply.
        if (!pendingCallbacks.containsKey(holder.getTag() + devId)) {
            pendingCallbacks.put(holder.getTag() + devId, holder);
            // The reply can be matched back only if its msgContent.str equals this tag, since
            // every lookup in OnFunSDKResult uses str or a fixed name plus devId.
            FunSDK.DevGetConfigByJson(sdkId, devId, holder.getTag(), 1024, holder.getMsgType(), holder.getSequence(), holder.getChannel());
        } else {
            //已存在
            CallbackHolder data = pendingCallbacks.get(holder.getTag() + devId);
            // Only the new holder's first listener and its key are merged; further listeners on it
            // are not carried over, and its msgType, sequence and channel are not used because no
            // request is sent.
            if (data != null) {
                // dispatch calls every listener of the holder, so each caller receives the result.
                data.putListener(holder.getFirstListener(), holder.getFirstKey());
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 is a failure: nothing is parsed and listeners get onFailed with arg1 as
        // the code and msgContent.str as the text.
        if (msg.arg1 < 0) {//其他类型错误
            switch (msg.what) {
                // Serial-port failures use fixed keys chosen by arg3, so their holders must be
                // registered under the tags OpenSerialPorts, ReadSerialPortsData or
                // WriteSerialPortsData; arg3 5 and 6 both go to OpenSerialPorts.
                case 5122: //串口模块
                    switch (msgContent.arg3) {
                        case 5: //打开串口失败
                            dispatch(pendingCallbacks.get("OpenSerialPorts" + devId), msg, msgContent, msgContent.seq, false);
                            break;
                        case 6:
                            dispatch(pendingCallbacks.get("OpenSerialPorts" + devId), msg, msgContent, msgContent.seq, false);
                            break;
                        case 7: //读取串口数据失败
                            dispatch(pendingCallbacks.get("ReadSerialPortsData" + devId), msg, msgContent, msgContent.seq, false);
                            break;
                        case 8: //写串口数据失败
                            // dispatch ignores obj on the failure path, so passing pData here and
                            // seq in the cases above makes no difference to listeners.
                            dispatch(pendingCallbacks.get("WriteSerialPortsData" + devId), msg, msgContent, msgContent.pData, false);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // Other failures find their holder by the result's str, the same key the
                    // success path uses.
                    dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, null, false);
                    break;

            }
            return 0;
        }

        switch (msg.what) {

            // Config get replies: each known tag is parsed into its bean and breaks out of the
            // switch only if parsing succeeds; an unknown tag or a failed parse leaves the
            // if-chain and reaches the raw JSON string dispatch below.
            case 5128:
                if (StringUtils.contrast(msgContent.str, "System.TimeZone")) {
                    //返回时区
                    HandleConfigData infoctrl = new HandleConfigData();
                    if (infoctrl.getDataObj(G.ToString(msgContent.pData), TimeZoneBean.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                        break;
                    }
                } else if (StringUtils.contrast(msgContent.str, "StorageInfo")) { //详细存储信息
                    HandleConfigData infoctrl = new HandleConfigData();
                    if (infoctrl.getDataObj(G.ToString(msgContent.pData), StorageInfoBean.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                        break;
                    }
                } else if (StringUtils.contrast(msgContent.str, "General.General")) { //常规信息
                    HandleConfigData config = new HandleConfigData();
                    if (config.getDataObj(G.ToString(msgContent.pData), GeneralInfoBean.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, config.getObj(), true);
                        break;
                    }
                } else if (StringUtils.contrast(msgContent.str, "Simplify.Encode")) {
                    HandleConfigData handleConfigData = new HandleConfigData();
                    if (handleConfigData.getDataObj(G.ToString(msgContent.pData), SimplifyEncodeBean.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, handleConfigData.getObj(), true);
                        break;
                    }
                } else if (StringUtils.contrast(msgContent.str, "Alarm.PIR")) {
                    HandleConfigData infoctrl = new HandleConfigData();
                    if (infoctrl.getDataObj(G.ToString(msgContent.pData), AlarmInfoBean.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                        break;
                    }
                } else if (StringUtils.contrast(msgContent.str, "NetWork.PMS")) {
                    HandleConfigData infoctrl = new HandleConfigData();
                    if (infoctrl.getDataObj(G.ToString(msgContent.pData), NetworkPmsBean.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                        break;
                    }
                } else if (StringUtils.contrast(msgContent.str, "Consumer.NotifyLight")) {
                    HandleConfigData infoctrl = new HandleConfigData();
                    if (infoctrl.getDataObj(G.ToString(msgContent.pData), NotifyLightBean.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                        break;
                    }
                } else if (StringUtils.contrast(msgContent.str, "System.ManageShutDown")) {
                    HandleConfigData infoctrl = new HandleConfigData();
                    if (infoctrl.getDataObj(G.ToString(msgContent.pData), SystemManageShutDown.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                        break;
                    }
                } else if (StringUtils.contrast(msgContent.str, "fVideo.Volume")) {
                    HandleConfigData infoctrl = new HandleConfigData();
                    if (infoctrl.getDataObj(G.ToString(msgContent.pData), DevVolumeBean.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                        break;
                    }
                } else if (StringUtils.contrast(msgContent.str, "General.Location.Language")) {
                    HandleConfigData infoctrl = new HandleConfigData();
                    // The language is parsed as a plain String rather than a bean.
                    if (infoctrl.getDataObj(G.ToString(msgContent.pData), String.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                        break;
                    }
                }else if(StringUtils.contrast(msgContent.str, "Camera.Param")){
                    HandleConfigData infoctrl = new HandleConfigData();
                    if(infoctrl.getDataObj(G.ToString(msgContent.pData), CameraParamBean.class)){
                        dispatch(pendingCallbacks.get(msgContent.str+devId),msg,msgContent,infoctrl.getObj(),true);
                        break;
                    }
                }else if (StringUtils.contrast(msgContent.str, "Record")){//录像
                    HandleConfigData infoctrl = new HandleConfigData();
                    if (infoctrl.getDataObj(G.ToString(msgContent.pData), RecordParamBean.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                        break;
                    }
                }else if (StringUtils.contrast(msgContent.str, "AVEnc.SmartH264V2")) {
                    HandleConfigData infoctrl = new HandleConfigData();
                    if (infoctrl.getDataObj(G.ToString(msgContent.pData), SmartH264V2Bean.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                        break;
                    }
                } else if (StringUtils.contrast(msgContent.str, "NetWork.Wifi")) {
                    HandleConfigData infoctrl = new HandleConfigData();
                    if (infoctrl.getDataObj(G.ToString(msgContent.pData), NetWorkWiFiBean.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                        break;
                    }
                } else if (StringUtils.contrast(msgContent.str, "Detect.MotionDetect")) {
                    HandleConfigData infoctrl = new HandleConfigData();
                    // Motion detection replies are parsed into the same AlarmInfoBean class as
                    // Alarm.PIR.
                    if (infoctrl.getDataObj(G.ToString(msgContent.pData), AlarmInfoBean.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                        break;
                    }
                } else if (StringUtils.contrast(msgContent.str, "Camera.WhiteLight")) {
                    HandleConfigData infoctrl = new HandleConfigData();
                    if (infoctrl.getDataObj(G.ToString(msgContent.pData), WhiteLightBean.class)) {
                        dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                        break;
                    }
                }
                //返回json字符串
                dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, G.ToString(msgContent.pData), true);
                break;
            // Config set replies pass no object to listeners except OPStorageManager, whose
            // listeners receive the sequence number.
            case 5129:

                if (StringUtils.contrast(msgContent.str, "OPStorageManager")) {
                    dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, msgContent.seq, true);
                    break;
                }
                dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, null, true);
                break;
            case 5130:
                // Every 5130 result goes to the holder kept after a successful write, with raw
                // bytes regardless of msgContent.str.
                dispatch(pendingCallbacks.get("ReceiveSerialPortsData" + devId), msg, msgContent, msgContent.pData, true);
                break;

            // Command replies: OPTimeQuery gives the raw text and OPMachine nothing. The next four
            // tags always dispatch getObj() whatever getDataObj returned, with no fallback to the
            // string. Any other tag gets the JSON string.
            case 5131:
                if (StringUtils.contrast(msgContent.str, "OPTimeQuery")) { // 获取设备时间返回
                    dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, G.ToString(msgContent.pData), true);
                    break;
                } else if (StringUtils.contrast(msgContent.str, "OPMachine")) {
                    dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, null, true);
                    break;
                } else if (StringUtils.contrast(msgContent.str, "ChannelTitle")) { // 获取通道名称
                    HandleConfigData config = new HandleConfigData();
                    config.getDataObj(G.ToString(msgContent.pData), String.class);
                    dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, config.getObj(), true);
                    break;
                } else if (StringUtils.contrast(msgContent.str, "MultiLanguage")) { // 获取支持的语言列表
                    HandleConfigData config = new HandleConfigData();
                    config.getDataObj(G.ToString(msgContent.pData), String.class);
                    dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, config.getObj(), true);
                    break;
                } else if (StringUtils.contrast(msgContent.str, "Encode264ability")) {
                    HandleConfigData config = new HandleConfigData();
                    config.getDataObj(G.ToString(msgContent.pData), Encode264AbilityBean.class);
                    dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, config.getObj(), true);
                    break;
                } else if (StringUtils.contrast(msgContent.str, "GetAllReserveItem")) {
                    HandleConfigData infoctrl = new HandleConfigData();
                    infoctrl.getDataObj(G.ToString(msgContent.pData), ReserveWakeUp.Parameter.class);
                    dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, infoctrl.getObj(), true);
                    break;
                }
                //返回json字符串
                dispatch(pendingCallbacks.get(msgContent.str + devId), msg, msgContent, G.ToString(msgContent.pData), true);
                break;
            // Serial-port successes, chosen by arg3 as on the failure path; opening and reading
            // pass the sequence number, writing passes pData.
            case 5122: //串口模块
                switch (msgContent.arg3) {
                    case 5://打开串口
                        dispatch(pendingCallbacks.get("OpenSerialPorts" + devId), msg, msgContent, msgContent.seq, true);
                        break;
                    case 6:
                        dispatch(pendingCallbacks.get("OpenSerialPorts" + devId), msg, msgContent, msgContent.seq, true);
                        break;
                    case 7://读取串口数据
                        dispatch(pendingCallbacks.get("ReadSerialPortsData" + devId), msg, msgContent, msgContent.seq, true);
                        break;
                    case 8://写串口数据
                        //返回成功后监听接收数据
                        CallbackHolder holder = pendingCallbacks.get("WriteSerialPortsData" + devId);
                        // The copy must come before dispatch, which removes only the key built
                        // from the holder's tag. The ReceiveSerialPortsData entry survives that
                        // removal and later 5130 removals too, so each later 5130 reply calls the
                        // same listeners again.
                        if (holder != null) {
                            pendingCallbacks.put("ReceiveSerialPortsData" + devId, holder);
                        }
                        dispatch(pendingCallbacks.get("WriteSerialPortsData" + devId), msg, msgContent, msgContent.pData, true);
                        break;
                    default:
                        break;
                }
                break;
        }

        return 0;
    }

    /**
     * 带序号的下标key
     */
    public static String indexedKey(String key, int index) {
        // Example: indexedKey("Alarm.PIR", 2) gives Alarm.PIR.[2]; only -1 means no index and
        // returns the key unchanged, and any other negative number is still appended.
        if (index == -1)
            return key;
        else
            return key + ".[" + index + "]";
    }

    /**
     * 返回指定监听
     *
     * @param obj     返回对象
     */
    private void dispatch(CallbackHolder holder, Message msg, MsgContent content, Object obj, boolean isSuccess) {
        // No holder, or a holder whose first listener is null, falls back to defaultListener when
        // one is set; otherwise the result is dropped.
        if (holder != null && holder.getFirstListener() != null) {
            //移除对应的回调
            pendingCallbacks.remove(holder.getTag() + devId);
            // getAllKeys returns the map's own key arrays, which is what lets getListener find
            // each listener despite identity-based keys.
            for (String[] keys : holder.getAllKeys()) {
                SdkCallbacks.ResultListener listener = holder.getListener(keys);
                if (isSuccess) {
                    listener.onSuccess(devId, msg.what, obj);
                } else {
                    listener.onFailed(devId, msg.what, content.str, msg.arg1);
                }
                // MessageCallback listeners also get the raw Message and MsgContent, after the
                // onSuccess or onFailed call.
                if (listener instanceof MessageCallback) {
                    ((MessageCallback) listener).onMessage(msg, content);
                }
            }
        } else if (defaultListener != null) {
            if (isSuccess)
                defaultListener.onSuccess(devId, msg.what, obj);
            else
                defaultListener.onFailed(devId, msg.what, content.str, msg.arg1);
            if (defaultListener instanceof MessageCallback) {
                ((MessageCallback) defaultListener).onMessage(msg, content);
            }
        }
    }

    /**
     * Listener variant for callers that need fields of the raw result, such as arg1 or seq, as
     * well as the parsed object.
     */
    public interface MessageCallback extends SdkCallbacks.ResultListener {
        void onMessage(Message msg, MsgContent content);
    }
}
