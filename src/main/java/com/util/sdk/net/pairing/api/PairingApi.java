/*
 * Declares the pairing lookup: a POST to query? with the data sent as query parameter B.
 */
package com.util.sdk.net.pairing.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PairingApi {

    @POST("query?")
    Call<ResponseBody> queryDevice(@Query("B")String data);
}
