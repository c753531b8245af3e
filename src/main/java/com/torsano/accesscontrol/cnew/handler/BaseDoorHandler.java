/*
 * Base for door handlers run as a TaskAction. It holds the door's AccessConfig, a TaskHost set
 * through setCore, and a DoorNotifier created on first use. execute and isSuccess pass the stored
 * config and the detection result to OpenRuleHelper. setCore must be called before getContext or
 * getHelper, because both read the context from the host.
 */
package com.torsano.accesscontrol.cnew.handler;

import android.content.Context;

import com.torsano.accesscontrol.cnew.core.TaskHost;
import com.torsano.accesscontrol.cnew.task.DetectModel;
import com.torsano.accesscontrol.cnew.task.TaskAction;
import com.torsano.accesscontrol.cnew.helper.DoorNotifier;
import com.torsano.accesscontrol.cnew.helper.OpenRuleHelper;
import com.torsano.accesscontrol.model.AccessConfig;

/**
 * 门禁处理基础类
 */
public abstract class BaseDoorHandler implements TaskAction {

    /**
     * Package-private so subclasses in this package, such as WifiBleDoorHandler, read the config
     * directly.
     */
    AccessConfig model;
    private TaskHost core;
    private DoorNotifier helper = null;

    public BaseDoorHandler(AccessConfig model) {
        this.model = model;
    }

    public void setCore(TaskHost taskCore) {
        core = taskCore;
    }

    /**
     * 发起执行任务
     *
     * @param model 扫描结果
     */
    @Override
    public int execute(DetectModel model) {
        // this.model is the stored door config and the parameter model is the detection result, so
        // the qualifier is needed here.
        return OpenRuleHelper.getOpenStatus(this.model, model);
    }

    /**
     * 返回门禁信息
     */
    public AccessConfig getModel() {
        return model;
    }

    /**
     * 返回任务核心
     */
    public TaskHost getCore() {
        return core;
    }

    /**
     * 返回上下文
     */
    public Context getContext() {
        // Needs setCore to have run first, since core starts out null.
        return core.getContext();
    }

    /**
     * 是否有权限
     */
    @Override
    public boolean isSuccess(DetectModel result) {
        return OpenRuleHelper.hasPermission(this.model, result);
    }

    public DoorNotifier getHelper() {
        if (null == helper) {
            // Created from the host context on the first call and reused for later calls on this
            // handler.
            helper = DoorNotifier.getInstance(getContext());
        }
        return helper;
    }
}
