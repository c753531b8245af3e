package com.callavex.http.service;

import com.callavex.http.DHBaseResult;
import com.google.gson.JsonObject;

import d.a.k;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * These are account, group, upload and push endpoints. Paths start with a slash, so they resolve
 * from the host root of the base URL.
 */
public interface DHService {
    @POST("/user/logout")
    @FormUrlEncoded
    k<DHBaseResult> logout(@Field("ipaddr") String ipaddr);

    /**
     * The ftel parameter is sent under the name faccount, because the annotation decides the wire
     * name.
     */
    @POST("/user/login")
    @FormUrlEncoded
    k<JsonObject> login(@Field("faccount") String ftel, @Field("fpwd") String fpwd ,@Field("ftoken") String token);

    @POST("/user/reg")
    @FormUrlEncoded
    k<JsonObject> phoneRigster(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("fpwd") String fpwd , @Field("fvcode") String fvcode);

    /**
     * freg is passed through as given. The same field appears in getEmailCode.
     */
    @POST("/code/sms")
    @FormUrlEncoded
    k<DHBaseResult> getPhoneSmsCode(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel , @Field("freg") String freg);

    @POST("/code/validate")
    @FormUrlEncoded
    k<DHBaseResult> checkPhoneSmsCode(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel , @Field("fvcode") String fvcode);

    @POST("/user/bindOpenIdOAuth")
    @FormUrlEncoded
    k<DHBaseResult> bindWeChatLogin(@Field("fcode") String fcode);

    @POST("/user/thridBind")
    @FormUrlEncoded
    k<JsonObject> thirdBindUser(@Field("fthridtype") String fthridtype, @Field("ftoken") String ftoken, @Field("ftype") String ftype , @Field("faccount") String faccount, @Field("fpwd") String fpwd);

    @POST("/user/thridLogin")
    @FormUrlEncoded
    k<JsonObject> thirdLogin(@Field("fthridtype") String fthridtype, @Field("fcode") String fcode);

    /**
     * This sits beside the /v2 variant below. Neither sends fields, so neither is form-encoded.
     */
    @Deprecated
    @POST("/user/info")
    k<JsonObject> queryUserInfo();

    @POST("/v2/user/info")
    k<JsonObject> queryUserInfos();

    /**
     * This overloads the unpaged /device/myList call below. The argument count alone picks which
     * endpoint runs.
     */
    @Deprecated
    @POST("/device/my")
    @FormUrlEncoded
    k<JsonObject> getMyDeviceList(@Field("pageno") String pageno,@Field("pagesize") String pagesize);

    @POST("/device/myList")
    k<JsonObject> getMyDeviceList();

    /**
     * This is the only fixed-path GET here, so it sends no body.
     */
    @GET("/comm/serverTime")
    k<JsonObject> getServerTime();

    /**
     * 设备移动分组
     * @param fgroupid 原分组id
     * @param fnewgroupid 新分组id
     * @param fuserid 设备id
     */
    @POST("/group/move")
    @FormUrlEncoded
    k<JsonObject> deviceMoveGroup(@Field("fgroupid") String fgroupid, @Field("fnewgroupid") String fnewgroupid, @Field("fuserid") String fuserid, @Field("fcreatenew") String fcreatenew, @Field("fname") String fname);

    @POST("/group/my")
    @FormUrlEncoded
    k<JsonObject> getMyGroupList(@Field("pageno") String pageno, @Field("pagesize") String pagesize);

    @POST("/group/create")
    @FormUrlEncoded
    k<JsonObject> createGroup(@Field("fdeviceid") String fdeviceid, @Field("fname") String fname);

    @POST("/group/update")
    @FormUrlEncoded
    k<DHBaseResult> updateGroupInfo(@Field("fgroupid") String fgroupid, @Field("fname") String fname);

    @POST("/group/info")
    @FormUrlEncoded
    k<JsonObject> getGroupInfo(@Field("fgroupid") String fgroupid);

    @POST("/group/dissolve")
    @FormUrlEncoded
    k<DHBaseResult> dissolveGroup(@Field("fgroupid") String fgroupid);

    @POST("/group/join")
    @FormUrlEncoded
    k<DHBaseResult> joinGroup(@Field("fgroupid") String fgroupid);

    @POST("/group/addmember")
    @FormUrlEncoded
    k<DHBaseResult> addGroupMember(@Field("fgroupid") String fgroupid, @Field("fuserid") String fuserid, @Field("fisdevice") String fisdevice);

    @POST("/group/delmember")
    @FormUrlEncoded
    k<DHBaseResult> deleteGroupMember(@Field("fgroupid") String fgroupid, @Field("fuserid") String fuserid);

