/*
 * Shows a one-pixel window that ends itself when the screen turns on. The screen-on receiver is
 * registered for exactly as long as the activity lives.
 */
package com.torsano.accesscontrol.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * The one-pixel keep-alive window ScreenStateReceiver starts on screen-off: it keeps the process
 * in front while the screen is off and finishes when the screen comes on.
 */
public class OnePixelActivity extends Activity {

    private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishing leads to onDestroy, which unregisters this receiver.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pins the window to the top-left corner and shrinks it to 1 by 1 pixel, so it covers
        // almost nothing.
        getWindow().setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = 1;
        params.height = 1;
        getWindow().setAttributes(params);
        // Screen-on broadcasts reach only receivers registered in code, not in the manifest, so
        // the activity registers here and must unregister in onDestroy.
        registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(screenOnReceiver);
        super.onDestroy();
    }
}
