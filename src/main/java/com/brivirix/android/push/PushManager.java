/*
 * Wraps four vendor push SDKs behind one static API, choosing the SDK in every public method by
 * RomDetector.getRomType(). register stores the PushListener in the matching vendor helper and
 * then starts that vendor's SDK. Asynchronous results go to OppoRegisterCallback,
 * VivoAliasCallback, VivoTurnOnCallback and HmsTurnOnListener rather than back to the caller.
 * setAlias, getToken, turnOnPush and clearNotifications then act on the same SDK. On a ROM type
 * other than EMUI, MIUI, OPPO or VIVO, no SDK is called, and getToken returns a token with only
 * the ROM set.
 */
package com.brivirix.android.push;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.push.HmsMessaging;
import com.torsano.lib.executor.ThreadPoolManager;
import com.brivirix.android.push.emui.CustomHmsMessageService;
import com.brivirix.android.push.emui.HuaweiPushHelper;
import com.brivirix.android.push.miui.MiuiPushHelper;
import com.brivirix.android.push.model.PushToken;
import com.brivirix.android.push.oppo.OppoPushHelper;
import com.brivirix.android.push.rom.RomDetector;
import com.brivirix.android.push.rom.RomType;
import com.brivirix.android.push.vivo.VivoPushHelper;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushManager {

    /**
     * A null context returns before the callback is stored, so no listener is set by that call.
     */
    public static void register(Context context, boolean debug, PushListener callback) {
        if (context == null) {
            return;
        }
        // The listener is handed to the vendor helper before any SDK call, so it is in place when
        // registration results come back.
        setCallback(callback);
        //华为
        if (RomDetector.getRomType() == RomType.EMUI) {
            // initHuaweiPush only queues InitRunnable on the thread pool and returns, so
            // turnOnHuaweiPush is issued without waiting for that runnable to finish.
            initHuaweiPush(context);
            turnOnHuaweiPush(context);
        }
        //小米
        if (RomDetector.getRomType() == RomType.MIUI) {
            MiPushClient.registerPush(context, PushConfig.getMiAppId(), PushConfig.getMiAppKey());
        }
        //oppo
        if (RomDetector.getRomType() == RomType.OPPO) {
            HeytapPushManager.init(context, true);
            // Registration is attempted only when the SDK reports support; otherwise the branch
            // ends after init.
            boolean isSupportPush = HeytapPushManager.isSupportPush();
            Log.d("Push", "register: oppo " + isSupportPush);
            if (isSupportPush) {
                // An exception from the permission request or the register call is logged and not
                // rethrown. The outcome of a call that goes through arrives in
                // OppoRegisterCallback.
                try {
                    HeytapPushManager.requestNotificationPermission();
                    HeytapPushManager.register(context, PushConfig.getOppoAppKey(), PushConfig.getOppoAppSecret(), new OppoRegisterCallback(context));
                } catch (Exception e) {
                    Log.d("Push", "onRegister: oppo推送注册失败" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        //vivo push
        if (RomDetector.getRomType() == RomType.VIVO) {
            // Initialisation runs only when the client reports support; getToken later reads the
            // regId from this same client.
            if (PushClient.getInstance(context).isSupport()) {
                PushClient.getInstance(context).initialize();
            }
        }
    }

    /**
     * One helper at most receives the listener, picked by ROM type; on any other ROM the listener
     * is not stored.
     */
    private static void setCallback(PushListener callback) {
        //huawei
        if (RomDetector.getRomType() == RomType.EMUI) {
            HuaweiPushHelper.setCallback(callback);
        } else if (RomDetector.getRomType() == RomType.VIVO) {
            VivoPushHelper.setCallback(callback);
        } else if (RomDetector.getRomType() == RomType.MIUI) {
            MiuiPushHelper.setCallback(callback);
        } else if (RomDetector.getRomType() == RomType.OPPO) {
            OppoPushHelper.setCallback(callback);
        }
    }

    public static void setAlias(Context context, String alias) {
        Log.d("Push", "setAlias: " + alias);
        // A null or empty alias is ignored for every ROM.
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        if (RomDetector.getRomType() == RomType.EMUI) {

        }
        //xiaomi
        if (RomDetector.getRomType() == RomType.MIUI) {
            setMiuiAlias(context, alias);
        }
        //vivo push
        if (RomDetector.getRomType() == RomType.VIVO) {
            if (PushClient.getInstance(context).isSupport()) {
                bindVivoAlias(context, alias);
            }
        }
    }

    private static void bindVivoAlias(Context context, String userPhone) {
        if (RomDetector.getRomType() == RomType.VIVO) {
            if (PushClient.getInstance(context).isSupport()) {
                // The binding outcome is reported to VivoAliasCallback, not returned.
                PushClient.getInstance(context).bindAlias(userPhone, new VivoAliasCallback());
            }
        }
    }

    private static void setMiuiAlias(Context context, String userPhone) {
        if (TextUtils.isEmpty(userPhone)) {
            return;
        }
        if (RomDetector.getRomType() == RomType.MIUI) {
            // The null third argument passes no category to the Mi SDK alias call.
            MiPushClient.setAlias(context, userPhone, null);
        }
    }


    /**
     * Returns null only for a null context. Otherwise the PushToken always has its ROM set, and
     * the token is taken from the matching SDK. The token setter is not called for an unknown ROM,
     * or when OPPO or VIVO report no support.
     */
    public static PushToken getToken(Context context) {
        if (context == null) {
            return null;
        }
        PushToken token = new PushToken();
        token.setRom(RomDetector.getRomType());
        //华为token
        if (RomDetector.getRomType() == RomType.EMUI) {
            token.setToken(CustomHmsMessageService.getHmsToken());
        }
        //xiaomi
        else if (RomDetector.getRomType() == RomType.MIUI) {
            String regId = MiPushClient.getRegId(context);
            token.setToken(regId);
        }
        //oppo
        else if (RomDetector.getRomType() == RomType.OPPO) {
            if (HeytapPushManager.isSupportPush()) {
                String regId = HeytapPushManager.getRegisterID();
                token.setToken(regId);
            }
        } else if (RomDetector.getRomType() == RomType.VIVO) {
            if (PushClient.getInstance(context).isSupport()) {
                String regid = PushClient.getInstance(context).getRegId();
                token.setToken(regid);
            }
        }
        Log.d("Push", "getToken: 推送的token==" + token.getToken() + " rom==" + RomDetector.getRomType());
        return token;
    }

    public static void turnOnPush(Context context) {
        if (context == null) {
            return;
        }
        //huawei
        if (RomDetector.getRomType() == RomType.EMUI) {

        } else if (RomDetector.getRomType() == RomType.MIUI) {
            MiPushClient.enablePush(context);
        } else if (RomDetector.getRomType() == RomType.OPPO) {
            if (HeytapPushManager.isSupportPush()) {
                resumeOppoPush();
            }
        } else if (RomDetector.getRomType() == RomType.VIVO) {
            if (PushClient.getInstance(context).isSupport()) {
                // The call returns before push is on; the result arrives in VivoTurnOnCallback.
                PushClient.getInstance(context).turnOnPush(new VivoTurnOnCallback(context));
            }
        }
    }

    private static void resumeOppoPush() {
        String registerId = HeytapPushManager.getRegisterID();
        // A null or empty register ID means OPPO registration has not produced an ID yet, so
        // resuming is skipped.
        if (TextUtils.isEmpty(registerId)) {
            return;
        }
        HeytapPushManager.resumePush();
    }

    private static void initHuaweiPush(Context context) {
        ThreadPoolManager.getInstance().execute(new InitRunnable(context));
    }

    private static void turnOnHuaweiPush(Context context) {
        // The turn-on request is asynchronous, and its completion is reported to
        // HmsTurnOnListener.
        HmsMessaging.getInstance(context)
                .turnOnPush()
                .addOnCompleteListener(new HmsTurnOnListener());
    }

    /**
     * 删除所有推送
     */
    public static void clearNotifications(Context context) {
        if (context == null) {
            return;
        }
        if (RomDetector.getRomType() == RomType.MIUI) {
            MiPushClient.clearNotification(context);
        } else if (RomDetector.getRomType() == RomType.OPPO) {
            if (HeytapPushManager.isSupportPush()) {
                HeytapPushManager.clearNotifications();
            }
        } else if (RomDetector.getRomType() == RomType.VIVO) {
            if (PushClient.getInstance(context).isSupport()) {
                // VIVO and EMUI clear through the system NotificationManager, whose cancelAll
                // removes every notification this app has posted, not only push ones.
                cancelAllNotifications(context);
            }
        } else if (RomDetector.getRomType() == RomType.EMUI) {
            cancelAllNotifications(context);
        }
    }

    private static void cancelAllNotifications(final Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case nothing is cleared.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
