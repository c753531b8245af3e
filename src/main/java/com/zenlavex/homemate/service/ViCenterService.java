/*
 * On every start, logs the intent's source extra and connects the server on a new thread. This
 * keeps the connect off the main thread that onStartCommand runs on.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.model.base.SocketRequest;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.MyLogger;

/**
 * The SDK's background service: connects the server when started.
 */
public class ViCenterService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogger.kLog().d("onStartCommand " + (intent == null ? null : intent.getStringExtra("intentSourcce")));
        new Thread() {
            @Override
            public void run() {
                SocketRequest.connect(MinaSocket.KEY_SERVER);
            }
        }.start();
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which the log line allows for.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
