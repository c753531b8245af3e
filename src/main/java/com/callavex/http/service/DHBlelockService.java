package com.callavex.http.service;

import com.callavex.http.DHBaseResult;
import com.google.gson.JsonObject;

import d.a.k;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DHBlelockService {

    /**
     * A null Integer is left out of the form body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/lock/createDynaCip")
    k<JsonObject> getLockDynaCip(@Field("fdeviceid") String deviceid, @Field("fclear") Integer isclear);

    @FormUrlEncoded
    @POST("/lock/confirmDynaCip")
    k<DHBaseResult> confirmLockDynaCip(@Field("fdeviceid") String fdeviceid);

    @FormUrlEncoded
    @POST("/lock/unbind")
    k<DHBaseResult> unbindLock(@Field("fdeviceid") String fdeviceid, @Field("fmanageid") String fmanageid);

    @FormUrlEncoded
    @POST("/lock/createNumCip")
    k<JsonObject> createNumcip(@Field("fdeviceid") String fdeviceid, @Field("fvalidtime") Integer fvalidtime);

    /**
     * pageno and pagesize are sent as form fields, not query parameters. The record and share
     * lists do the same.
     */
    @FormUrlEncoded
    @POST("/lock/numcipList")
    k<JsonObject> getLockNumcipList(@Field("fdeviceid") String deviceid,@Field("pageno") Integer pageno,@Field("pagesize") Integer pagesize);

    @FormUrlEncoded
    @POST("/lock/getManageID")
    k<JsonObject> getLockManageID(@Field("fdeviceid") String deviceid);

    @FormUrlEncoded
    @POST("/lock/findOwner")
    k<JsonObject> findOwner(@Field("fdeviceid") String fdeviceid);

    @FormUrlEncoded
    @POST("/lock/authcode")
    k<JsonObject> authcode(@Field("fdeviceid") String fdeviceid);

    @FormUrlEncoded
    @POST("/lock/bindByQrcode")
    k<DHBaseResult> bindByQrcode(@Field("fdeviceid") String fdeviceid , @Field("authcode") String authcode);

    /**
     * This call identifies the lock by frealid. The other calls here use fdeviceid.
     */
    @FormUrlEncoded
    @POST("/lock/bind")
    k<JsonObject> bindLock(@Field("frealid") String frealid , @Field("ftype") Integer ftype,
                           @Field("ffirmware") String ffirmware , @Field("fenergy") Integer fenergy,
                           @Field("fbluetooth") String fbluetooth);

    @FormUrlEncoded
    @POST("/lock/confirmBind")
    k<JsonObject> confirmLockBind(@Field("fdeviceid") String fdeviceid, @Field("fmanageid") String fmanageid);

    @FormUrlEncoded
    @POST("/lock/attr")
    k<JsonObject> getLockAttr(@Field("fdeviceid") String deviceid);

    /**
     * A null argument is dropped from the form, so only the non-null attributes are sent.
     */
    @FormUrlEncoded
    @POST("/lock/resetAttr")
    k<DHBaseResult> rsetLockAttr(@Field("fdeviceid") String deviceid, @Field("fname") String fname,
                                 @Field("fenergy") Integer fenergy, @Field("ffirmware") String ffirmware);

    @FormUrlEncoded
    @POST("/lockRecord/save")
    k<DHBaseResult> uploadLockRecord(@Field("fdeviceid") String deviceid, @Field("log") String log);

    @FormUrlEncoded
    @POST("/lockRecord/list")
    k<JsonObject> getLockRecordList(@Field("fdeviceid") String deviceid, @Field("fbegintime") String fbegintime,
                                    @Field("fendtime") String fendtime,@Field("pageno") Integer pageno,@Field("pagesize") Integer pagesize);

    @FormUrlEncoded
    @POST("/lock/shareList")
    k<JsonObject> getlockShareList(@Field("fdeviceid") String deviceid,@Field("pageno") Integer pageno,@Field("pagesize") Integer pagesize);

    /**
     * Sharing takes two verification codes, fvcode1 and fvcode2. stopShare and stopAllShare take
     * the same pair.
     */
    @FormUrlEncoded
    @POST("/lock/share")
    k<JsonObject> lockShare(@Field("fdeviceid") String fdeviceid, @Field("faccount") String faccount,@Field("fvcode1") String fvcode1, @Field("fvcode2") String fvcode2);


    @FormUrlEncoded
    @POST("/lock/stopShare")
    k<DHBaseResult> stopLockShare(@Field("fdeviceid") String fdeviceid, @Field("fuserid") String fuserid,@Field("fvcode1") String fvcode1, @Field("fvcode2") String fvcode2);


    @FormUrlEncoded
    @POST("/lock/stopAllShare")
    k<DHBaseResult> StopLockAllShare(@Field("fdeviceid") String fdeviceid, @Field("fvcode1") String fvcode1, @Field("fvcode2") String fvcode2);


    @FormUrlEncoded
    @POST("/lock/delNumcip")
    k<DHBaseResult> deleteLockNumcip(@Field("fdeviceid") String fdeviceid,@Field("fid") String fid);


}
