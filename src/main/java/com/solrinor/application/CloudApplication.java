/*
 * Starts the Alibaba SDK asynchronously and, only once its init callback reports success, looks up
 * CloudPushService and calls register on it with the same context. Control runs initialize, then
 * initSdk, then onSuccess, then initCloudPush, and each outcome is only logged under LOG_TAG.
 */
package com.solrinor.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class CloudApplication extends Application
{
    private static final String LOG_TAG = "AliyunApp";

    /**
     * Not an Application lifecycle override, so it runs only when called explicitly; it invokes
     * the base onCreate itself before starting the SDK.
     */
    public void initialize()
    {
        super.onCreate();
        initSdk(this);
    }

    private void initSdk(final Context context)
    {
        // 异步初始化SDK，成功后注册推送通道
        AlibabaSDK.asyncInit(context, new InitResultCallback() {

            @Override public void onSuccess()
            {
                Log.d(LOG_TAG, "init onesdk success");
                // Chained here so that push setup runs only after init has succeeded.
                initCloudPush(context);
            }

            @Override public void onFailure(int code, String message)
            {
                Log.e(LOG_TAG, "init onesdk failed : " + message);
            }
        });
    }

    private void initCloudPush(Context context)
    {
        // 获取推送服务实例
        CloudPushService pushService =
                AlibabaSDK.getService(CloudPushService.class);
        if (pushService != null)
        {
            // 注册
            pushService.register(context, new CommonCallback()
            {
                @Override public void onSuccess()
                {
                    Log.d(LOG_TAG, "init cloudchannel success");
                }

                @Override public void onFailed(String errorCode, String errorMessage)
                {
                    Log.d(LOG_TAG, "init cloudchannel failerr:" + errorCode + " - message:"
                            + errorMessage);
                }
            });
        }
        else
        {
            Log.i(LOG_TAG, "CloudPushService is null");
        }
    }
}
