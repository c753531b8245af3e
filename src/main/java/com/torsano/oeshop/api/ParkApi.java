/*
 * Sends an OpenParkInfo, serialized as the POST body, and returns the raw JSON answer.
 */
package com.torsano.oeshop.api;

import com.google.gson.JsonObject;
import com.torsano.oeshop.models.request.OpenParkInfo;

import retrofit.http.Body;
import retrofit.http.POST;
import rx.Observable;

/**
 * Car park gates on the community cloud.
 */
public interface ParkApi {
    @POST("park/open")
    Observable<JsonObject> openPark(@Body OpenParkInfo info);
}
