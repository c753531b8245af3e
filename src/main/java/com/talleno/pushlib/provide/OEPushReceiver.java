/*
 * Turns a broadcast that carries a serialized PushMessage under the "pushData" extra into a
 * JsonObject, and hands both to the subclass through onPushMessage. onReceive wraps the message in
 * an RxJava 1 Observable that runs on the io scheduler. It then applies the Transformer from
 * getTransformer if one is returned, and otherwise converts the message with Gson. Finally it
 * subscribes, and any error only reaches the log.
 */
package com.talleno.pushlib.provide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talleno.pushlib.model.PushMessage;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class OEPushReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = OEPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent){
        Log.i(LOG_TAG, "onReceive in intent:"+(intent.getAction().toString()));
        // With no "pushData" extra the message is null. The default Gson path then gets JsonNull
        // from toJsonTree, and its getAsJsonObject throws, so the error callback runs instead of
        // onPushMessage.
        final PushMessage message = (PushMessage) intent.getSerializableExtra("pushData");
        Observable<PushMessage> tasks = Observable.just(message).subscribeOn(Schedulers.io()).doOnNext(new Action1<PushMessage>() {
            @Override
            public void call(PushMessage pushMessage) {
                Log.i("OE", "call push:" + Thread.currentThread().getId());
            }
        });
        Observable.Transformer<PushMessage,JsonObject> transformer = getTransformer();
        Observable<JsonObject> task = transformer != null ? tasks.compose(transformer) : tasks.map(new Func1<PushMessage, JsonObject>() {
            @Override
            public JsonObject call(PushMessage pushMessage) {
                return new Gson().toJsonTree(pushMessage).getAsJsonObject();
            }
        });
        Log.i(LOG_TAG, "onReceive 111");
        // subscribe returns at once. With subscribeOn(io) and no observeOn, the callback runs on
        // an io thread, usually after onReceive has returned. It passes the original message, not
        // the transformed one, with reason 0.
        task.subscribe(new Action1<JsonObject>() {
            @Override
            public void call(JsonObject jsonObject) {
                Log.i(LOG_TAG, "call 111");
                onPushMessage(context, message, 0, jsonObject);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.i(LOG_TAG, "call 222:"+throwable.getMessage() );
            }
        });
    }

    public abstract void onPushMessage(Context con, PushMessage pushMessage, int reason, JsonObject jsonObject);

    // Optional transformer applied to the push stream; with null the message's own fields come as
    // the JsonObject.
    public Observable.Transformer<PushMessage,JsonObject> getTransformer(){
        return null;
    }
}
