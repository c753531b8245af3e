/*
 * start replaces any running timer with a single-thread scheduler that sends a heartbeat command
 * to the server every 60 seconds, the first one 60 seconds after start; stop shuts the scheduler
 * down. Both methods are synchronized on the class, so they never interleave.
 */
package com.zenlavex.homemate.core.keeplive;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.SocketRequest;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends a heartbeat to the server while an account is logged in; a dropped connection is made
 * again by the heartbeat's request.
 */
public class KeepAliveManager {
    private static final long HEARTBEAT_SECONDS = 60;
    private static ScheduledExecutorService timer;

    public static synchronized void start(Context context) {
        // Stopping first means repeated calls to start never leave two timers running.
        stop(context);
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // A null uid sends the heartbeat to the server, and each heartbeat takes a fresh
                // serial.
                SocketRequest.request(new Command(Command.HEARTBEAT, null));
            }
        }, HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
    }

    public static synchronized void stop(Context context) {
        if (timer != null) {
            // shutdownNow also interrupts a heartbeat that is in progress.
            timer.shutdownNow();
            timer = null;
        }
    }
}
