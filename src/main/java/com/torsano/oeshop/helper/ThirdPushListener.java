/*
 * Handles push callbacks; only onMessageReceived acts, and the others just log. A message's
 * content is parsed with Gson as a RouseModel. When that yields a non-null model, the model and
 * the raw content are passed to PushCallHelper.rouseByModel.
 */
package com.torsano.oeshop.helper;

import android.content.Context;
import android.util.Log;

import com.brivirix.android.push.PushCallHelper;
import com.brivirix.android.push.PushListener;
import com.brivirix.android.push.bean.Message;
import com.brivirix.android.push.bean.RouseModel;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The app's listener for the ROM push channels: a message whose payload carries a call type
 * (typeC) wakes that call through PushCallHelper.
 */
public class ThirdPushListener implements PushListener {
    private static final String TAG = "ThirdPush";

    @Override
    public void onTokenReceived(Context context, String token) {
        Log.d(TAG, "token: " + token);
    }

    @Override
    public void onMessageReceived(Context context, Message message) {
        RouseModel model;
        try {
            // Content that is not valid JSON for RouseModel throws JsonParseException, and the
            // message is logged and dropped.
            model = new Gson().fromJson(message.getContent(), RouseModel.class);
        } catch (JsonParseException e) {
            Log.d(TAG, "not a call: " + message.getContent());
            return;
        }
        // Gson returns null for null or empty content, so those messages stop here without rousing
        // anything.
        if (model != null) {
            PushCallHelper.rouseByModel(context, model, message.getContent());
        }
    }

    @Override
    public void onMessageClicked(Context context, Message message) {
        Log.d(TAG, "clicked: " + message.getContent());
    }

    @Override
    public void onCommandReceived(Context context, String token) {
        Log.d(TAG, "command: " + token);
    }

    @Override
    public void onRegistered(Context context) {
        Log.d(TAG, "registered");
    }
}
