/*
 * One GET that sends the community id and the session token as query parameters and returns the
 * raw JSON answer.
 */
package com.torsano.oeshop.api;

import com.google.gson.JsonObject;

import retrofit.http.GET;
import retrofit.http.Query;
import rx.Observable;

/**
 * The signed-in user's profile on the community cloud: data.nickname and data.tel.
 */
public interface UserApi {
    @GET("user/info")
    Observable<JsonObject> getUserInfo(@Query("communityId") String communityId, @Query("token") String token);
}
