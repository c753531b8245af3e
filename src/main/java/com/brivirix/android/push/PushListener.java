package com.brivirix.android.push;

import android.content.Context;

import com.brivirix.android.push.bean.Message;

/**
 * Receives push events from the ROM-specific helpers. register passes it only to the helper for
 * the detected ROM.
 */
public interface PushListener {

    /**
     * 收到注册TOKEN
     * @param context  上下文
     * @param token 注册的TOKEN
     */
    void onTokenReceived(Context context, String token);

    /**
     * 收到服务端下发的透传消息
     * @param context 上下文
     * @param message 推送的消息实体定义
     */
    void onMessageReceived(Context context, Message message);

    /**
     * 收到服务端下发的点击事件
     * @param context 上下文
     * @param message 推送的消息实体定义
     */
    void onMessageClicked(Context context, Message message);


    /**
     * 收到服务端下发的command事件
     * @param context 上下文
     * @param token 注册的TOKEN
     */
    void onCommandReceived(Context context, String token);

    /**
     * 收到结果回调
     * @param context 上下文
     */
    void onRegistered(Context context);
}
