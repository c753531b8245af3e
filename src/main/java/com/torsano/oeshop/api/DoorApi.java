/*
 * GET lookups by unit id and by door name, each answering with raw JSON; a request is sent when
 * its Observable is subscribed.
 */
package com.torsano.oeshop.api;

import com.google.gson.JsonObject;

import retrofit.http.GET;
import retrofit.http.Query;
import rx.Observable;

/**
 * Units and door units on the community cloud: data.unitName and data.doorName.
 */
public interface DoorApi {
    @GET("unit/info")
    Observable<JsonObject> getUnitInfo(@Query("unitId") String unitId);

    @GET("unit/doorName")
    Observable<JsonObject> getDoorName(@Query("doorName") String doorName);
}
