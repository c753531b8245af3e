/*
 * Each play call builds its own notification-usage SoundPool and starts playback from the load
 * listener.
 */
package com.torsano.lib.helper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Plays a short raw sound once it has loaded.
 */
public class SoundPlayer {
    private final Context context;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public void play(int rawId) {
        SoundPool pool = new SoundPool.Builder().setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()).build();
        // SoundPool loads asynchronously, so playing right after load would find no ready sample.
        // The status argument is not checked.
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Full volume on both sides, priority 1, no loop, normal rate.
                soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
            }
        });
        pool.load(context, rawId, 1);
    }
}
