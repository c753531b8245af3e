/*
 * Downloads a URL with OkHttp on a new background thread for each call and writes the body to a
 * file. Errors are only logged, so the caller is never told whether the save worked.
 */
package com.torsano.cbase.common.imageloader;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads images to files.
 */
public class ImageLoader {
    /** Saves the image at url to the file at path, in the background. */
    public static void downLoadSetBitmap(Context context, final String path, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A synchronous call, which is allowed here because it runs off the main
                    // thread.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    if (!response.isSuccessful()) {
                        // A non-2xx status goes to the same catch as network and file errors.
                        throw new IOException("HTTP " + response.code());
                    }
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        // Reads the whole body into memory before writing it; try-with-resources
                        // closes the file even if the write fails.
                        out.write(response.body().bytes());
                    }
                } catch (Exception e) {
                    Log.w("ImageLoader", "cannot save " + url, e);
                }
            }
        }, "ImageLoader").start();
    }
}
