/*
 * Declares two form-encoded POST calls that return the raw body. Paths are relative to the
 * Retrofit base URL, and each Call runs only when it is executed or enqueued.
 */
package com.torsano.accesscontrol.service;

import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The community cloud's epidemic-control check: may this user pass this unit's door now.
 */
public interface IllnessesFrequencyService {

    @FormUrlEncoded
    @POST("epidemic/frequency")
    Call<ResponseBody> queryFrequency(@Field("unitId") String unitId, @Field("userId") String userId, @Field("sign") String sign);

    /**
     * Same fields as queryFrequency, sent to the return-to-work path.
     */
    @FormUrlEncoded
    @POST("epidemic/returnWorkFrequency")
    Call<ResponseBody> queryReturnWorkFrequency(@Field("unitId") String unitId, @Field("userId") String userId, @Field("sign") String sign);
}