    @POST("/group/leave")
    @FormUrlEncoded
    k<DHBaseResult> leaveGroup(@Field("fgroupid") String fgroupid);

    @POST("/user/update")
    @FormUrlEncoded
    k<DHBaseResult> updateUserInfo(@Field("fnick") String fnick, @Field("furl") String furl);

    @POST("/user/pwdchange")
    @FormUrlEncoded
    k<DHBaseResult> pwdModify(@Field("foldpwd") String foldpwd, @Field("fpwd") String fpwd);

    @POST("/user/pwdreset")
    @FormUrlEncoded
    k<DHBaseResult> pwdReset(@Field("fcountrycode") String fcountrycode,@Field("ftel") String ftel, @Field("fpwd") String fpwd ,@Field("fvcode") String fvcode);

    @POST("/user/emailReg")
    @FormUrlEncoded
    k<JsonObject> registerByEmail(@Field("femail") String femail, @Field("fpwd") String fpwd ,@Field("fvcode") String fvcode);

    @POST("/code/emailCode")
    @FormUrlEncoded
    k<DHBaseResult> getEmailCode(@Field("femail") String femail, @Field("freg") String freg);

    @POST("/code/valiEmailCode")
    @FormUrlEncoded
    k<DHBaseResult> checkEmailCode(@Field("femail") String femail, @Field("fvcode") String fvcode);

    @POST("/user/bindPhoneNum")
    @FormUrlEncoded
    k<DHBaseResult> phoneNumBind(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("fvcode") String fvcode ,@Field("fpwd") String fpwd);

    @POST("/user/bindEmail")
    @FormUrlEncoded
    k<DHBaseResult> emailBind(@Field("femail") String femail, @Field("fvcode") String fvcode ,@Field("fpwd") String fpwd);

    @POST("/user/pwdResetByEmail")
    @FormUrlEncoded
    k<DHBaseResult> pwdResetByEmail(@Field("femail") String femail, @Field("fpwd") String fpwd ,@Field("fvcode") String fvcode);

    @POST("/upgrade/info")
    @FormUrlEncoded
    k<JsonObject> getAppUpgradeAddress(@Field("fname") String fname, @Field("fversionno") String fversionno);


    @Multipart
    @POST("/res/pic/upload")
    k<JsonObject> uploadUserHead(@Query("ftag") String ftag, @Part MultipartBody.Part file);

    @GET
    k<ResponseBody> downFile(@Url String fileUrl);

    /**
     * This has the same shape as downFile, with the same in-memory read of the whole response.
     */
    @GET
    k<ResponseBody> downAppUpdateFile(@Url String fileUrl);


    /**
     * Each push provider id is its own field. Passing null for one provider leaves that field out
     * of the form.
     */
    @POST("/push/bindalidevid")
    @FormUrlEncoded
    k<DHBaseResult> bindingPushToken(@Field("fuserid") String fuserid, @Field("isDebug") String isDebug, @Field("brand") String brand, @Field("fgetuideviceId") String fgetuideviceId, @Field("fmeizudeviceId") String fmeizudeviceId, @Field("falideviceid") String falideviceid, @Field("fgoogledeviceid") String fgoogledeviceid);

    @POST("/push/cancelalidevid")
    @FormUrlEncoded
    k<DHBaseResult> unbindALiPush(@Field("fuserid") String fuserid);


    @POST("/code/smsSupport")
    k<JsonObject> getSmsSupportCode();

    @FormUrlEncoded
    @POST("/user/findByAccount")
    k<JsonObject> findUserByAccount(@Field("faccount") String accountStr);

    @FormUrlEncoded
    @POST("/user/message/info")
    k<JsonObject> getSysteMsessageInfo(@Field("fmessageid") String fmessageid);

    @POST("/user/message/list")
    k<JsonObject> getSystemMessagesList();


    /**
     * 上传语音文件
     */
    @Multipart
    @POST("/comm/voice/upload")
    k<JsonObject> uploadVoiceFile(@Query("ftag") String ftag, @Part MultipartBody.Part file);

    @GET
    k<ResponseBody> downloadVoiceFile(@Url String url);

    @POST("/feedback/save")
    @FormUrlEncoded
    k<DHBaseResult> saveUserFeedback(@Field("ftel") String tel, @Field("fmsg") String backInfo);

    /**
     * fscene is a primitive int, so it is always sent, and zero goes out as "0".
     */
    @POST("/user/followOfficialAccounts")
    @FormUrlEncoded
    k<JsonObject> sendWxSubscreMessage(@Field("ftouser") String ftouser, @Field("fscene") int fscene);

}
