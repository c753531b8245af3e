/*
 * Declares doorbell and device endpoints for Retrofit, each returning an RxJava Observable of
 * either a DHBaseResult or a raw JsonObject. All but one send their String arguments as
 * form-encoded POST fields, keyed by the @Field names rather than by the Java parameter names.
 */
package com.callavex.http.service;

import com.callavex.http.DHBaseResult;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DHDoorbellService {
    @FormUrlEncoded
    @POST("/videobell/getVideoFormat")
    Observable<JsonObject> getVideoFormat(@Field("fdeviceid")String deviceId);

    /**
     * All seven settings are Strings, and Retrofit leaves out any field whose value is null, so
     * null arguments are simply absent from the form.
     */
    @FormUrlEncoded
    @POST("/videobell/setAttr")
    Observable<DHBaseResult> setVideobellAttr(@Field("fdeviceid")String deviceId, @Field("ftimezone")String zoneId,
                                     @Field("fvideoformat")String videoFormat, @Field("fvmdswitch")String vmdswitch,
                                     @Field("fvmdlevel")String vmdlevel,@Field("ftamperalarm")String alarm,
                                     @Field("flowbattery")String flowbattery);


    @FormUrlEncoded
    @POST("/videobell/getAlarmInfo")
    Observable<JsonObject> getAlarmInfo(@Field("fdeviceid")String deviceId);


    @FormUrlEncoded
    @POST("/bell/update")
    Observable<DHBaseResult> updateDeviceInfo(@Field("fdeviceid") String deviceId, @Field("fbellname") String bellName, @Field("fvolumeout") String volumeout, @Field("fvolumein") String volumein, @Field("fmusicno") String fmusicno);

    @FormUrlEncoded
    @POST("/bell/getTimeZone")
    Observable<JsonObject> getTimeZone(@Field("fdeviceid")String deviceId);


    @FormUrlEncoded
    @POST("/device/info")
    Observable<JsonObject> getDeviceInfo(@Field("fdeviceid")String deviceId);

    @FormUrlEncoded
    @POST("/device/unbind")
    Observable<DHBaseResult> unbindDevice(@Field("fdeviceid")String deviceId);

    /**
     * Paging values are Strings here, so the caller supplies the exact text that is sent for
     * pageno and pagesize.
     */
    @FormUrlEncoded
    @POST("/song/list")
    Observable<JsonObject> getDeviceSongList(@Field("flang")String flang, @Field("fmodel")String fmodel, @Field("pageno")String pageno,
                                                           @Field("pagesize")String pagesize);


    @POST("/bell/info")
    Observable<JsonObject> getDoorbellLeaveMessageWaitTime();

    @FormUrlEncoded
    @POST("/videobell/loglist")
    Observable<JsonObject> getRemoteRecordList(@Field("fdeviceid")String deviceId,@Field("fstarttime")String fstarttime,
                                      @Field("fendtime")String fendtime,@Field("pageno")String pageno,@Field("pagesize")String pagesize);


}
