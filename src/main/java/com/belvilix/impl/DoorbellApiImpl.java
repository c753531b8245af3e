/*
 * Implements DoorbellApi by forwarding each call to the P2PHandler or HttpSend singletons, or to
 * DeviceManager, and adds fixed arguments where the underlying signature needs them. initP2P wires
 * this app's P2PCallback and P2PEventListener into P2PHandler. The HTTP calls hand their results
 * back through the caller's SubscriberListener.
 */
package com.belvilix.impl;

import android.content.Context;

import com.belvilix.util.IpUtils;
import com.belvilix.p2p.DoorbellApi;
import com.belvilix.p2p.P2PCallback;
import com.belvilix.p2p.P2PEventListener;
import com.belvilix.p2p.lan.device.DeviceListener;
import com.belvilix.p2p.lan.device.DeviceManager;
import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;

import java.net.InetAddress;
import java.net.UnknownHostException;

import example.com.smarthome.core.api.BaseApiImpl;

/**
 * <strong>DoorbellApi接口的实现类</strong>
 */
public class DoorbellApiImpl extends BaseApiImpl implements DoorbellApi {

    public DoorbellApiImpl(Context context) {
        super(context);
    }

    /**
     * Both listeners are built on the given context, which P2PCallback keeps for its broadcasts
     * and its activity launch.
     */
    public void initP2P(Context context) {
        P2PHandler.getInstance().p2pInit(context, new P2PCallback(context), new P2PEventListener(context));
    }

    public void login2(String username, String pwd, SubscriberListener<LoginResult> subscriberListener) {
        HttpSend.getInstance().login(username, pwd, subscriberListener);
    }

    /**
     * Looks up the device object for deviceType in DeviceManager and attaches the listener to it.
     */
    public void registerDeviceListener(int deviceType, DeviceListener deviceListener) {
        DeviceManager.getInstance().getDevice(deviceType).addListener(deviceListener);
    }

    public void checkAccountExist2(String deviceId, SubscriberListener subscriberListener) {
        HttpSend.getInstance().checkAccountExist(deviceId, subscriberListener);
    }

    public void bindAlarmId(String deviceId, String targetId, int pushSeverity, String[] ids, String productKey) {
        // The final argument to setBindAlarmId is fixed at 0.
        P2PHandler.getInstance().setBindAlarmId(deviceId, targetId, pushSeverity, ids, 0);
    }

    public void register2(String account, String password, String userName, String id, String pwd, String rePwd, String userId, String registerCode, SubscriberListener subscriberListener) {
        // Two empty strings fill the register parameters that this method does not expose.
        HttpSend.getInstance().register(account, password, userName, id, pwd, rePwd, userId, registerCode, "", "", subscriberListener);
    }

    /**
     * getByName accepts a literal address or a host name. If it cannot be resolved, no password is
     * sent and false is returned.
     */
    public boolean setInitPassword2(String deviceId, String userId, String deviceNo, String password, String wifiName) {
        try {
            InetAddress address = InetAddress.getByName(wifiName);
            // Converts the resolved address to the int form that P2PHandler.setInitPassword takes.
            int ip = IpUtils.ipToInt(address);
            P2PHandler.getInstance().setInitPassword(deviceId, userId, deviceNo, password, ip);
            return true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        }
    }
}
