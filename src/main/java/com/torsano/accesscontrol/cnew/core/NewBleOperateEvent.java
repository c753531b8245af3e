/*
 * Operate step: it builds a request from the command byte, the station index the detect step
 * stored and the config payload. It sends the request with BleHelper.request, waiting up to 2000
 * ms, logs the exchange and maps the answer to a result code.
 */
package com.torsano.accesscontrol.cnew.core;

import com.torsano.accesscontrol.cnew.helper.BleHelper;
import com.torsano.accesscontrol.cnew.task.DetectModel;
import com.torsano.accesscontrol.cnew.task.TaskAction;

import java.nio.charset.StandardCharsets;

/**
 * Opens a station that advertised its data: writes [command, station, payload...] and waits for the
 * station's [command, status] answer. 1 opened, 5 refused, 0 no answer.
 */
public class NewBleOperateEvent extends DoorEvent {
    static final byte OPEN_ADVERTISED = 0x01;

    private final byte command;

    public NewBleOperateEvent(BaseTaskThread task, TaskAction action) {
        this(task, action, OPEN_ADVERTISED);
    }

    NewBleOperateEvent(BaseTaskThread task, TaskAction action, byte command) {
        super(task, action);
        this.command = command;
    }

    @Override
    public int execute() {
        DetectModel result = getState().getResult();
        // A null payload is sent as an empty one, which makes the packet two bytes long.
        String payload = task.getConfig().getPayload() == null ? "" : task.getConfig().getPayload();
        byte[] serial = payload.getBytes(StandardCharsets.UTF_8);
        // Example: payload AB gives the packet [command, index, 0x41, 0x42].
        byte[] packet = new byte[2 + serial.length];
        packet[0] = command;
        // Only the low 8 bits of the index fit into the packet.
        packet[1] = (byte) result.getDeviceIndex();
        System.arraycopy(serial, 0, packet, 2, serial.length);
        byte[] answer = BleHelper.getInstance(task.getContext()).request(packet, 2000);
        TaskState.addPacketLog(null, packet, answer == null ? 0 : answer.length, result);
        // An answer that is missing, shorter than two bytes or for another command counts as no
        // answer, 0, which is a retry code.
        if (answer == null || answer.length < 2 || answer[0] != command) {
            return 0;
        }
        // Any status byte other than 1 is a refusal, 5.
        return answer[1] == 1 ? 1 : 5;
    }
}
