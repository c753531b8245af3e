/*
 * Rx error callback for cloud calls. call delegates to onError, so a subclass can replace the
 * default of logging the throwable and showing a fixed toast.
 */
package com.torsano.cbase.http;

import android.content.Context;
import android.widget.Toast;

import com.torsano.lib.helper.LogHelper;

import rx.functions.Action1;

/**
 * Receives a failed cloud call: logs it and tells the user.
 */
public class CThrowableAction implements Action1<Throwable> {
    protected final Context context;

    public CThrowableAction(Context context) {
        this.context = context;
    }

    @Override
    public void call(Throwable throwable) {
        onError(throwable);
    }

    public void onError(Throwable throwable) {
        LogHelper.log("CThrowableAction", "call failed: " + throwable);
        // The same message is shown for every throwable, whatever its cause.
        Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
