/*
 * Coordinates a second door-opening attempt that runs beside the controller's own task when the
 * config enables mix mode, using the other open mode. A trigger, fired at once or after a delay
 * through the handler, copies the config with the alternate open mode and starts an OpenDoorTask.
 * Each task sets a bit in completedMask when it ends, and canFinish turns true once both bits are
 * set. Results tagged with a mask arrive in onTaskResult: an accepted result goes straight to the
 * observer, while a combined per-mask result is shown only if none was accepted. State is reset
 * only by dropping the instance through clearInstance.
 */
package com.torsano.accesscontrol.cnew.helper;

import android.os.Handler;
import android.util.Log;

import com.torsano.accesscontrol.cnew.AppCore;
import com.torsano.accesscontrol.cnew.core.BaseTaskThread;
import com.torsano.accesscontrol.cnew.core.OpenDoorTask;
import com.torsano.accesscontrol.cnew.core.TaskListener;
import com.torsano.accesscontrol.cnew.core.TaskState;
import com.torsano.accesscontrol.cnew.handler.WifiBleDoorHandler;
import com.torsano.accesscontrol.cnew.task.DetectModel;
import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.model.LockConfig;

public class MixModeController {

    private static MixModeController instance = null;

    /**
     * Never set back to false on this instance; once true, it blocks further triggers and makes
     * canFinish wait for both tasks.
     */
    private boolean mixing = false;

    private Handler handler = null;

    private boolean finished = false;

    /**
     * Bit 1 is set when the OpenDoorTask started here ends, and bit 2 when the controller's own
     * task ends.
     */
    private int completedMask = 0;

    /**
     * Holds the mask bits of every result that was one of 1, 11, 12 or 8.
     */
    private int resultMask = 0;

    private String pendingReason = null;

    /**
     * A value of -1 means no result has been recorded for that mask yet; combining waits until
     * both are at least 0.
     */
    private int bleResult = -1;
    private int wifiResult = -1;

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            triggerMixMode(pendingReason);
        }
    };

    private BaseTaskThread controller = null;
    private BaseTaskThread unusedController = null;

    private MixModeController(BaseTaskThread controller) {
        this.controller = controller;
        this.handler = AppCore.getHandler();
    }

    /**
     * The controller is bound only when the instance is first created; later calls return the old
     * instance with its old controller until clearInstance is called.
     */
    public static MixModeController getInstance(BaseTaskThread controller) {
        if (instance == null) {
            instance = new MixModeController(controller);
        }
        return instance;
    }

    public synchronized void triggerWithDelay(String reason, int delayMS) {
        if (!controller.getConfig().isMixMode()) {
            return;
        }
        if (this.mixing) {
            return;
        }
        // Removing any earlier pending trigger means only the latest delay and reason take effect.
        handler.removeCallbacks(timeoutTask);
        if (delayMS == 0) {
            triggerMixMode(reason);
        } else {
            // Kept for timeoutTask, which passes it to triggerMixMode when the delay expires.
            pendingReason = reason;
            handler.postDelayed(timeoutTask, delayMS);
        }
    }

    public void cancelPending() {
        // Once mixing has begun, triggerMixMode has already removed the callback, so there is
        // nothing left to cancel.
        if (!mixing) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    public boolean hasResults() {
        return resultMask > 0;
    }

    public synchronized void triggerMixMode(String reason) {
        if (!controller.getConfig().isMixMode()) {
            return;
        }
        if (mixing) {
            return;
        }
        logState("triggerMixMode " + reason);
        this.mixing = true;
        handler.removeCallbacks(timeoutTask);
        runMixTask();
    }

    private void runMixTask() {
        // Since mixing is now true, canFinish here means both tasks have already completed; the
        // second attempt is also skipped once any accepted result has arrived.
        if (hasMask() || canFinish()) {
            return;
        }
        final AccessConfig cfg = controller.getConfig();
        AccessConfig config = null;
        try {
            // 以另一种开门方式再执行一次
            int type = cfg.getOpenMode() == 2 ? 1 : 2;
            config = cfg.copy();
            config.setOpenMode(type);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Rebinds the controller's listener so its end is counted as mask 2; each task reports its
        // result itself from handleAction.
        controller.setListener(new TaskListener() {
            @Override
            public void onTaskFinished(int result) {
                markCompleted(2);
            }
        });

        WifiBleDoorHandler observer = new WifiBleDoorHandler((LockConfig) config);
        TaskState state = new TaskState();
        OpenDoorTask task = new OpenDoorTask(controller.getContext(), config, state);
        task.setObserver(observer);
        task.setListener(new TaskListener() {
            @Override
            public void onTaskFinished(int result) {
                markCompleted(1);
            }
        });
        task.start();
    }

    private void markCompleted(int mask) {
        // OR-ing makes repeated completions harmless: 1 then 2 gives 3 and sets finished, while 1
        // twice stays at 1.
        completedMask |= mask;
        // 两个任务均已完成
        if (completedMask == 3) {
            finished = true;
        }
    }

    public boolean canFinish() {
        // Outside mix mode no second task is waited for, so finishing is always allowed.
        if (mixing) {
            return finished;
        }
        return true;
    }

    private void logState(String text) {
        controller.log(text);
    }

    public void onTaskResult(int mask, int result) {
        logState("combinState " + mask);
        // An accepted result cancels any pending trigger, records its mask and goes to the
        // observer at once.
        if (result == 1
                || result == 11
                || result == 12
                || result == 8) {
            handler.removeCallbacks(timeoutTask);
            resultMask |= mask;
            controller.getObserver().setMode(result);
            logState("handleDefaultTaskResult:" + result);
        }
        // Without mixing and with no accepted result, the result is shown directly and the run is
        // marked finished. An accepted result makes resultMask positive, so it also lands in the
        // else branch and is stored per mask.
        if (!mixing && resultMask <= 0) {
            controller.getObserver().setMode(result);
            finished = true;
            logState("handleDefaultTaskResult:" + result);
        } else {
            if (mask == 1) {
                wifiResult = result;
                logState("combinState wifiState " + result);

            } else if (mask == 2) {
                bleResult = result;
                logState("combinState bleResult " + result);
            }
            // For example, bleResult 3 with wifiResult 5 sets mode 7. Any other pair, such as 3
            // with 3, shows bleResult, but only when no accepted result has already been shown.
            if (bleResult >= 0 && wifiResult >= 0) {
                if (bleResult == 3
                        && wifiResult != 3) {
                    controller.getObserver().setMode(7);
                } else {
                    if (!hasResults()) {
                        controller.getObserver().setMode(bleResult);
                        logState("handleDefaultTaskResult:" + bleResult);
                    }
                }
            }
        }
    }

    public DetectModel getDetectModel() {
        return controller.getTaskState().getResult();
    }

    public boolean hasMask() {
        return resultMask > 0;
    }

    public static void clearInstance() {
        Log.i("haha", "clearInfo");
        instance = null;
    }

}
