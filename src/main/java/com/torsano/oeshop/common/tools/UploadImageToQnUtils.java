/*
 * uploadImage builds the request URL and body and sends the request on OkHttp's background thread.
 * Every outcome goes through deliver, which moves to the main thread and reads whichever callback
 * is set at that moment.
 */
package com.torsano.oeshop.common.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Uploads an image to the image store (setting oeshop.upload.url) with its type and a JSON extra,
 * and tells the callback, on the main thread, the stored image's URL or the error.
 */
public class UploadImageToQnUtils {
    public interface PicCallback {
        void onSuccess(String url);

        void onFailure(String error);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read at delivery time, not at upload time, so replacing it during an upload routes the
     * result to the new callback, and clearing it drops the result.
     */
    private volatile PicCallback picCallback;

    public UploadImageToQnUtils(Context context) {
    }

    public void setPicCallback(PicCallback callback) {
        picCallback = callback;
    }

    public void uploadImage(String type, File file, String extra) {
        // Values are encoded with URLEncoder and then added as already encoded, so a space becomes
        // +: a file named "my pic.jpg" is sent as name=my+pic.jpg. A null type or extra throws
        // before any request is made.
        HttpUrl url = HttpUrl.parse(System.getProperty("oeshop.upload.url", "https://upload.example/")).newBuilder()
                .addPathSegment("upload")
                .addEncodedQueryParameter("type", encode(type))
                .addEncodedQueryParameter("name", encode(file.getName()))
                .addEncodedQueryParameter("extra", encode(extra))
                .build();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("image/jpeg"), file)).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure before any response; the exception message may be null.
                deliver(null, e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body = response.body().string();
                try {
                    // A 2xx body must be a JSON object with a url string, or the parse error's
                    // message is delivered instead. A non-2xx status delivers the whole body as
                    // the error.
                    deliver(response.isSuccessful() ? new JSONObject(body).getString("url") : null, body);
                } catch (Exception e) {
                    deliver(null, e.getMessage());
                }
            }
        });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void deliver(final String url, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read once, so a concurrent setPicCallback cannot change it between the null
                // check and the call.
                PicCallback callback = picCallback;
                if (callback == null) {
                    return;
                }
                if (url != null) {
                    callback.onSuccess(url);
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }
}
