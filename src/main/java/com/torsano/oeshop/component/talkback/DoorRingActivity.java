/*
 * Incoming door call screen built on a plain Activity. It wakes the screen, rings, shows the
 * call's description, and lets the user open the door, confirm or close. Each choice goes through
 * DoorCallClient.reply with the session xid, the user id, a code and the call id. A new intent
 * rebinds the call and restarts both the open button and the timeout. The screen ends on a finish
 * broadcast, on the 30 s timeout, on confirm or on close, and onDestroy then undoes the ring, the
 * in-talkback flag and the receiver.
 */
package com.torsano.oeshop.component.talkback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dbzwarrior.and.R;
import com.talleno.call.models.CallMessage;
import com.talleno.call.receiver.CallMessageReceiver;
import com.talleno.call.ring.RingPlayer;
import com.talleno.pushlib.call.DoorCallClient;
import com.torsano.oeshop.App;
import com.torsano.oeshop.helper.CloudClient;
import com.torsano.oeshop.models.User;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class DoorRingActivity extends Activity {
    @Inject
    CloudClient session;
    private TextView descView;
    private TextView confirmView;
    private DoorCallClient pushSender;
    private DoorCallClient.Callback responseListener;
    private CallMessage callMessage;
    private RingFinishReceiver finishReceiver;
    private RingPlayer ringPlayer;

    private RingHandler timeoutHandler = new RingHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorring);
        CallMessageReceiver.setPendingCall(null);
        // Must come before session.setInTalkback on the next line, because the field is null until
        // it is injected.
        App.getAppComponent().inject(this);
        session.setInTalkback(true);
        //自动点亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        pushSender = new DoorCallClient(this);
        ringPlayer = new RingPlayer(this);
        // Every open request shares this listener. It skips responses whose aiotId equals this
        // session's xid and otherwise toasts the responder's nickname with the opened text.
        responseListener = new DoorCallClient.Callback() {
            @Override
            public void onResponse(JSONObject response, int errno, String errstring) {
                if (session.getXid().equals(response.optString("aiotId"))) {
                    return;
                }
                Toast.makeText(DoorRingActivity.this,
                        response.optString("nickname") + getString(R.string.str_opened), Toast.LENGTH_SHORT).show();
            }
        };
        // The ring plays until onDestroy stops it.
        ringPlayer.start();
        // Must run before bindIntent, which writes to descView.
        initViews();

        // Message 1 fires after 30 000 ms and closes the screen. onNewIntent restarts it and
        // onDestroy removes it.
        timeoutHandler.sendEmptyMessageDelayed(1, 30 * 1000);

        finishReceiver = new RingFinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torsano.oeshop.action.doorring.finish");
        registerReceiver(finishReceiver, filter);

        bindIntent(getIntent());
    }

    private void initViews() {
        descView = (TextView) findViewById(R.id.tv_desc);

        TextView openView = (TextView) findViewById(R.id.tv_open);
        confirmView = (TextView) findViewById(R.id.tv_confirm);

        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is the state: after the first open request, taps send nothing more
                // until a new ring.
                if (getString(R.string.open_door_suc).equals(((TextView) v).getText().toString())) {
                    return;
                }
                // Sends code 1 with responseListener. Confirm sends 2 and close sends 3, each with
                // no listener and each followed by finish.
                pushSender.reply(session.getXid(), User.getIns(DoorRingActivity.this).getUserId(), 1, callMessage.getCallId(), responseListener);
                ((TextView) v).setText(getString(R.string.open_door_suc));
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushSender.reply(session.getXid(), User.getIns(DoorRingActivity.this).getUserId(), 2, callMessage.getCallId(), null);
                finish();
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushSender.reply(session.getXid(), User.getIns(DoorRingActivity.this).getUserId(), 3, callMessage.getCallId(), null);
                finish();
            }
        });
    }

    private void bindIntent(Intent intent) {
        if (null != intent) {
            // The call is read from getIntent(), so the caller sets the intent first, as
            // onNewIntent does. If the call is missing, callMessage becomes null and the
            // description keeps its old text.
            callMessage = (CallMessage) getIntent().getSerializableExtra("data");
            if (callMessage != null) {
                descView.setText(callMessage.getDesc());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        session.setInTalkback(false);
        // Keeps a timeout that is still queued from reaching a destroyed screen.
        timeoutHandler.removeMessages(1);
        ringPlayer.stop();
        // Pairs with the registration in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 清空通话缓存,保证再次进入是最新的推送
        CallMessageReceiver.setPendingCall(null);
        setIntent(intent);
        bindIntent(intent);
        // A new ring: the open button and the 30 s timeout start over.
        ((TextView) findViewById(R.id.tv_open)).setText(getString(R.string.open_door));
        timeoutHandler.removeMessages(1);
        timeoutHandler.sendEmptyMessageDelayed(1, 30 * 1000);
    }

    /** com.torsano.oeshop.action.doorring.finish: the ring is over, the screen closes. */
    private class RingFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's extras are not read, and no reply is sent.
            finish();
        }
    }

    /** Message 1: nobody replied in time, the screen closes. */
    private static class RingHandler extends Handler {
        /**
         * The reference is weak, so a queued timeout does not keep a closed screen alive. A
         * cleared reference makes the message do nothing.
         */
        private final WeakReference<DoorRingActivity> activity;

        RingHandler(DoorRingActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DoorRingActivity screen = activity.get();
            if (msg.what == 1 && screen != null) {
                screen.finish();
            }
        }
    }
}
