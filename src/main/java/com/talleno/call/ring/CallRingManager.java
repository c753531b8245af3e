/*
 * Holds the last RingPlayer that began playing, so code without a reference to that player can
 * still stop the ring. Every access is synchronized on the single instance.
 */
package com.talleno.call.ring;

/**
 * Knows the ring that plays, so a call screen can stop it.
 */
public class CallRingManager {
    private static final CallRingManager instance = new CallRingManager();

    private RingPlayer playing;

    public static CallRingManager getInstance() {
        return instance;
    }

    synchronized void setPlaying(RingPlayer player) {
        playing = player;
    }

    public synchronized void stopRinging() {
        if (playing != null) {
            playing.stop();
        }
    }

    /**
     * Stops the player and then forgets it, whereas stopRinging alone keeps the reference.
     */
    public synchronized void release() {
        stopRinging();
        playing = null;
    }
}
