/*
 * Declares the account, group, push, upload and download endpoints for Retrofit, each returning an
 * RxJava Observable of a DHBaseResult, a raw JsonObject or a ResponseBody. Most are form-encoded
 * POSTs whose @Field annotations give the form keys. A few take no parameters and so post an empty
 * body, while the multipart and @Url methods move files. Paths beginning with a slash resolve from
 * the host root of the base URL, and a null argument to any @Field is left out of the form rather
 * than sent as text.
 */
package com.callavex.http.service;

import com.callavex.http.DHBaseResult;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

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

public interface DHService {
    @POST("/user/logout")
    @FormUrlEncoded
    Observable<DHBaseResult> logout(@Field("ipaddr") String ipaddr);

    /**
     * The form key comes from the annotation, so the parameter named ftel is sent as faccount and
     * token is sent as ftoken.
     */
    @POST("/user/login")
    @FormUrlEncoded
    Observable<JsonObject> login(@Field("faccount") String ftel, @Field("fpwd") String fpwd ,@Field("ftoken") String token);

    @POST("/user/reg")
    @FormUrlEncoded
    Observable<JsonObject> phoneRigster(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("fpwd") String fpwd , @Field("fvcode") String fvcode);

    @POST("/code/sms")
    @FormUrlEncoded
    Observable<DHBaseResult> getPhoneSmsCode(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel , @Field("freg") String freg);

    @POST("/code/validate")
    @FormUrlEncoded
    Observable<DHBaseResult> checkPhoneSmsCode(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel , @Field("fvcode") String fvcode);

    @POST("/user/bindOpenIdOAuth")
    @FormUrlEncoded
    Observable<DHBaseResult> bindWeChatLogin(@Field("fcode") String fcode);

    @POST("/user/thridBind")
    @FormUrlEncoded
    Observable<JsonObject> thirdBindUser(@Field("fthridtype") String fthridtype, @Field("ftoken") String ftoken, @Field("ftype") String ftype , @Field("faccount") String faccount, @Field("fpwd") String fpwd);

    @POST("/user/thridLogin")
    @FormUrlEncoded
    Observable<JsonObject> thirdLogin(@Field("fthridtype") String fthridtype, @Field("fcode") String fcode);

    @Deprecated
    @POST("/user/info")
    Observable<JsonObject> queryUserInfo();

    @POST("/v2/user/info")
    Observable<JsonObject> queryUserInfos();

    /**
     * This paged form is an overload of the parameterless getMyDeviceList below. Java picks the
     * version from the arguments given, and only this one sends pageno and pagesize.
     */
    @Deprecated
    @POST("/device/my")
    @FormUrlEncoded
    Observable<JsonObject> getMyDeviceList(@Field("pageno") String pageno,@Field("pagesize") String pagesize);

    @POST("/device/myList")
    Observable<JsonObject> getMyDeviceList();

    /**
     * A GET with no parameters, so nothing is sent but the path.
     */
    @GET("/comm/serverTime")
    Observable<JsonObject> getServerTime();

    /**
     * 设备移动分组
     * @param fgroupid 原分组id
     * @param fnewgroupid 新分组id
     * @param fuserid 设备id
     */
    @POST("/group/move")
    @FormUrlEncoded
    Observable<JsonObject> deviceMoveGroup(@Field("fgroupid") String fgroupid, @Field("fnewgroupid") String fnewgroupid, @Field("fuserid") String fuserid, @Field("fcreatenew") String fcreatenew, @Field("fname") String fname);

    @POST("/group/my")
    @FormUrlEncoded
    Observable<JsonObject> getMyGroupList(@Field("pageno") String pageno, @Field("pagesize") String pagesize);

    @POST("/group/create")
    @FormUrlEncoded
    Observable<JsonObject> createGroup(@Field("fdeviceid") String fdeviceid, @Field("fname") String fname);

    @POST("/group/update")
    @FormUrlEncoded
    Observable<DHBaseResult> updateGroupInfo(@Field("fgroupid") String fgroupid, @Field("fname") String fname);

    @POST("/group/info")
    @FormUrlEncoded
    Observable<JsonObject> getGroupInfo(@Field("fgroupid") String fgroupid);

    @POST("/group/dissolve")
    @FormUrlEncoded
    Observable<DHBaseResult> dissolveGroup(@Field("fgroupid") String fgroupid);

    @POST("/group/join")
    @FormUrlEncoded
    Observable<DHBaseResult> joinGroup(@Field("fgroupid") String fgroupid);

    @POST("/group/addmember")
    @FormUrlEncoded
    Observable<DHBaseResult> addGroupMember(@Field("fgroupid") String fgroupid, @Field("fuserid") String fuserid, @Field("fisdevice") String fisdevice);

    @POST("/group/delmember")
    @FormUrlEncoded
    Observable<DHBaseResult> deleteGroupMember(@Field("fgroupid") String fgroupid, @Field("fuserid") String fuserid);

