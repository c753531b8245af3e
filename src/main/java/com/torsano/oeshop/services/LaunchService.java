/*
 * On each start, reads the stored phone number. When one is present, it starts TalkbackClient with
 * that number and CloudClient's unit code, then stops itself. START_NOT_STICKY keeps the system
 * from restarting the service after it is killed.
 */
package com.torsano.oeshop.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.talleno.talkback.client.TalkbackClient;
import com.torsano.oeshop.di.HelperModule;
import com.torsano.oeshop.models.User;

/**
 * Started at launch: brings the intercom on line for the signed-in user (phone number and unit),
 * then stops.
 */
public class LaunchService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String tel = User.getIns(this).getTel();
        if (!TextUtils.isEmpty(tel)) {
            TalkbackClient.getInstance(this).setPhoneNum(tel)
                    .setUnitCode(HelperModule.getCloudClient(this).getUnitCode()).start(0);
        }
        // stopSelf with this startId stops the service only if no newer start request has arrived
        // meanwhile.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
