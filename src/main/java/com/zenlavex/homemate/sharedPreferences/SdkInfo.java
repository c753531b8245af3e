/*
 * Writes SDK facts into a private preferences file through the application context, so callers
 * need no Context. init stores the source and SDK number from Constant.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.Constant;

/**
 * Keeps the SDK's source, OEM SDK number and version.
 */
public class SdkInfo {
    private static SharedPreferences preferences() {
        return ViHomeApplication.getContext().getSharedPreferences("homemate_sdk_info", Context.MODE_PRIVATE);
    }

    public static void init() {
        // apply() saves in the background, so the values are readable at once but may not yet be
        // on disk.
        preferences().edit().putString("source", Constant.SOURCE).putInt("sdk", Constant.SDK).apply();
    }

    public static void setVersion(String version) {
        preferences().edit().putString("version", version).apply();
    }
}
