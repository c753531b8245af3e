// Stand-in for the Aliyun CloudPush channel: register gives this device an id kept in memory.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

public class CloudPushService {
    private String deviceId;

    public void register(Context context, CommonCallback callback) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        // Calls back before register returns, unlike Aliyun CloudPush, which calls back only after
        // registering with its server.
        callback.onSuccess();
    }

    /** Null until register has run. */
    public String getDeviceId() {
        return deviceId;
    }
}
