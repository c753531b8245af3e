/*
 * OkHttp interceptor that logs each request's method, URL and response status once the call
 * returns.
 */
package com.torsano.cnetwork.http.interceptor;

import com.torsano.lib.helper.LogHelper;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 请求拦截: logs each request with the status it got.
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A line is logged only when a response arrives; an IOException thrown by proceed
        // propagates without a log line.
        Response response = chain.proceed(request);
        LogHelper.log("Http", request.method() + " " + request.urlString() + " -> " + response.code());
        return response;
    }
}
