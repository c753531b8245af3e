// Stand-in for the Aliyun OneSDK entry point (AlibabaSDK): async init, then its services.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;

public class AlibabaSDK {
    private static CloudPushService pushService;

    /** Initialises on the main looper and reports success there; services exist from then on. */
    public static void asyncInit(final Context context, final InitResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (pushService == null) {
                    pushService = new CloudPushService();
                }
                callback.onSuccess();
            }
        });
    }

    /** Null until asyncInit has succeeded, or for a service this SDK does not hold. */
    public static <T> T getService(Class<T> type) {
        return type.isInstance(pushService) ? type.cast(pushService) : null;
    }
}
