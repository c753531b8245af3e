/*
 * Runs once the scan has stored an event. It connects to the found device, sends one request and
 * uses the answer to decide between closing and failing.
 */
package com.torsano.accesscontrol.task;

import android.bluetooth.BluetoothDevice;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.cnew.helper.BleHelper;
import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.strategy.api.AccessResult;

import java.nio.charset.StandardCharsets;

/**
 * Operates the found device over GATT: writes [command, number, payload...] and waits for its
 * [command, status] answer. The command is the config type, for a park lock 8 (raise) or, for a
 * lock found by its advertisement (step 1), 9 (drop). A done operation goes on to close (4); a
 * failed one is noticed and ends the run: 2 in an access run, 5 for the UI.
 */
public class OpenAction extends TaskGuard {

    OpenAction(AccessConfig config, Object data) {
        super(config, data);
    }

    @Override
    public void execute() {
        AccessResult event = host.getCache().getEvent();
        // Prefers the device the event carries, falling back to the last device the scan stored;
        // with no event, nothing is sent.
        BluetoothDevice device = event != null && event.getDevice() instanceof BluetoothDevice
                ? (BluetoothDevice) event.getDevice() : host.getCache().getLastDevice();
        int command = ActionFactory.command(config);
        boolean opened = false;
        BleHelper helper = BleHelper.getInstance(host.getContext());
        // The connection gets 3000 ms and the request 2000 ms; a failed connect counts as a failed
        // open.
        if (device != null && event != null && helper.connect(device, 3000)) {
            // A null payload is sent as empty, which leaves a two-byte packet.
            String payload = config.getPayload() == null ? "" : config.getPayload();
            byte[] serial = payload.getBytes(StandardCharsets.UTF_8);
            byte[] packet = new byte[2 + serial.length];
            packet[0] = (byte) command;
            // The second byte is the event's RSSI cut to 8 bits: command 1, RSSI -60 and payload
            // AB give [1, -60, 65, 66].
            packet[1] = (byte) event.getRssi();
            System.arraycopy(serial, 0, packet, 2, serial.length);
            byte[] answer = helper.request(packet, 2000);
            // Success needs at least two answer bytes, the first echoing the command and the
            // second equal to 1.
            opened = answer != null && answer.length > 1 && answer[0] == packet[0] && answer[1] == 1;
        }
        host.log("open " + command + " " + opened);
        if (opened) {
            host.postTask(4);
            return;
        }
        AccessManager.NoticeType notice = ActionFactory.notice(config, ActionFactory.FAILED);
        if (notice != null) {
            host.showNotice(notice);
        }
        host.postTask(host.getMode() == 2 ? 5 : 2);
    }
}
