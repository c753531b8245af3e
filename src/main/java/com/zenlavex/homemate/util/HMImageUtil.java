/*
 * Makes sure the image cache folder under the app's cache dir exists, creating missing parents,
 * and throws IOException when it can be neither found nor made.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The SDK's image cache: a folder under the app's cache.
 */
public class HMImageUtil {
    public static void setImageCacheConfig(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), "homemate_images");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Could not make " + dir);
        }
    }
}
