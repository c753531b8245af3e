/*
 * Turns the doorbell's settings answers into broadcasts sent through the context given at
 * construction. Setting the alarm ids sends two broadcasts, one to the alarm action and one to the
 * settings action. Every other answer goes only through sendSetting, which stamps the shared
 * action, the source id, a key naming the setting and the raw result. Receivers of
 * ACTION_P2P_SETTING tell the answers apart by that key.
 */
package com.belvilix.p2p;

import android.content.Context;
import android.content.Intent;

import com.belvilix.activity.DoorbellControlActivity;
import com.p2p.core.P2PInterface.ISetting;

/**
 * Passes the doorbell's settings answers on as broadcasts: the bound alarm ids go to
 * DoorbellControlActivity (ACTION_P2P_GET_ALARM, type 1 with the ids, 2 after a change, 0 on
 * failure), the other answers as ACTION_P2P_SETTING with the setting's key and result (0 is
 * success).
 */
public class P2PEventListener implements ISetting {
    /**
     * Action of every settings broadcast; a receiver must register for exactly this string.
     */
    public static final String ACTION_P2P_SETTING = "com.torsano.oeshop.P2P_SETTING";

    private Context context;

    public P2PEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void vRetGetBindAlarmId(String srcId, int result, String[] ids) {
        Intent intent = new Intent(DoorbellControlActivity.ACTION_P2P_GET_ALARM);
        intent.putExtra("srcID", srcId);
        // The ids are attached whatever the result, so on failure they travel with type 0.
        intent.putExtra("type", result == 0 ? 1 : 0);
        intent.putExtra("data", ids);
        context.sendBroadcast(intent);
    }

    @Override
    public void vRetSetBindAlarmId(String srcId, int result) {
        Intent intent = new Intent(DoorbellControlActivity.ACTION_P2P_GET_ALARM);
        intent.putExtra("srcID", srcId);
        // Carries no data extra, and it is sent before the settings broadcast below.
        intent.putExtra("type", result == 0 ? 2 : 0);
        context.sendBroadcast(intent);
        sendSetting(srcId, "alarmId", result, null);
    }

    @Override
    public void vRetSetInitPassword(String srcId, int result) {
        sendSetting(srcId, "initPassword", result, null);
    }

    @Override
    public void vRetSetVideoVolume(String srcId, int result, int volume) {
        // An intent with no action, used only to carry extras; sendSetting sets its action.
        Intent intent = new Intent();
        intent.putExtra("volume", volume);
        sendSetting(srcId, "videoVolume", result, intent);
    }

    @Override
    public void vRetGetNpcSettings(String srcId, int result, int videoMode, int volume) {
        Intent intent = new Intent();
        intent.putExtra("videoMode", videoMode);
        intent.putExtra("volume", volume);
        sendSetting(srcId, "npcSettings", result, intent);
    }

    private void sendSetting(String srcId, String key, int result, Intent values) {
        // Reuses the caller's intent so its extras sit beside srcID, key and result, which
        // overwrite any extras of the same name.
        Intent intent = values == null ? new Intent() : values;
        intent.setAction(ACTION_P2P_SETTING);
        intent.putExtra("srcID", srcId);
        intent.putExtra("key", key);
        intent.putExtra("result", result);
        context.sendBroadcast(intent);
    }
}