    @POST("/group/leave")
    @FormUrlEncoded
    Observable<DHBaseResult> leaveGroup(@Field("fgroupid") String fgroupid);

    @POST("/user/update")
    @FormUrlEncoded
    Observable<DHBaseResult> updateUserInfo(@Field("fnick") String fnick, @Field("furl") String furl);

    @POST("/user/pwdchange")
    @FormUrlEncoded
    Observable<DHBaseResult> pwdModify(@Field("foldpwd") String foldpwd, @Field("fpwd") String fpwd);

    @POST("/user/pwdreset")
    @FormUrlEncoded
    Observable<DHBaseResult> pwdReset(@Field("fcountrycode") String fcountrycode,@Field("ftel") String ftel, @Field("fpwd") String fpwd ,@Field("fvcode") String fvcode);

    @POST("/user/emailReg")
    @FormUrlEncoded
    Observable<JsonObject> registerByEmail(@Field("femail") String femail, @Field("fpwd") String fpwd ,@Field("fvcode") String fvcode);

    @POST("/code/emailCode")
    @FormUrlEncoded
    Observable<DHBaseResult> getEmailCode(@Field("femail") String femail, @Field("freg") String freg);

    @POST("/code/valiEmailCode")
    @FormUrlEncoded
    Observable<DHBaseResult> checkEmailCode(@Field("femail") String femail, @Field("fvcode") String fvcode);

    @POST("/user/bindPhoneNum")
    @FormUrlEncoded
    Observable<DHBaseResult> phoneNumBind(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("fvcode") String fvcode ,@Field("fpwd") String fpwd);

    @POST("/user/bindEmail")
    @FormUrlEncoded
    Observable<DHBaseResult> emailBind(@Field("femail") String femail, @Field("fvcode") String fvcode ,@Field("fpwd") String fpwd);

    @POST("/user/pwdResetByEmail")
    @FormUrlEncoded
    Observable<DHBaseResult> pwdResetByEmail(@Field("femail") String femail, @Field("fpwd") String fpwd ,@Field("fvcode") String fvcode);

    @POST("/upgrade/info")
    @FormUrlEncoded
    Observable<JsonObject> getAppUpgradeAddress(@Field("fname") String fname, @Field("fversionno") String fversionno);


    @Multipart
    @POST("/res/pic/upload")
    Observable<JsonObject> uploadUserHead(@Query("ftag") String ftag, @Part MultipartBody.Part file);

    @GET
    Observable<ResponseBody> downFile(@Url String fileUrl);

    /**
     * Same request shape as downFile; the two differ only by name.
     */
    @GET
    Observable<ResponseBody> downAppUpdateFile(@Url String fileUrl);


    /**
     * Seven form fields carry the push identifiers. A null String argument is dropped from the
     * form, so a caller can send only the ids it has.
     */
    @POST("/push/bindalidevid")
    @FormUrlEncoded
    Observable<DHBaseResult> bindingPushToken(@Field("fuserid") String fuserid, @Field("isDebug") String isDebug, @Field("brand") String brand, @Field("fgetuideviceId") String fgetuideviceId, @Field("fmeizudeviceId") String fmeizudeviceId, @Field("falideviceid") String falideviceid, @Field("fgoogledeviceid") String fgoogledeviceid);

    @POST("/push/cancelalidevid")
    @FormUrlEncoded
    Observable<DHBaseResult> unbindALiPush(@Field("fuserid") String fuserid);


    @POST("/code/smsSupport")
    Observable<JsonObject> getSmsSupportCode();

    /**
     * accountStr is sent under the faccount key, the same key that login uses.
     */
    @FormUrlEncoded
    @POST("/user/findByAccount")
    Observable<JsonObject> findUserByAccount(@Field("faccount") String accountStr);

    @FormUrlEncoded
    @POST("/user/message/info")
    Observable<JsonObject> getSysteMsessageInfo(@Field("fmessageid") String fmessageid);

    @POST("/user/message/list")
    Observable<JsonObject> getSystemMessagesList();


    /**
     * 上传语音文件
     */
    @Multipart
    @POST("/comm/voice/upload")
    Observable<JsonObject> uploadVoiceFile(@Query("ftag") String ftag, @Part MultipartBody.Part file);

    @GET
    Observable<ResponseBody> downloadVoiceFile(@Url String url);

    @POST("/feedback/save")
    @FormUrlEncoded
    Observable<DHBaseResult> saveUserFeedback(@Field("ftel") String tel, @Field("fmsg") String backInfo);

    /**
     * fscene is a primitive int, so unlike the String fields it can never be null and is always
     * sent.
     */
    @POST("/user/followOfficialAccounts")
    @FormUrlEncoded
    Observable<JsonObject> sendWxSubscreMessage(@Field("ftouser") String ftouser, @Field("fscene") int fscene);

}
