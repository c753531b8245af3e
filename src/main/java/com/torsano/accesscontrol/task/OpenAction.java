package com.torsano.accesscontrol.task;

import android.bluetooth.BluetoothDevice;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.cnew.helper.BleHelper;
import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.model.DoorModel;
import com.torsano.accesscontrol.strategy.api.AccessResult;

import java.nio.charset.StandardCharsets;

/**
 * Operates the found device over GATT: writes [command, number, payload...] and waits for its
 * [command, status] answer. The command is the config type, for a park lock 8 (raise) or, for a
 * lock found by its advertisement (step 1), 9 (drop). Then it notices the outcome, uploads the
 * record and posts the end: 2 in an access run, 6 (done) or 5 (failed) for the UI.
 */
public class OpenAction extends TaskGuard {

    OpenAction(AccessConfig config, Object data) {
        super(config, data);
    }

    @Override
    public void execute() {
        AccessResult event = host.getCache().getEvent();
        BluetoothDevice device = event != null && event.getDevice() instanceof BluetoothDevice
                ? (BluetoothDevice) event.getDevice() : host.getCache().getLastDevice();
        int command = config.getConfigType();
        if (config instanceof DoorModel && command == 4) {
            command = ((DoorModel) config).step == 1 ? 9 : 8;
        }
        boolean opened = false;
        BleHelper helper = BleHelper.getInstance(host.getContext());
        if (device != null && event != null && helper.connect(device, 3000)) {
            String payload = config.getPayload() == null ? "" : config.getPayload();
            byte[] serial = payload.getBytes(StandardCharsets.UTF_8);
            byte[] packet = new byte[2 + serial.length];
            packet[0] = (byte) command;
            packet[1] = (byte) event.getRssi();
            System.arraycopy(serial, 0, packet, 2, serial.length);
            byte[] answer = helper.request(packet, 2000);
            opened = answer != null && answer.length > 1 && answer[0] == packet[0] && answer[1] == 1;
        }
        host.log("open " + command + " " + opened);
        AccessManager.NoticeType notice = ActionFactory.notice(config, opened ? ActionFactory.OPENED : ActionFactory.FAILED);
        if (notice != null) {
            host.showNotice(notice);
        }
        if (opened) {
            host.uploadRecords(command == 8 || command == 9 ? command : 1);
        }
        host.postTask(host.getMode() == 2 ? (opened ? 6 : 5) : 2);
    }
}
