/*
 * Shows the app's single door-status notification and plays a short vibration, using the
 * application context held by a lazily created singleton. Every notify overload funnels into
 * showNotification, which fills in a default title, sound and click intent. It then replaces
 * whatever is posted under the shared id 168, and cancelNotification removes that same id.
 */
package com.torsano.accesscontrol.cnew.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.torsano.accesscontrol.R;

public class DoorNotifier {

    private static DoorNotifier instance = null;
    private Context context;
    private NotificationManager notificationManager;

    private static final Object lock = new Object();

    private DoorNotifier(Context context) {
        // Keeping the application context lets the singleton outlive any Activity that is passed
        // in.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; once the instance exists, later arguments are
     * ignored.
     */
    public static DoorNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DoorNotifier(context);
                }
            }
        }
        return instance;
    }

    public void notify(Integer textId) {
        notify(null, textId, null, "");
    }

    public void notify(Integer titleId, Integer textId, Integer soundId) {
        notify(titleId, textId, soundId, "");
    }

    public void notify(Integer titleId, Integer textId, Integer soundId, String intentAction) {
        // A null or empty action becomes a null intent, which showNotification replaces with its
        // default click action.
        showNotification(titleId == null ? R.string.app_name : titleId, textId, soundId, TextUtils.isEmpty(intentAction) ? null : new Intent(intentAction));
    }

    public void showNotification(Integer titleId, Integer textId, Integer soundId, Intent intent) {
        // The title default is repeated here so that direct callers passing null also get the app
        // name; a null sound falls back to R.raw.failure.
        titleId = titleId == null ? R.string.app_name : titleId;
        soundId = soundId == null ? R.raw.failure : soundId;
        Intent clickIntent = null;
        if (intent == null) {
            clickIntent = new Intent("com.torsano.oeshop.action.DOORSERVICE_NOTIFY_CLICK");
        } else {
            clickIntent = intent;
        }
        // Limiting the intent to this package keeps the click inside the app. NEW_TASK is required
        // because a non-Activity context starts the activity, and CLEAR_TOP brings an existing
        // instance to the top of its task.
        clickIntent.setPackage(context.getPackageName());
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for equal intents and
        // refreshes its extras, so the latest click target wins.
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
        Uri sound = Uri.parse(String.format("android.resource://%1s/%1d", context.getPackageName(), soundId));
        notification.setSmallIcon(R.drawable.ic_oe_app)
                .setContentTitle(context.getText(titleId))
                .setContentText(context.getText(textId))
                .setTicker(context.getText(textId))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setSound(sound);
        ensureManager();
        try {
            // The fixed id keeps at most one door notification on screen; any failure while
            // posting is printed and swallowed, so it never reaches the caller.
            notificationManager.cancel(168);
            notificationManager.notify(168, notification.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern alternates wait and vibrate times in milliseconds: start at once, vibrate
        // 200, pause 300, vibrate 400. The -1 plays it once without repeating.
        long[] pattern = new long[]{0, 200, 300, 400};
        vibrator.vibrate(pattern, -1);
    }

    public void cancelNotification() {
        ensureManager();
        notificationManager.cancel(168);
    }

    private void ensureManager() {
        // Fetched on first use and then shared by showNotification and cancelNotification.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }
}
