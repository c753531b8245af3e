/*
 * Retrofit declaration of the backend endpoints. Each method returns an RxJava Observable that
 * emits the server reply wrapped in BaseResponse, and its path is resolved against the base URL
 * set in ApiFactory.
 */
package com.belvilix.api;

import com.torsano.cbase.http.BaseResponse;

import rx.Observable;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface GwellService {

    /**
     * Sends the four arguments as query parameters under the same names; the reply carries a
     * PwdBean.
     */
    @GET("device/info")
    Observable<BaseResponse<PwdBean>> getPwdBell(@Query("xid") String xid, @Query("unitId") String unitId, @Query("deviceNo") String deviceNo, @Query("srcType") String srcType);

    /**
     * 获取AIoT网关
     * remoteZLLs
     */
    @POST("yihao01-device-management/app/device/getGateway")
    Observable<BaseResponse<RemoteZLLs>> getAIoTGateway(@Body RequesGatway requesGatway);

    /**
     * 获取移动组包信息
     * deviceId
     */
    @GET("yihao01-permission-management/app/permission/getGroupInfoByDeviceId")
    Observable<BaseResponse<AiotDeviceBean>> getGroupInfoByDeviceId(@Query("deviceId") String deviceId);

    /**
     * 获取获取设备详情
     */
    @POST("yihao01-device-management/app/device/getDevDetail")
    Observable<BaseResponse<AiotDeviceDetailBean>> getDevDetail(@Body RequesDeviceDetail requesDeviceDetail);

}
