/*
 * Builds the networking objects: two OkHttp clients that differ only in their timeouts, a Gson
 * that leaves HTML characters unescaped, and the ApiService created from a given Gson.
 */
package com.torsano.cnetwork.provider;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torsano.cnetwork.http.service.ApiService;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 工程HttpClient创建
 */
public class HttpClientFactory {

    public OkHttpClient createHttpClient(Application application) {
        OkHttpClient httpClient = new OkHttpClient();
        File cacheDir = new File(application.getCacheDir(), "http");
        // Both clients share the http folder in the app cache directory with a limit of 8388608
        // bytes, which is 8 × 1024 × 1024.
        Cache cache = new Cache(cacheDir, 8388608L); // 8M
        httpClient.setCache(cache);
        // A pool that keeps zero idle connections for zero time means no connection is held for
        // reuse after a call.
        httpClient.setConnectionPool(new ConnectionPool(0, 0l));
        // Short client: 5 s read and write, 10 s connect.
        httpClient.setReadTimeout(5L, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(5L, TimeUnit.SECONDS);
        httpClient.setConnectTimeout(10L, TimeUnit.SECONDS);
        // Every request from this client passes through RequestInterceptor as an application
        // interceptor.
        httpClient.interceptors().add(new com.torsano.cnetwork.http.interceptor.RequestInterceptor());
        return httpClient;
    }

    public OkHttpClient createLongHttpClient(Application application) {
        OkHttpClient httpClient = new OkHttpClient();
        File cacheDir = new File(application.getCacheDir(), "http");
        Cache cache = new Cache(cacheDir, 8388608L); // 8M
        httpClient.setCache(cache);
        httpClient.setConnectionPool(new ConnectionPool(0, 0l));
        // Long client: 20 s read and write, 25 s connect.
        httpClient.setReadTimeout(20L, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(20L, TimeUnit.SECONDS);
        httpClient.setConnectTimeout(25L, TimeUnit.SECONDS);
        httpClient.interceptors().add(new com.torsano.cnetwork.http.interceptor.RequestInterceptor());
        return httpClient;
    }

    public Gson createGson() {
        // Without HTML escaping, characters such as < and = stay literal in JSON output instead of
        // becoming Unicode escapes.
        return new GsonBuilder().disableHtmlEscaping().create();
    }


    public ApiService createService(Gson gson) {
        return ApiService.create(gson);
    }
}
