/*
 * Lazily creates a single Volley RequestQueue and adds tagged requests to it. The first
 * getInstance call fixes the Context, and Contexts passed by later callers are ignored.
 */
package com.zenlavex.homemate.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenlavex.homemate.util.MyLogger;

public class HttpManager {
    private static HttpManager instance;
    private Context context;
    private RequestQueue requestQueue;

    private HttpManager(Context context) {
        this.context = context;
    }

    public static HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built on the first request, from the Context stored by the first
            // getInstance call.
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so they can all be cancelled together through
        // RequestQueue.cancelAll with that tag.
        req.setTag("HMHttpManager");
        RequestQueue requestQueue = getRequestQueue();
        if (requestQueue == null) {
            MyLogger.jLog().d("RequestQueue null");
        } else {
            requestQueue.add(req);
            int size = requestQueue.getSequenceNumber();
            MyLogger.kLog().d("There are " + size + " request waitting to do.\nreq:" + req + "\nrequestQueue:" + requestQueue);
        }
    }

}
