package com.torsano.oeshop.common.tools;

import android.Manifest;

/**
 * App-wide helpers: the permissions each feature asks for.
 */
public class OEHelper {
    /** The intercom call talks and shows video: microphone and camera. */
    public static String[] getTalkBackAppPermission() {
        return new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    }
}
