/*
 * Declares the lock endpoints for Retrofit. Each method becomes a form-encoded POST whose @Field
 * annotations name the form keys, and each returns an RxJava Observable of the reply. DHBaseResult
 * replies go through the Retrofit converter into that class, while JsonObject replies come back as
 * a raw JSON tree that the caller must pick apart. Every path starts with a slash, so it resolves
 * from the host root of the base URL and drops any path segment the base URL has.
 */
package com.callavex.http.service;

import com.callavex.http.DHBaseResult;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DHBlelockService {

    @FormUrlEncoded
    @POST("/lock/createDynaCip")
    Observable<JsonObject> getLockDynaCip(@Field("fdeviceid") String deviceid, @Field("fclear") Integer isclear);

    @FormUrlEncoded
    @POST("/lock/confirmDynaCip")
    Observable<DHBaseResult> confirmLockDynaCip(@Field("fdeviceid") String fdeviceid);

    @FormUrlEncoded
    @POST("/lock/unbind")
    Observable<DHBaseResult> unbindLock(@Field("fdeviceid") String fdeviceid, @Field("fmanageid") String fmanageid);

    @FormUrlEncoded
    @POST("/lock/createNumCip")
    Observable<JsonObject> createNumcip(@Field("fdeviceid") String fdeviceid, @Field("fvalidtime") Integer fvalidtime);

    /**
     * Paging travels as form fields in the POST body, not as query parameters, and a null pageno
     * or pagesize leaves that key out.
     */
    @FormUrlEncoded
    @POST("/lock/numcipList")
    Observable<JsonObject> getLockNumcipList(@Field("fdeviceid") String deviceid,@Field("pageno") Integer pageno,@Field("pagesize") Integer pagesize);

    @FormUrlEncoded
    @POST("/lock/getManageID")
    Observable<JsonObject> getLockManageID(@Field("fdeviceid") String deviceid);

    @FormUrlEncoded
    @POST("/lock/findOwner")
    Observable<JsonObject> findOwner(@Field("fdeviceid") String fdeviceid);

    @FormUrlEncoded
    @POST("/lock/authcode")
    Observable<JsonObject> authcode(@Field("fdeviceid") String fdeviceid);

    @FormUrlEncoded
    @POST("/lock/bindByQrcode")
    Observable<DHBaseResult> bindByQrcode(@Field("fdeviceid") String fdeviceid , @Field("authcode") String authcode);

    /**
     * The device is sent under frealid rather than fdeviceid. ftype and fenergy are boxed, so a
     * null one is dropped from the form.
     */
    @FormUrlEncoded
    @POST("/lock/bind")
    Observable<JsonObject> bindLock(@Field("frealid") String frealid , @Field("ftype") Integer ftype,
                           @Field("ffirmware") String ffirmware , @Field("fenergy") Integer fenergy,
                           @Field("fbluetooth") String fbluetooth);

    @FormUrlEncoded
    @POST("/lock/confirmBind")
    Observable<JsonObject> confirmLockBind(@Field("fdeviceid") String fdeviceid, @Field("fmanageid") String fmanageid);

    @FormUrlEncoded
    @POST("/lock/attr")
    Observable<JsonObject> getLockAttr(@Field("fdeviceid") String deviceid);

    @FormUrlEncoded
    @POST("/lock/resetAttr")
    Observable<DHBaseResult> rsetLockAttr(@Field("fdeviceid") String deviceid, @Field("fname") String fname,
                                 @Field("fenergy") Integer fenergy, @Field("ffirmware") String ffirmware);

    /**
     * log goes as a single URL-encoded form value, so any structure in it must already be
     * serialised into the string by the caller.
     */
    @FormUrlEncoded
    @POST("/lockRecord/save")
    Observable<DHBaseResult> uploadLockRecord(@Field("fdeviceid") String deviceid, @Field("log") String log);

    /**
     * fbegintime and fendtime are passed through exactly as the caller's strings; nothing here
     * formats or checks them.
     */
    @FormUrlEncoded
    @POST("/lockRecord/list")
    Observable<JsonObject> getLockRecordList(@Field("fdeviceid") String deviceid, @Field("fbegintime") String fbegintime,
                                    @Field("fendtime") String fendtime,@Field("pageno") Integer pageno,@Field("pagesize") Integer pagesize);

    @FormUrlEncoded
    @POST("/lock/shareList")
    Observable<JsonObject> getlockShareList(@Field("fdeviceid") String deviceid,@Field("pageno") Integer pageno,@Field("pagesize") Integer pagesize);

    /**
     * fvcode1 and fvcode2 are two separate form keys, and stopLockShare and StopLockAllShare send
     * the same pair.
     */
    @FormUrlEncoded
    @POST("/lock/share")
    Observable<JsonObject> lockShare(@Field("fdeviceid") String fdeviceid, @Field("faccount") String faccount,@Field("fvcode1") String fvcode1, @Field("fvcode2") String fvcode2);


    @FormUrlEncoded
    @POST("/lock/stopShare")
    Observable<DHBaseResult> stopLockShare(@Field("fdeviceid") String fdeviceid, @Field("fuserid") String fuserid,@Field("fvcode1") String fvcode1, @Field("fvcode2") String fvcode2);


    @FormUrlEncoded
    @POST("/lock/stopAllShare")
    Observable<DHBaseResult> StopLockAllShare(@Field("fdeviceid") String fdeviceid, @Field("fvcode1") String fvcode1, @Field("fvcode2") String fvcode2);


    @FormUrlEncoded
    @POST("/lock/delNumcip")
    Observable<DHBaseResult> deleteLockNumcip(@Field("fdeviceid") String fdeviceid,@Field("fid") String fid);


}
