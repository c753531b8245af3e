/*
 * Asks HmsInstanceId for the HCM token with the context given at construction. A non-empty token
 * goes to CustomHmsMessageService.saveToken, which stores it and tells the listener.
 */
package com.brivirix.android.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivirix.android.push.emui.CustomHmsMessageService;
import com.huawei.hms.aaid.HmsInstanceId;

/**
 * Fetches the HMS token (a blocking call, so it runs off the main thread) and reports it.
 */
class InitRunnable implements Runnable {
    private final Context context;

    InitRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String token = HmsInstanceId.getInstance(context).getToken(null, "HCM");
            // A null or empty token is neither stored nor reported.
            if (!TextUtils.isEmpty(token)) {
                CustomHmsMessageService.saveToken(context, token);
            }
        } catch (Exception e) {
            // Any failure is only logged, with no retry, and the listener hears nothing.
            Log.d("Push", "huawei getToken failed: " + e.getMessage());
        }
    }
}
