/*
 * Looks up a device for online pairing by posting an id to the pairing service and turning the
 * reply into a Device for the registered PairingListener. One process-wide instance holds the
 * Retrofit API, the listener and the call in flight. requestPairing starts an asynchronous call
 * whose callback reports a result code and, on success, the device, then clears the call through
 * cancelRequest. Codes seen by the listener are 0 found, -1 request not started, -2 no usable
 * reply, and -3 for a 408 reply or a network failure.
 */
package com.util.sdk.net.pairing.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.util.model.Device;
import com.util.sdk.SdkCallbacks;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.utils.MobileInfoUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.util.sdk.net.pairing.api.PairingApi;

/**
 * 线上配网获取SN
 */

public class PairingClient {
    private static PairingClient instance = null;
    private PairingApi api;
    /**
     * Read only while the constructor builds the HTTP client, so a later change has no effect; the
     * 30 seconds apply to read, connect and write alike.
     */
    private int timeoutSeconds=30;  //超时时间s
    /**
     * One listener for all requests; setListener replaces it, and while it is null the result
     * codes and devices are dropped.
     */
    private SdkCallbacks.PairingListener listener;
    /**
     * The call in flight; callbacks compare against it so that a reply to an older call does not
     * clear a newer one.
     */
    private Call<ResponseBody> call;
    private String randomUuid;

    private PairingClient() {
        initRetrofit();
    }

    public static synchronized PairingClient getInstance(){
        if(instance==null){
            instance=new PairingClient();
        }
        return instance;
    }

    public void setListener(SdkCallbacks.PairingListener listener) {
        this.listener = listener;
    }

    /**
     * A new request replaces call without canceling the previous one, so only the latest call is
     * cleared when its reply arrives.
     */
    public void requestPairing(String randid){
        try {
            //调用查询接口
            call = api.queryDevice(randid);
            call.enqueue(createCallback());
        } catch (Exception e) {
            e.printStackTrace();
            if(listener!=null){
                listener.onResult(-1);
            }
        }
    }

    /**
     * A completed call's callback calls this too while that call is still the current one, so the
     * call reference is cleared once its result has been delivered.
     */
    public void cancelRequest(){
        if(call!=null && !call.isCanceled()){
            call.cancel();
            call=null;
        }
    }

    /**
     * 获取UUID
     */
    public String getUuid(){
        // Generated once and then kept for the life of the singleton, so every later call returns
        // the same value.
        if(StringUtils.isStringNULL(randomUuid)){
            randomUuid =  MobileInfoUtils.getRandomUUID();
        }
        System.out.println("randomUuid:"+randomUuid);
        return randomUuid;
    }

    private void initRetrofit(){
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        // The base URL is read from a system property with a built-in default, once, when the
        // singleton is created.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("oeshop.pairing.url", "https://service.example/api/")).client(client).build();
        api = retrofit.create(PairingApi.class);
    }

    private Callback<ResponseBody> createCallback(){
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response!=null) {
                    okhttp3.ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            //ResponseBody中包含JSON数据
                            String str = body.string();
                            //解码
                            String jsonResult = URLDecoder.decode(str,"UTF-8");
                            System.out.println("jsonResult:"+jsonResult);
                            if(jsonResult!=null){
                                JSONObject json = JSON.parseObject(jsonResult);
                                if(json!=null){
                                    // A serialNumber key means success: the number goes into
                                    // st_0_Devmac, the login name is set to admin and deviceType
                                    // into st_7_nType.
                                    if(json.containsKey("serialNumber")){
                                        //成功
                                        String serialNumber = json.getString("serialNumber");
                                        int deviceType = json.getInteger("deviceType");
                                        Device d=new Device();
                                        SDBDeviceInfo info = new SDBDeviceInfo();
                                        G.SetValue(info.st_0_Devmac, serialNumber);
                                        G.SetValue(info.st_4_loginName, "admin");
                                        info.st_7_nType=deviceType;
                                        d.setDeviceInfo(info);
                                        if(listener!=null) {
                                            //返回数据
                                            listener.onResult(0);
                                            listener.onDevice(d);
                                        }
                                        //取消请求
                                        if(call==PairingClient.this.call) cancelRequest();
                                        return ;
                                    }else if(json.containsKey("ret") && json.getIntValue("ret")==408){
                                        //超时
                                        if(listener!=null) {
                                            // A ret of 408 is reported with the same -3 as a
                                            // network failure in onFailure.
                                            listener.onResult(-3);
                                        }
                                        //取消请求
                                        if(call==PairingClient.this.call) cancelRequest();
                                        return ;
                                    }
                                }
                            }
                        } catch (IOException | IllegalArgumentException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // Reached for a null response or body, a read, decode or parse error, or JSON with
                // neither serialNumber nor ret 408.
                if(listener!=null){
                    listener.onResult(-2);
                }
                //取消请求
                if(call==PairingClient.this.call) cancelRequest();
            }

            // Also -3, so the listener cannot tell a network failure from a 408 reply.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //处理失败
                if(listener!=null)
                    listener.onResult(-3);
                //取消请求
                if(call==PairingClient.this.call) cancelRequest();
            }
        };
    }
}
