package com.torsano.accesscontrol.task;

import com.torsano.accesscontrol.cnew.helper.BleHelper;
import com.torsano.accesscontrol.model.AccessConfig;

/**
 * Leaves the operated device and ends the run.
 */
public class CloseAction extends TaskGuard {

    CloseAction(AccessConfig config, Object data) {
        super(config, data);
    }

    @Override
    public void execute() {
        BleHelper.getInstance(host.getContext()).disconnect();
        host.postTask(2);
    }
}
