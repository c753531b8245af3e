/*
 * Reads the SIP host from the JVM system property oeshop.linphone.host each time it is asked,
 * falling back to a built-in default; the context is not used.
 */
package com.talleno.talkback.config;

import android.content.Context;

/**
 * Intercom settings: the SIP server the account registers with (setting oeshop.linphone.host).
 */
public class TalkbackConfig {
    public static String getLinPhoneHost(Context context) {
        return System.getProperty("oeshop.linphone.host", "sip.example");
    }
}
