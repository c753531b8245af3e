/*
 * Reads park lock status from Bluetooth advertisements. When the lock id in a packet equals the
 * config's lockId, match stores the status byte in the host's cache, broadcasts battery,
 * connection and lock state, and reports a hit. lastTime holds when the last matching packet
 * arrived; a scan more than 10 seconds later first broadcasts a disconnected state. isValid
 * accepts everything, notices are only logged and nothing is uploaded.
 */
package com.torsano.accesscontrol.strategy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.model.DoorModel;
import com.torsano.accesscontrol.strategy.api.AccessResult;
import com.torsano.accesscontrol.task.ScanRecordCache;
import com.torsano.accesscontrol.task.TaskHost;
import com.torsano.accesscontrol.task.TaskThread;
import com.torsano.lib.helper.HexUtil;

import java.util.List;

public class ParkLockStrategy extends AbstractAccessStrategy {

    /**
     * Stays 0 until the first matching packet, which keeps the stale check off until then.
     */
    long lastTime = 0;
    private DoorModel config;

    public ParkLockStrategy(DoorModel config) {
        super(config);
        this.config = config;
    }


    @Override
    public void onEvent(TaskThread thread, int status) {
        super.onEvent(thread, status);
    }

    @Override
    public AccessResult match(Object[] params) {
        return parseResponse(params);

    }

    /**
     * params[0] must be a BluetoothDevice and params[1] the raw advertisement bytes.
     */
    private AccessResult parseResponse(Object[] params) {
        BluetoothDevice device = (BluetoothDevice) params[0];
        byte[] manuData = (byte[]) params[1];
        String str = HexUtil.bytesToHex(manuData);

        String dataParam = null;

        // advertisement data is a sequence of length + type + payload blocks
        for (int i = 0; i < str.length(); ) {

            int dataPos = i + 2;
            String length = str.substring(i, dataPos);//长度

            // The length byte counts the type and payload, so a block ends len*2 hex digits after
            // it, and a block running past the data stops the loop. Only a block of type 02 keeps
            // its payload, and a later one replaces an earlier one.
            int len = Integer.parseInt(length, 16);
            int end = dataPos + len * 2;
            if (end > str.length()) {
                break;
            }

            String type = "";
            if (dataPos < str.length())
                type = str.substring(dataPos, i + 4);

            if (len > 0 && type != null && type.equals("02")) {
                i += 4;
                if (i < str.length())
                    dataParam = str.substring(i, end);
            }
            i = end;
        }

        long currentTime = System.currentTimeMillis();
        // The disconnected state is broadcast on every scan after a gap of more than 10 s, until a
        // matching packet resets lastTime.
        if (currentTime - lastTime > 10 * 1000 && lastTime != 0) {//10秒内没有数据传回
            broadcastState(false, -1, "-1");
        }

        if (dataParam == null || dataParam.equals("")) return null;
        if (dataParam.length() < 20) return null;

        // The payload's first two bytes are dropped. The rest holds a 5-byte lock id, then one
        // byte each of battery, state data and status. Example: after the cut, "000000002A" gives
        // lock id 42 and "64" gives battery 100.
        dataParam = dataParam.substring(4, dataParam.length());
        String pklockId = dataParam.substring(0, 10);//锁id
        String batteryLevel = dataParam.substring(10, 12);//锁电池电量
        String data = dataParam.substring(12, 14);
        String sign = dataParam.substring(14, 16);
        long packetLockId = Long.parseLong(pklockId, 16);
        if (packetLockId == Long.valueOf(config.lockId)) {
            byte[] bytes = HexUtil.hexToBytes(sign);
            // Without a host there is no cache to keep the status in.
            for (byte statusByte : bytes) {
                if (getSession() != null) getSession().getCache().setLastStatus(statusByte);
            }
            broadcastState(true, Integer.parseInt(batteryLevel, 16), data);
        } else {
            return null;
        }
        lastTime = System.currentTimeMillis();
        return new AccessResult(device, -1, -1, config.getDeviceId());
    }

    /**
     * A state string containing "22" maps to 1, otherwise one containing "11" maps to 0, and
     * anything else to -1. The broadcast goes only to the host's package and is dropped when no
     * host is attached.
     */
    private void broadcastState(boolean isConnected, int battery, String parkLockState) {
        int state = -1;
        if (parkLockState.contains("22"))
            state = 1;
        else if (parkLockState.contains("11"))
            state = 0;
        Intent intent = new Intent("com.osasy.new.paklock_state");
        Bundle bundle = new Bundle();
        bundle.putInt("battery", battery);
        bundle.putBoolean("isConnected", isConnected);
        bundle.putInt("parkLockState", state);
        intent.putExtras(bundle);
        TaskHost host = getSession();
        if(host == null) {
            return;
        }
        intent.setPackage(host.getContext().getPackageName());
        host.getContext().sendBroadcast(intent);
    }


    @Override
    public boolean isValid(String devName, int unitId) {
        return true;
    }

    @Override
    public void onNotice(Context context, AccessManager.NoticeType type) {
        Log.i("parklock","onNoticeHandle" + type);
    }

    @Override
    public void onUpload(Context context, int devType, ScanRecordCache cache, List<Long> unitIds, long startTime) {
    }
}
