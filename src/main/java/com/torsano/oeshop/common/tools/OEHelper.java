/*
 * Static helpers that other code calls to get the permission list a feature needs and to bind or
 * clear the user's JPush alias.
 */
package com.torsano.oeshop.common.tools;

import android.Manifest;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * App-wide helpers: the permissions each feature asks for, and the push alias.
 */
public class OEHelper {
    /** The intercom call talks and shows video: microphone and camera. */
    public static String[] getTalkBackAppPermission() {
        // Returns a new array on each call, so callers may change it.
        return new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    }

    /** The car park gate is found over BLE and joined over Wi-Fi: both need the location. */
    public static String[] getCarAppPermission() {
        return new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /** The lift beacons are found over BLE, which needs the location. */
    public static String[] getLiftAppPermission() {
        // Shares the car list, so changing that list also changes this one.
        return getCarAppPermission();
    }

    /** Pushes to this user reach the phone through its JPush alias. */
    public static void setAlias(Context context, String alias) {
        // JPush reports the result with this sequence number. Set and delete both use 1, so their
        // results share it.
        JPushInterface.setAlias(context, 1, alias);
    }

    public static void cleanAlias(Context context) {
        JPushInterface.deleteAlias(context, 1);
    }
}
