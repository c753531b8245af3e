/*
 * Declares the steps an action provides: start producing a DetectModel, execute on one, judge
 * success or retry, and take a mode code.
 */
package com.torsano.accesscontrol.cnew.task;

public interface TaskAction {
    DetectModel start(Object... objects);

    int execute(DetectModel result);

    boolean isSuccess(DetectModel model);

    boolean needsRetry(DetectModel model);

    void setMode(int mode);
}
