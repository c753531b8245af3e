/*
 * Rx callback that routes a parsed cloud answer by its code. Subclasses implement the success
 * branch and may override the failure and completion branches.
 */
package com.torsano.cbase.http;

import android.content.Context;
import android.widget.Toast;

import rx.functions.Action1;

/**
 * Receives a cloud answer: a success goes to onSuccessedCall, anything else to onFailedCall (which
 * shows the cloud's message), then onCompletedCall.
 */
public abstract class CHttpBaseAction<T extends BaseResponse> implements Action1<T> {
    protected final Context context;

    public CHttpBaseAction(Context context) {
        this.context = context;
    }

    @Override
    public void call(T response) {
        // A null response also takes the failure branch, so an override of onFailedCall must
        // handle null.
        if (response != null && response.isSuccess()) {
            onSuccessedCall(response);
        } else {
            onFailedCall(response);
        }
        // Runs after either branch, with the same response, which may be null.
        onCompletedCall(response);
    }

    public abstract void onSuccessedCall(T response);

    public void onFailedCall(T response) {
        // Nothing is shown when the answer carries no message.
        if (response != null && response.getMsg() != null) {
            Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onCompletedCall(T response) {
    }
}
