package com.wellavo.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

@SuppressLint("HandlerLeak")
public class AutoHideHandler extends Handler {
    final AlbumVideoActivity hostActivity;
    WeakReference<AlbumVideoActivity> activityRef;

    AutoHideHandler(AlbumVideoActivity activity) {
        super();
        hostActivity = activity;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // The weak reference returns null once the activity is collected, and the message is then
        // dropped.
        AlbumVideoActivity activity = activityRef.get();
        if (activity != null && message.what == 1) {
            // while paused, postpone hiding and check again later
            if (!AlbumVideoActivity.isPlaying(hostActivity)) {
                // Removing pending messages first keeps at most one delayed check queued. The
                // check repeats every 5000 ms, i.e. 5 s, while playback is paused.
                removeMessages(1);
                sendEmptyMessageDelayed(1, 5000L);
            } else {
                AlbumVideoActivity.hideControls(activity);
            }
        }
    }
}
