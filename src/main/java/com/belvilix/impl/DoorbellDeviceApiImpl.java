/*
 * Implements DoorbellDeviceApi by forwarding volume and settings requests for a device, together
 * with its password, to P2PHandler; each call appends a fixed trailing 0 argument.
 */
package com.belvilix.impl;

import android.content.Context;

import com.belvilix.p2p.DoorbellDeviceApi;
import com.p2p.core.P2PHandler;

import example.com.smarthome.core.api.BaseApiImpl;

/**
 * <strong>DoorbellDeviceApi接口的实现类</strong>
 */
public class DoorbellDeviceApiImpl extends BaseApiImpl implements DoorbellDeviceApi {

    public DoorbellDeviceApiImpl(Context context) {
        super(context);
    }

    public void setVideoVolume2(String deviceId, String pwd, int iVolume) {
        P2PHandler.getInstance().setVideoVolume(deviceId, pwd, iVolume, 0);
    }


    public void fetchNpcSettings(String deviceId, String pwd) {
        P2PHandler.getInstance().getNpcSettings(deviceId, pwd, 0);
    }

}
