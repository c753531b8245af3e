/*
 * getTransformer turns each PushMessage into a JsonObject that holds only its title and content.
 * onPushMessage builds an auto-cancelling notification from those two fields. Every notice is
 * posted with the same id, so a new message replaces the one already shown rather than stacking.
 */
package com.torsano.oeshop.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.talleno.pushlib.model.PushMessage;
import com.talleno.pushlib.provide.OEPushReceiver;

import rx.Observable;
import rx.functions.Func1;

/**
 * The app's receiver of in-app push messages: shows each one as a notification.
 */
public class PushNoticeReceiver extends OEPushReceiver {
    private static final int NOTICE_ID = 0x0E05;

    @Override
    public void onPushMessage(Context con, PushMessage pushMessage, int reason, JsonObject jsonObject) {
        Notification notice = new Notification.Builder(con).setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(text(jsonObject, "title")).setContentText(text(jsonObject, "content")).setAutoCancel(true).build();
        ((NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTICE_ID, notice);
    }

    private static String text(JsonObject json, String key) {
        // The transformer always adds both keys, but addProperty stores JsonNull for a null value,
        // so a null title or content shows as empty text.
        return json.get(key).isJsonNull() ? "" : json.get(key).getAsString();
    }

    @Override
    public Observable.Transformer<PushMessage, JsonObject> getTransformer() {
        return new Observable.Transformer<PushMessage, JsonObject>() {
            @Override
            public Observable<JsonObject> call(Observable<PushMessage> messages) {
                return messages.map(new Func1<PushMessage, JsonObject>() {
                    @Override
                    public JsonObject call(PushMessage message) {
                        // Only these two fields reach onPushMessage; any other data in the
                        // PushMessage is dropped here.
                        JsonObject json = new JsonObject();
                        json.addProperty("title", message.getTitle());
                        json.addProperty("content", message.getContent());
                        return json;
                    }
                });
            }
        };
    }
}
