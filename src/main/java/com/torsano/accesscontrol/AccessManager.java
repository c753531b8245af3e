/*
 * Acts as a process-wide front end that turns app requests into explicit intents aimed at this
 * package's own components. It also turns access outcomes into sounds, vibration or a single
 * status-bar notification. Most send methods start a service with an action string. Many add an
 * integer execute_type and a parcelled payload under init_config, so one action can carry several
 * kinds of request; restartProcess and sendElevatorResult broadcast instead. The singleton holds
 * the application context and sound URIs built once in the constructor, and fetches on first use
 * the NotificationManager that showNotification and cancelNotifications share.
 */
package com.torsano.accesscontrol;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.accesscontrol.model.AccessPolicy;
import com.torsano.accesscontrol.model.CardModel;
import com.torsano.accesscontrol.model.DeviceConfig;
import com.torsano.accesscontrol.model.DoorModel;
import com.torsano.accesscontrol.model.FingerprintModel;
import com.torsano.accesscontrol.model.TallenoDevice;
import com.torsano.accesscontrol.strategy.api.AccessResult;
import com.torsano.accesscontrol.task.TaskHost;
import com.torsano.lib.helper.SoundPlayer;

import java.util.List;

public class AccessManager {

    /**
     * Created on the first getInstance call; only the application context from that first caller
     * is kept.
     */
    private static AccessManager instance;

    private Context context;
    private NotificationManager notificationManager;
    /**
     * Raw-resource sound URIs built once in the constructor; failureUri is the default sound in
     * showNotification, and the two door URIs replace it for specific notice types.
     */
    private Uri failureUri;
    private Uri triggerUri;
    private Uri noOpenDoorUri;
    private Uri noApproachDoorUri;

