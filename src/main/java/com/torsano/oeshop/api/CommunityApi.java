/*
 * Builds Retrofit services whose JSON bodies Gson parses and whose calls come back as Observables.
 */
package com.torsano.oeshop.api;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * The community cloud (setting oeshop.community.url): its services answer with rx Observables.
 */
public interface CommunityApi {
    static <T> T create(Class<T> service) {
        // Each call builds a new client with 10-second connect and read timeouts and a new
        // Retrofit, so created services share nothing.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("oeshop.community.url", "https://community.example/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }
}
