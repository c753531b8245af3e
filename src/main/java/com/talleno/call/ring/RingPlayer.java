/*
 * Wraps one MediaPlayer that loops the default ringtone URI with ringtone audio attributes. start
 * registers this player with CallRingManager only after playback has begun, and stop releases the
 * MediaPlayer so that a later start builds a fresh one.
 */
package com.talleno.call.ring;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.util.Log;

/**
 * Plays the phone's ring tone in a loop until stopped. CallRingManager stops the one that plays.
 */
public class RingPlayer {
    private final Context context;
    private MediaPlayer player;

    public RingPlayer(Context context) {
        // Keeps the application context, which outlives the screen that created the player.
        this.context = context.getApplicationContext();
    }

    public void start() {
        // Releases any earlier MediaPlayer first, so calling start twice never leaves two players
        // running.
        stop();
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            player.setLooping(true);
            player.prepare();
            player.start();
            CallRingManager.getInstance().setPlaying(this);
        } catch (Exception e) {
            Log.w("RingPlayer", "no ring tone", e);
            // If there is no ringtone or prepare fails, the error is logged and the half-built
            // player is released, and the call then stays silent.
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
