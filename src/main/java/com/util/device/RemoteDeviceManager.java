/*
 * Device manager for a network account. register sets up the SDK network layer once, and
 * loadRemoteDevices stores the credentials and requests the account's device list. Its reply
 * handler deals with the 5049, 5078 and 5079 replies itself. Every failure and every other reply
 * goes to the base class.
 */
package com.util.device;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.util.model.DeviceCache;
import com.util.model.LoginResponse;

public class RemoteDeviceManager extends BaseDeviceManager {

    private static RemoteDeviceManager instance;
    private String account;
    private String password;
    private LoginResponse userInfo;

    private RemoteDeviceManager() {
        super();
    }

    public static RemoteDeviceManager getInstance() {
        if (instance == null) {
            synchronized (RemoteDeviceManager.class) {
                if (instance == null) {
                    instance = new RemoteDeviceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean register() {
        if (!initialized) {
            if (config.isEnabled()) {
                // The server list is read from a system property and falls back to the default
                // list. The port is 15010.
                FunSDK.SysInitNet(System.getProperty("oeshop.xm.servers", "203.0.113.10;203.0.113.11;203.0.113.12"), 15010);
            }
            initialized = true;
        }
        return super.register();
    }

    @Override
    public void release() {
        super.release();
        // Clearing hasLoaded marks the device list as needing a fresh load after release.
        hasLoaded = false;
    }

    public boolean loadRemoteDevices(String user, String pwd, int mode, DeviceListener listener) {
        this.account = user;
        this.password = pwd;
        DeviceCache.getInstance().setAccount(user);
        DeviceCache.getInstance().setPassword(pwd);
        // The listener is stored before the credential checks, so it stays in place even when a
        // blank user or password returns false and no request is sent.
        listeners.put(5000, listener);
        if (StringUtils.isStringNULL(user)) {
            return false;
        }
        if (StringUtils.isStringNULL(pwd)) {
            return false;
        }
        register();
        FunSDK.SysGetDevList(handle, user, pwd, 0);
        DeviceCache.getInstance().setMode(mode);
        return true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            return super.OnFunSDKResult(msg, ex);
        }
        JSONObject jsonObject;
        switch (msg.what) {
            case 5049:
                // Success needs JSON whose code is 2000 and whose data field parses into a
                // LoginResponse, which is kept in userInfo. Any other body, such as code 4000, is
                // dispatched as a failure, so the listener gets onResultWithArg.
                if (!StringUtils.isStringNULL(ex.str)) {
                    jsonObject = JSONObject.parseObject(ex.str);
                    if (jsonObject != null && jsonObject.containsKey("code") && jsonObject
                            .getInteger("code") == 2000) {
                        String data = jsonObject.getString("data");
                        if (!StringUtils.isStringNULL(data)) {
                            userInfo = JSON.parseObject(data, LoginResponse.class);
                            if (userInfo != null) {
                                dispatchMessage(msg, ex, true);
                                return 0;
                            }
                        }
                    }
                }
                dispatchMessage(msg, ex, false);
                return 0;
            case 5078:
                // Negative arg1 already returned above, so these two cases always dispatch as
                // success.
                dispatchMessage(msg, ex, msg.arg1 >= 0);
                return 0;
            case 5079:
                dispatchMessage(msg, ex, msg.arg1 >= 0);
                return 0;
            default:
                return super.OnFunSDKResult(msg, ex);
        }
    }

}
