/*
 * Shows the ringing device's id with answer and hang-up buttons. Either button closes the screen,
 * and answer first starts DoorbellControlActivity with the same deviceId.
 */
package com.belvilix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvilix.p2p.P2PCallback;

import example.com.smarthome.R;

/**
 * Somebody rang the doorbell (extra deviceId): answer opens its live view, hang up closes. The
 * time of the ring is kept in P2PCallback.lastAlarmTime, so rings in the next 18 s open no second
 * screen.
 */
public class CallingActivity extends Activity implements View.OnClickListener {
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_calling);
        // Stamped as soon as the screen is created, not when a button is pressed.
        P2PCallback.lastAlarmTime = System.currentTimeMillis();
        // Null if the starting intent lacks the extra; it is then shown and passed on as it is.
        deviceId = getIntent().getStringExtra("deviceId");
        ((TextView) findViewById(R.id.tv_calling_device)).setText(deviceId);
        findViewById(R.id.btn_calling_answer).setOnClickListener(this);
        findViewById(R.id.btn_calling_hangup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_calling_answer) {
            Intent intent = new Intent(this, DoorbellControlActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        }
        // Runs for both buttons, so answering replaces this screen instead of stacking on it.
        finish();
    }
}
