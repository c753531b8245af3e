/*
 * Ends a successful operation: it disconnects GATT, shows the success notice if the type has one,
 * then uploads the record and posts the next code.
 */
package com.torsano.accesscontrol.task;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.cnew.helper.BleHelper;
import com.torsano.accesscontrol.model.AccessConfig;

/**
 * Leaves the operated device, notices the done operation, uploads its record and ends the run:
 * 2 in an access run, 6 (done) for the UI.
 */
public class CloseAction extends TaskGuard {

    CloseAction(AccessConfig config, Object data) {
        super(config, data);
    }

    @Override
    public void execute() {
        BleHelper.getInstance(host.getContext()).disconnect();
        AccessManager.NoticeType notice = ActionFactory.notice(config, ActionFactory.OPENED);
        if (notice != null) {
            host.showNotice(notice);
        }
        int command = ActionFactory.command(config);
        // Park-lock commands 8 and 9 name their own record kind; every other command uploads as 1,
        // so a lift (command 3) uploads 1.
        host.uploadRecords(command == 8 || command == 9 ? command : 1);
        host.postTask(host.getMode() == 2 ? 6 : 2);
    }
}
