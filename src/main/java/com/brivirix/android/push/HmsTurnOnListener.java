/*
 * Writes the turn-on task's success flag to the debug log under tag Push; it changes no state.
 */
package com.brivirix.android.push;

import android.util.Log;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

/**
 * Logs whether HMS push was turned on.
 */
class HmsTurnOnListener implements OnCompleteListener<Void> {
    @Override
    public void onComplete(Task<Void> task) {
        Log.d("Push", "huawei turnOnPush: " + task.isSuccessful());
    }
}
