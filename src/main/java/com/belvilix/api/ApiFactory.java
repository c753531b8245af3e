/*
 * Lazily builds three objects and caches them in static fields: one OkHttp client, one converter
 * factory, and the Retrofit-created GwellService that uses both. On its first call getApiService
 * pulls in the other two getters, and every later call returns the same cached objects.
 */
package com.belvilix.api;

import com.torsano.cnetwork.http.service.ApiService;
import com.torsano.config.server.ServerConfig;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.Converter;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * Api生产工厂
 */
public class ApiFactory {


    private static GwellService mApiService;
    private static OkHttpClient sOkHttpClient;
    private static Converter.Factory sConverterFactory;

    public static GwellService getApiService() {
        if (mApiService == null) {
            // The base URL is read only on the first call, so later changes to ServerConfig do not
            // reach the cached service. The trailing slash keeps the base path's last segment when
            // relative paths such as device/info are resolved against it.
            String apiUrl = ServerConfig.getBaseUrl()+"/";
            mApiService = new Retrofit.Builder()
                    .baseUrl(apiUrl)
                    .addConverterFactory(getConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(getOkHttpClient())
                    .build()
                    .create(GwellService.class);
        }
        return mApiService;
    }

    public static Converter.Factory getConverterFactory() {
        if (sConverterFactory == null) {
            sConverterFactory = ApiService.createConverterFactory();
        }
        return sConverterFactory;
    }

    public static OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            //创建okHttpClient对象
            sOkHttpClient = new OkHttpClient();
            // A pool of zero idle connections with zero keep-alive means no connection is kept for
            // reuse after a request.
            sOkHttpClient.setConnectionPool(new ConnectionPool(0, 0));
            sOkHttpClient.setReadTimeout(5, TimeUnit.SECONDS);
            sOkHttpClient.setWriteTimeout(5, TimeUnit.SECONDS);
            sOkHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
            // Clearing first leaves RequestInterceptor as the only application interceptor on this
            // client.
            sOkHttpClient.interceptors().clear();
            sOkHttpClient.interceptors().add(new com.torsano.cnetwork.http.interceptor.RequestInterceptor());
        }
        return sOkHttpClient;
    }

}