    /**
     * Builds the instance only on the first call; later calls ignore their context argument and
     * return the same object.
     */
    public static AccessManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccessManager(context);
        }
        return instance;
    }

    private AccessManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // activity or service passed in by the caller.
        this.context = context.getApplicationContext();
        String packageName = context.getPackageName();
        // Each URI combines the android.resource scheme, the package name and a raw resource id,
        // so a notification can play a sound bundled with the app.
        failureUri = Uri.parse(String.format("android.resource://%1s/%1d", packageName, R.raw.failure));
        triggerUri = Uri.parse(String.format("android.resource://%1s/%1d", packageName, R.raw.trigger));
        noOpenDoorUri = Uri.parse(String.format("android.resource://%1s/%1d", packageName, R.raw.no_open_door));
        noApproachDoorUri = Uri.parse(String.format("android.resource://%1s/%1d", packageName, R.raw.no_approach_door));
    }

    /**
     * Starts the in-package service with the DIRE_EXECUTE action, execute_type 1 and no payload;
     * the other DIRE_EXECUTE senders differ only in the type number (2, 3, 4 or 6) and the object
     * under init_config.
     */
    public void sendDireExecute() {
        Intent intent = new Intent("com.torsano.accesscontrol.action.DIRE_EXECUTE");
        intent.putExtra("execute_type", 1);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public void sendOpenRecord(CardModel cardModel) {
        Intent intent = new Intent("com.torsano.accesscontrol.action.DIRE_EXECUTE");
        intent.putExtra("execute_type", 3);
        intent.putExtra("init_config", cardModel);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public void sendStopCallback(DoorModel doorModel) {
        Intent intent = new Intent("com.torsano.accesscontrol.action.DIRE_EXECUTE");
        intent.putExtra("execute_type", 4);
        intent.putExtra("init_config", doorModel);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public void sendDeviceConfig(DeviceConfig config) {
        Intent intent = new Intent("com.torsano.accesscontrol.action.DIRE_EXECUTE");
        intent.putExtra("execute_type", 6);
        intent.putExtra("init_config", config);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * Uses its own end-scan action rather than DIRE_EXECUTE but still sets execute_type 5; isClear
     * is passed through unchanged under the key isClear.
     */
    public void sendEndScan(boolean isClear) {
        Intent intent = new Intent("com.torsano.accesscontrol.action_end_scan");
        intent.putExtra("execute_type", 5);
        intent.setPackage(context.getPackageName());
        intent.putExtra("isClear", isClear);
        context.startService(intent);
    }

    public void sendScanConfig(FingerprintModel fingerprintModel) {
        Intent intent = new Intent("com.torsano.accesscontrol.action.DIRE_EXECUTE");
        intent.putExtra("execute_type", 2);
        intent.putExtra("init_config", fingerprintModel);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * Hands the whole AccessConfig to the service under init_config with the INIT_DATA action and
     * no execute_type.
     */
    public void sendInitData(AccessConfig initData) {
        Intent intent = new Intent("com.torsano.accesscontrol.action.INIT_DATA");
        intent.putExtra("init_config", initData);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * timeout and did travel as extras to the community door-scan action; stopScanDoor and
     * closeScanDoor send only their action with no extras.
     */
    public void startScanDoor(int timeout, String did) {
        Intent intent = new Intent("com.torsano.accesscontrol.action_scan_door_01_community");
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_scan_time_out", timeout);
        intent.putExtra("extra_operator_did", did);
        context.startService(intent);
    }

    public void stopScanDoor() {
        Intent intent = new Intent("com.torsano.accesscontrol.action_stop_scan_door_01_community");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public void closeScanDoor() {
        Intent intent = new Intent("com.torsano.accesscontrol.action_close_scan_door_01_community");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * The device goes under the key extra_operator_deivce exactly as spelled here, so the
     * receiving side must read that same key.
     */
    public void operateDoor(TallenoDevice tallenoDevice, String did) {
        Intent intent = new Intent("com.torsano.accesscontrol.action_operator_door_01_community");
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_operator_deivce", tallenoDevice);
        intent.putExtra("extra_operator_did", did);
        context.startService(intent);
    }

    /**
     * Sensitivity and screen state reuse the init_config key with a plain int or boolean, so the
     * receiver must read that key with the type that matches the action.
     */
    public void sendSensitivity(int value) {
        Intent intent = new Intent("com.torsano.accesscontrol.action.MODIFY_SENSITIVITY");
        intent.putExtra("init_config", value);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public void sendScreenOpen(boolean screenOpen) {
        Intent intent = new Intent("com.torsano.accesscontrol.action.SCREEN_OPEN");
        intent.putExtra("init_config", screenOpen);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }


    /**
     * Also carries execute_type 1, but under the CLEAR_CONFIG action, so the action and type
     * together identify the request.
     */
    public void clearConfig() {
        Intent intent = new Intent("com.torsano.accesscontrol.action.CLEAR_CONFIG");
        intent.putExtra("execute_type", 1);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * Unlike the other senders this one broadcasts, and setPackage limits delivery to receivers in
     * this app.
     */
    public void restartProcess() {
        Intent intent = new Intent("com.torsano.accesscontrol.action.RESTART_PROCESS");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Notice kinds passed to showNotification and carried in intents as serializable extras; resId
     * is the string resource for the notification text, or 0 when none is given. action, when set,
     * is the activity action opened by tapping the notification.
     */
    public static enum NoticeType {

        TRIGGER(),
        OPERATE_OVERTIME(),
        NO_OPEN_DEVICE(),
        PLEASE_RETRY_AFTER_NEAR_THE_DOOR(R.string.notice_please_retry_after_near_the_door),
        BE_TOO_FAR_AWAY(R.string.notice_please_approach_or_pwd),
        PLEASE_RETRY_AFTER_NEAR_THE_ELEVATOR(R.string.notice_please_retry_after_near_the_elevator),
        LOSE_UNAUTHORIZED(R.string.notice_lose_unauthorized),
        UNAUTHORIZED(R.string.notice_unauthorized),
        EMPTY_CONFIG(R.string.notice_empty_config),
        LOSE_AREA_UNMATCHED(R.string.notice_lose_area_unmatched),
        BLE_ERROR(R.string.notice_bluetooth_error),
        NO_LOGIN(R.string.notice_no_login, "com.torsano.android.action.logon"),
        NO_HOUSE(R.string.notice_no_house, "com.torsano.action.ADD_HOUSE"),
        UPLOAD_PLATE_FAILED(R.string.notice_upload_plate_failed),
        VIBRATE(),
        FORCE_END(),
        FAR_AWAY_DEVICE(),
        DO_PARKLOCK_FAILE(),
        DO_PARKLOCK_SCAN_SUUCESS(),
        ERR_ROOM_NO(R.string.notice_open_no_permission_letter_box),
        OPEN_ELEVATOR_SUCCESS(),
        OPEN_ELEVATOR_FAILED(),
        OPEN_ELEVATOR_TIMEOUT(),
        OPEN_DOOR_SUCCESS(),
        OPEN_DOOR_START_FAILED(),
        OPEN_DOOR_TIMEOUT(),
        NOT_AUTHOR(),
        LOST_AUTHOR(),
        CONNECT_PROCESS(),
        BINDING_DEVICE(),
        CONNECT_FAILED(),
        CONNECT_DISCONNECTED(),
        INITTING(),
        ESTABLISH_CONNECTION(),
        INIT_SUCCESS()
        ;

        /**
         * Stays 0 for constants built with no arguments; showNotification then uses empty text.
         */
        private int resId;
        private String action;

        private NoticeType() {
        }

        private NoticeType(int resId) {
            this.resId = resId;
        }

        private NoticeType(int resId, String action) {
            this.resId = resId;
            this.action = action;
        }

        public int getResId() {
            return resId;
        }

        public String getAction() {
            return action;
        }

        /**
         * Changes the enum constant itself, so every later user of that constant in the process
         * sees the new resource.
         */
        public void setResId(int resId) {
            this.resId = resId;
        }
    }

    /**
     * Plays a sound, vibrates or posts a notification for the given notice type.
     * Card type 6 uses its own mapping of notice types.
     */
    public void showNotification(NoticeType type, AccessResult result, int mode, int cardType) {
        // The builder is filled below with title, text, sound and tap target, then posted under
        // the fixed id 168.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Uri soundUri = failureUri;
        // Text comes from the notice's own resource when it has one, else it is empty; for example
        // UNAUTHORIZED gets its string here, while OPEN_DOOR_SUCCESS gets an empty string.
        CharSequence content = type.getResId() > 0 ? context.getText(type.getResId()) : "";

        // Card type 6 selects the parking mapping below; every other card type uses the door
        // mapping.
        boolean parking = cardType == 6;

        Intent nextIntent = null;
        String ticker = null;

        // In both switches TRIGGER and VIBRATE act at once and return. Listed types go on to post
        // a notification. Any type not listed, such as EMPTY_CONFIG or NO_LOGIN, returns without
        // showing anything.
        if (parking) {
            switch (type) {
                case LOSE_UNAUTHORIZED:
                    content = context.getText(type.getResId());
                    break;
                case UNAUTHORIZED:
                    content = context.getText(type.getResId());
                    break;
                case PLEASE_RETRY_AFTER_NEAR_THE_DOOR:
                case BE_TOO_FAR_AWAY:
                    // For these types the notice text also becomes the ticker, which later
                    // replaces the app name as the notification title.
                    ticker = context.getString(type.getResId());
                    content = ticker;
                    break;
                case PLEASE_RETRY_AFTER_NEAR_THE_ELEVATOR:
                    // Near-the-elevator swaps the default failure sound for the no-open-door clip.
                    soundUri = noOpenDoorUri;
                    ticker = context.getString(type.getResId());
                    content = ticker;
                    break;
                case TRIGGER:
                    // A trigger only plays its clip through SoundPlayer and posts no notification.
                    new SoundPlayer(context).play(R.raw.trigger);
                    return;
                case VIBRATE:
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // The pattern waits 0 ms, vibrates 200 ms, pauses 300 ms and vibrates 400 ms;
                    // the repeat index -1 plays it once.
                    vibrator.vibrate(new long[]{0, 200, 300, 400}, -1);
                    return;
                case FORCE_END:
                case FAR_AWAY_DEVICE:
                case NO_OPEN_DEVICE:
                case OPERATE_OVERTIME:
                    break;
                case DO_PARKLOCK_FAILE:
                    break;
                case DO_PARKLOCK_SCAN_SUUCESS:
                    break;
                case BLE_ERROR:
                case UPLOAD_PLATE_FAILED:
                case OPEN_DOOR_SUCCESS:
                case OPEN_DOOR_START_FAILED:
                case OPEN_DOOR_TIMEOUT:
                case NOT_AUTHOR:
                case LOST_AUTHOR:
                    break;
                default:
                    return;
            }
        } else {
            switch (type) {
                case BE_TOO_FAR_AWAY:
                    // Outside parking, too-far uses the no-approach clip and a fixed too-far
                    // string as the title; its tap target is a door intent when the result carries
                    // enough data.
                    soundUri = noApproachDoorUri;
                    nextIntent = buildDoorIntent(result);
                    ticker = context.getString(R.string.notice_too_far);
                    break;
                case PLEASE_RETRY_AFTER_NEAR_THE_ELEVATOR:
                    soundUri = noOpenDoorUri;
                    // No ticker is set here, so the title stays the app name.
                    nextIntent = buildDoorIntent(result);
                    break;
                case FORCE_END:
                    break;
                case TRIGGER:
                    new SoundPlayer(context).play(R.raw.trigger);
                    return;
                case VIBRATE:
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(new long[]{0, 200, 300, 400}, -1);
                    return;
                case FAR_AWAY_DEVICE:
                    break;
                case DO_PARKLOCK_FAILE:
                    break;
                case OPERATE_OVERTIME:
                case NO_OPEN_DEVICE:
                case LOSE_UNAUTHORIZED:
                case UNAUTHORIZED:
                    break;
                case BLE_ERROR:
                case UPLOAD_PLATE_FAILED:
                case OPEN_DOOR_SUCCESS:
                case OPEN_DOOR_START_FAILED:
                case OPEN_DOOR_TIMEOUT:
                case NOT_AUTHOR:
                case LOST_AUTHOR:
                    break;
                default:
                    return;
            }
        }

        // When no door intent was built, either for another type or because buildDoorIntent
        // returned null, tapping opens the notice's own action or the generic notify-click action.
        // Both stay inside this package, start in a new task and clear activities above an
        // existing instance.
        if (nextIntent == null) {
            if (type.getAction() == null) {
                nextIntent = new Intent("com.torsano.oeshop.action.DOORSERVICE_NOTIFY_CLICK");
            } else {
                nextIntent = new Intent(type.getAction());
            }
            nextIntent.setPackage(context.getPackageName());
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes each notification reuse one PendingIntent,
        // replacing the extras of the previous one.
        PendingIntent nextPendingIntent = PendingIntent.getActivity(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // When AccessPolicy accepts the mode, the notification gets no tap action at all.
        if (AccessPolicy.isModeSupported(mode)) {
            nextPendingIntent = null;
        }

        String title = ticker == null ? context.getString(R.string.app_name) : ticker;
        builder.setSmallIcon(R.drawable.ic_oe_app)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(nextPendingIntent)
                .setSound(soundUri);

        // The fixed id 168 keeps at most one such notification visible; cancel first removes the
        // previous one instead of updating it in place. Any failure from the notification service
        // is printed and swallowed.
        ensureNotificationManager();
        try {
            notificationManager.cancel(168);
            notificationManager.notify(168, builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, so showNotification falls back to its generic intent, unless the result
     * exists, has an rssi above 0 and has a unit id; for example rssi -60 gives null.
     */
    private Intent buildDoorIntent(AccessResult event) {
        if (event == null || event.getRssi() <= 0 || event.getUnitId() == null) {
            return null;
        }
        Intent intent = new Intent("com.torsano.oeshop.action.DOOR_NOTIFY");
        intent.putExtra("flag", 1);
        intent.putExtra("unitID", event.getUnitId());
        intent.putExtra("deviceId", event.getRssi());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** This phone's id, the serial the devices know the user's phone by. */
    public static String getDeviceToken(Context context) {
        // ANDROID_ID is read from the secure system settings; since Android 8 it is scoped per app
        // signing key and user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Only modes 1, 3 and 6 reach the upload service; any other mode returns without sending.
     */
    public void uploadDoorRecord(int mode, AccessInfo access) {
        switch (mode) {
            case 1:
            case 3:
            case 6:
                break;

            default:
                return;
        }

        // The category is added with the action, so the matching service's intent filter has to
        // declare both.
        Intent intent = new Intent("com.torsano.accesscontrol.action.UPLOAD_DOOR_RECORD");
        intent.addCategory("com.torsano.accesscontrol.category.UPLOAD_DOOR_RECORD");
        intent.putExtra("extra_config", access);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * Static so a task can report through its TaskHost without the singleton. Success sends
     * VIBRATE plus the card's floors, and failure sends OPERATE_OVERTIME without floors; both
     * include the card under extra_record.
     */
    public static void sendElevatorResult(TaskHost host, CardModel input, boolean openSucceed) {
        Context context = host.getContext();
        Intent intent = new Intent("com.torsano.accesscontrol.action.OPEN_ELEVATOR_RESULT");
        intent.setPackage(context.getPackageName());
        if (openSucceed) {
            intent.putExtra("extra_result", NoticeType.VIBRATE);
            // Copies the Integer list into a primitive array so it can travel as an int[] extra;
            // for example floors [3, 12] become {3, 12}.
            List<Integer> floors = input.getFloors();
            int[] floorArr = new int[floors.size()];
            for (int i = 0; i < floors.size(); i++) {
                floorArr[i] = floors.get(i);
            }
            intent.putExtra("extra_config", floorArr);
        } else {
            intent.putExtra("extra_result", NoticeType.OPERATE_OVERTIME);
        }
        intent.putExtra("extra_record", input);
        host.log("notifySuccess sendBroadcast " + intent.getAction());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Clears every notification this app posted, not just id 168.
     */
    public void cancelNotifications() {
        ensureNotificationManager();
        notificationManager.cancelAll();
    }

    /**
     * Looks up the system service only once; both notification paths call this before using the
     * field.
     */
    private void ensureNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Process-wide switches that both start true; nothing in this class reads or changes them.
     */
    public static boolean scanActive = true;
    public static boolean accessScanActive = true;
}
