/*
 * Each getInstance call returns a new builder, whose only state is its own fields. Set the phone
 * number and unit code, and start puts them into a LinphoneService start intent together with the
 * SIP host and the type. The service passes those extras back into register, and stop ends the
 * service, whose onDestroy tears the core down.
 */
package com.talleno.talkback.client;

import android.content.Context;
import android.content.Intent;

import com.talleno.talkback.LinphoneService;
import com.talleno.talkback.config.TalkbackConfig;

import org.linphone.LinphonePreferences;

/**
 * Starts and stops the intercom service and registers the user's SIP account (phone number) with
 * the intercom server.
 */
public class TalkbackClient {
    private final Context context;
    private String phoneNum;
    private String unitCode;

    private TalkbackClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A client for the set-up chain; the service it starts keeps the state. */
    public static TalkbackClient getInstance(Context context) {
        return new TalkbackClient(context);
    }

    public TalkbackClient setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        return this;
    }

    public TalkbackClient setUnitCode(String unitCode) {
        this.unitCode = unitCode;
        return this;
    }

    /** Starts the intercom service, which registers the account once its core is up. */
    public void start(int type) {
        Intent intent = new Intent(context, LinphoneService.class);
        // A null phone number is still sent, and the service then skips registration and the
        // notification.
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("unitCode", unitCode);
        // The host is read when start runs, so the host setting must be in place before then.
        intent.putExtra("host", TalkbackConfig.getLinPhoneHost(context));
        intent.putExtra("type", type);
        context.startService(intent);
    }

    public void register(String userName, String password, String host, int type) {
        LinphonePreferences prefs = LinphonePreferences.instance();
        prefs.addAccount(userName, password, host);
        prefs.setDefaultAccount(0);
    }

    public void stop() {
        // Stopping the service runs its onDestroy, which cancels the notification and destroys the
        // SIP core.
        context.stopService(new Intent(context, LinphoneService.class));
    }
}
