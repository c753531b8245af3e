/*
 * Gives tasks the shared TaskState and an Android Context.
 */
package com.torsano.accesscontrol.cnew.core;

import android.content.Context;

public interface TaskHost {
    TaskState getTaskState();

    Context getContext();
}
