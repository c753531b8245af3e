/*
 * Receives P2P events from P2PHandler and turns the ones it handles into Android broadcasts or an
 * activity launch. Accept, ready and reject events become broadcasts that use the action constants
 * of DoorbellControlActivity, with their values packed as extras. A timed alarm of type 13 can
 * start CallingActivity. The other callbacks only log or do nothing. It shares state with other
 * code through the static lastAlarmTime, the static DoorbellControlActivity.mobileNetwork flag and
 * the stored preferences.
 */
package com.belvilix.p2p;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvilix.activity.CallingActivity;
import com.belvilix.activity.DoorbellControlActivity;
import com.p2p.core.P2PInterface.IP2P;

import org.linphone.mediastream.Log;

public class P2PCallback implements IP2P {
    /**
     * Kept for sending broadcasts and for starting CallingActivity.
     */
    private Context context;
    /**
     * Static, so its value is shared by all instances; vAllarmingWitghTime skips a launch unless
     * more than 18000 ms have passed since this time.
     */
    public static long lastAlarmTime;
    SharedPreferences prefs;

    public P2PCallback(Context context) {
        this.context = context;
        // Stored values are read from the private "torsano" preferences, under the keys
        // pref_xid and aiotUserId.
        prefs = context.getSharedPreferences("torsano", Context.MODE_PRIVATE);
    }

    @Override
    public void vAccept(int type, int scale) {
        Intent intent = new Intent();
        intent.setAction(DoorbellControlActivity.ACTION_P2P_ACCEPT);
        // The two accept values travel as an int array under "type", in the order type, scale.
        int[] acceptValues = new int[]{type, scale};
        intent.putExtra("type", acceptValues);
        context.sendBroadcast(intent);
    }

    @Override
    public void vAllarmingWitghTime(String srcId, int type, int arg2, int arg3,
                                    int arg4, int arg5, String arg6, String arg7, String arg8,
                                    String arg9, int arg10) {
        Log.i("alex", "vAllarmingWitghTime");
        String xid = prefs.getString("pref_xid", "");
        // Alarm type 13 opens the calling screen when xid and aiotUserId are stored
        if (!DoorbellControlActivity.mobileNetwork && type == 13) {
            // Besides the stored values, a launch needs mobileNetwork to be false and more than
            // 18000 ms (18 s) since lastAlarmTime. For example, with lastAlarmTime at 100000 and
            // the alarm at 110000 the gap is 10000, so nothing opens. This method only reads
            // lastAlarmTime.
            if (!TextUtils.isEmpty(xid) && System.currentTimeMillis() - lastAlarmTime > 18000 && !TextUtils.isEmpty(prefs.getString("aiotUserId", ""))) {
                Intent intent = new Intent();
                intent.setClass(context, CallingActivity.class);
                // Needed because the context is not necessarily an Activity, and Android lets a
                // non-activity context start an activity only in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // CallingActivity receives the alarm's source id (srcId) as "deviceId".
                intent.putExtra("deviceId", srcId);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Does nothing; only the timed variant above acts on alarms.
     */
    @Override
    public void vAllarming(String arg0, int arg1, boolean arg2, int arg3,
                           int arg4, boolean arg5) {
    }

    /**
     * Only logs; the call is not forwarded.
     */
    @Override
    public void vCalling(boolean arg0, String arg1, int arg2) {
        Log.i("alex", "vCalling");
    }

    @Override
    public void vChangeVideoMask(int arg0) {
    }

    @Override
    public void vConnectReady() {
        // Sent with no extras, so receivers learn only that the connection is ready.
        Intent intent = new Intent();
        intent.setAction(DoorbellControlActivity.ACTION_P2P_READY);
        context.sendBroadcast(intent);
    }

    @Override
    public void vGXNotifyFlag(int arg0) {
    }

    /**
     * Incoming audio and video frames are ignored here.
     */
    @Override
    public void vRecvAudioVideoData(byte[] arg0, int arg1, int arg2, long arg3,
                                    byte[] arg4, int arg5, long arg6) {
    }

    @Override
    public void vReject(String srcId, int reasonCode, int exCode1, int exCode2) {
        // The three reject codes are passed on unchanged as int extras, and srcId is dropped.
        Intent intent = new Intent();
        intent.setAction(DoorbellControlActivity.ACTION_P2P_REJECT);
        intent.putExtra("reason_code", reasonCode);
        intent.putExtra("exCode1", exCode1);
        intent.putExtra("exCode2", exCode2);
        context.sendBroadcast(intent);
    }

    @Override
    public void vRetNewSystemMessage(int arg0, int arg1) {
        Log.i("alex", "vRetNewSystemMessage");
    }

    /**
     * The playback, RTSP and user-data callbacks below do nothing.
     */
    @Override
    public void vRetPlayBackPos(int arg0, int arg1) {
    }

    @Override
    public void vRetPlayBackStatus(int arg0) {
    }

    @Override
    public void vRetPlayNumber(int arg0, int[] arg1) {
    }

    @Override
    public void vRetPlaySize(int arg0, int arg1, boolean arg2) {
    }

    @Override
    public void vRetPostFromeNative(int arg0, int arg1, int arg2, int arg3,
                                    String arg4) {
    }

    @Override
    public void vRetRTSPNotify(int arg0, String arg1) {
    }

    @Override
    public void vRetUserData(byte arg0, byte arg1, int[] arg2) {
    }
}
