/*
 * Form-encoded POSTs to report a call, hang it up and open the door. Each sends the call id, phone
 * number and type as fields and answers with raw JSON. Paths resolve against the base URL of the
 * Retrofit that builds the service, such as CommunityApi.create.
 */
package com.torsano.oeshop.api;

import com.google.gson.JsonObject;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * Door-unit calls on the community cloud: report, hang up, open the door; type is the call type.
 */
public interface CallApi {
    @FormUrlEncoded
    @POST("call/report")
    Observable<JsonObject> reportCall(@Field("callId") String callId, @Field("tel") String tel, @Field("type") int type);

    @FormUrlEncoded
    @POST("call/hangup")
    Observable<JsonObject> hangupCall(@Field("callId") String callId, @Field("tel") String tel, @Field("type") int type);

    @FormUrlEncoded
    @POST("call/openDoor")
    Observable<JsonObject> openDoor(@Field("callId") String callId, @Field("tel") String tel, @Field("type") int type);
}
