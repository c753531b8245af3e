/*
 * Full-screen prompt for an incoming door call: it wakes and unlocks the screen, rings, shows the
 * caller's face image and the door address, and sends the user's choice through
 * DoorCallClient.reply. Each reply carries the session xid, the user id, a reply code and the call
 * id. The call comes from the "data" extra of the current intent, and both onNewIntent and
 * DoorChangeReceiver replace that intent before rebinding. The ring, the in-talkback flag, the
 * receiver and the 30 s timeout all start in onCreate and are undone in onDestroy.
 */
package com.torsano.oeshop.component.talkback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dbzwarrior.and.R;
import com.talleno.call.models.CallMessage;
import com.talleno.call.receiver.CallMessageReceiver;
import com.talleno.call.ring.RingPlayer;
import com.talleno.pushlib.call.DoorCallClient;
import com.torsano.cbase.common.imageloader.ImageLoaderHelper;
import com.torsano.cbase.ui.ActionBarActivity.ActionBarMode;
import com.torsano.oeshop.App;
import com.torsano.oeshop.base.CommunityActivity;
import com.torsano.oeshop.helper.CloudClient;
import com.torsano.oeshop.models.User;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class DoorAskActivity extends CommunityActivity {
    @Inject
    CloudClient session;

    @BindView(R.id.iv_face_img)
    ImageView mIvFaceImg;
    @BindView(R.id.tv_door_location)
    TextView mTvDoorLocation;
    @BindView(R.id.iv_door_open)
    TextView mTvDoorOpen;
    /**
     * Sends every reply: answer sends code 2, hang-up and back send 3, and the door-open button
     * sends 1.
     */
    private DoorCallClient doorResponder;
    private RingPlayer ringPlayer;

    private DoorChangeReceiver changeReceiver;

    private CallMessage callMessage;


    private TimeoutHandler timeoutHandler = new TimeoutHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMode(ActionBarMode.HIDDEN);
        // Must run before session is first used on the next line, because the field stays null
        // until it is injected.
        App.getAppComponent().inject(this);

        session.setInTalkback(true);
        // 清空通话缓存,保证再次进入是最新的推送
        CallMessageReceiver.setPendingCall(null);

        // 自动点亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        doorResponder = new DoorCallClient(this);
        ringPlayer = new RingPlayer(this);
        // The ring plays until onDestroy stops it. Answer, hang-up and back finish the prompt, but
        // the door-open button does not.
        ringPlayer.start();

        changeReceiver = new DoorChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torsano.oeshop.action.doorask.change");
        registerReceiver(changeReceiver, filter);

        bindCallMessage(getIntent());

        // Message 1 fires after 30 000 ms and closes the prompt unless it has already finished.
        // onDestroy removes it.
        timeoutHandler.sendEmptyMessageDelayed(1, 30 * 1000);
    }

    private void bindCallMessage(Intent intent) {
        if (null != intent) {
            // The null check is on the argument, but the call is read from getIntent(). Callers
            // therefore call setIntent first, as onNewIntent and DoorChangeReceiver do.
            callMessage = (CallMessage) getIntent().getSerializableExtra("data");
            if (callMessage == null) {
                // The rest of onCreate still runs after this finish, and onDestroy then undoes it.
                finish();
                return;
            }
            ImageLoaderHelper.loadImage(this, mIvFaceImg, callMessage.getImage());
            // 判断有无新的缓存头像通知
            String callInfo = CallMessageReceiver.latestFaceImage;
            // latestFaceImage has the form callId-:-image. For "c42-:-face2.jpg" the split gives
            // ["c42", "face2.jpg"], and that second image replaces the first only if c42 is the
            // bound call's id. "c42-:-" splits into one part, because trailing empty strings are
            // dropped, so it is skipped.
            if (!TextUtils.isEmpty(callInfo)) {
                if (callInfo.contains("-:-")) {
                    String[] parts = callInfo.split("-:-");
                    if (parts.length == 2) {
                        String callId = parts[0];
                        // 增加判断要不要刷新
                        if (callId.equals(callMessage.getCallId())) {
                            ImageLoaderHelper.loadImage(this, mIvFaceImg, parts[1]);
                        }
                    }
                }
            }
            mTvDoorLocation.setText(callMessage.getAddress());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first. Code 3 still goes out afterwards, the
        // same reply the hang-up button sends.
        doorResponder.reply(session.getXid(), User.getIns(DoorAskActivity.this).getUserId(), 3, callMessage.getCallId(), null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 清空通话缓存,保证再次进入是最新的推送
        CallMessageReceiver.setPendingCall(null);
        setIntent(intent);
        bindCallMessage(intent);
    }

    @OnClick({R.id.iv_talk_answer, R.id.iv_talk_hangup, R.id.iv_door_open})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_talk_answer:
                doorResponder.reply(session.getXid(), User.getIns(DoorAskActivity.this).getUserId(), 2, callMessage.getCallId(), null);
                finish();
                break;
            case R.id.iv_talk_hangup:
                doorResponder.reply(session.getXid(), User.getIns(DoorAskActivity.this).getUserId(), 3, callMessage.getCallId(), null);
                finish();
                break;
            case R.id.iv_door_open:
                // 如果是已开门,则后续不进行操作
                if (getString(R.string.open_door_suc).equals(mTvDoorOpen.getText().toString())) {
                    return;
                }
                doorResponder.reply(session.getXid(), User.getIns(DoorAskActivity.this).getUserId(), 1, callMessage.getCallId(), new DoorCallClient.Callback() {
                    @Override
                    public void onResponse(JSONObject response, int errno, String errstring) {
                        // A response whose aiotId equals this session's xid is skipped, so a toast
                        // appears only for another responder, named by its nickname.
                        if (session.getXid().equals(response.optString("aiotId"))) {
                            return;
                        }
                        // App.isChinese chooses between the nickname with a Chinese suffix and a
                        // fixed English word.
                        if (App.isChinese) {
                            showToast(response.optString("nickname") + "已开门");
                        } else {
                            showToast("Open");
                        }
                    }

                });
                // The text is set right after the request is sent, before any response arrives, so
                // a quick second tap is already blocked.
                mTvDoorOpen.setText(getString(R.string.open_door_suc));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        session.setInTalkback(false);
        // Keeps a timeout that is still queued from reaching a destroyed activity.
        timeoutHandler.removeMessages(1);
        ringPlayer.stop();
        // This call relies on the registration in onCreate, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(changeReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doorask;
    }

    /**
     * The call changed (com.torsano.oeshop.action.doorask.change): binds the call the broadcast
     * carries (extra data), or the current one again with the latest face image.
     */
    private class DoorChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("data")) {
                // setIntent also makes every later reply, including the one sent from
                // onBackPressed, use the broadcast's call.
                setIntent(intent);
            }
            bindCallMessage(getIntent());
        }
    }

    /** Message 1: nobody replied in time, the prompt closes. */
    private static class TimeoutHandler extends Handler {
        /**
         * The reference is weak, so a queued timeout does not hold a closed activity in memory. A
         * cleared reference turns the message into a no-op.
         */
        private final WeakReference<DoorAskActivity> activity;

        TimeoutHandler(DoorAskActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DoorAskActivity screen = activity.get();
            if (msg.what == 1 && screen != null) {
                screen.finish();
            }
        }
    }

    @Override
    protected int resetFontScale() {
        return R.string.gcm_defaultSenderId;
    }
}
