// Stand-in for Huawei HMS instance id: hands out one push token per app, kept in memory.
package com.huawei.hms.aaid;

import android.content.Context;

import java.util.UUID;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();
    private String token;

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Never blocks or throws, unlike HMS getToken, which may throw ApiException.
     */
    public synchronized String getToken(String appId, String scope) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
