/*
 * Turns a push payload's numeric type into a local call wake-up. The two dispatch methods send
 * type 4517 to rouseLinphone and types 4532 or 4529 to rouseDoorCall. When a user is logged in,
 * each of those sends an in-package broadcast carrying the content and starts a push service with
 * request 1.
 */
package com.brivirix.android.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torsano.cbase.module.UserSession;
import com.brivirix.android.push.bean.RouseModel;

/**
 * 推送拉起3party
 */
public class PushCallHelper {

    /**
     * Routes the same way as rouseByType, with the type read from the model; any other type is
     * ignored without a log beyond the debug line.
     */
    public static void rouseByModel(Context context, RouseModel model, String content) {
        int typeC = model.getTypeC();

        Log.d("PushHelper", "rouseLinphone: " + typeC);

        if (typeC == 4517) {
            rouseLinphone(context, model.getTypeC(), content);
        } else if (model.getTypeC() == 4532
                || model.getTypeC() == 4529) {
            rouseDoorCall(context, model.getTypeC(), content);
        }
    }

    public static void rouseByType(Context context, int typeC, String content) {
        Log.d("PushHelper", "rouseLinphone: " + typeC);

        if (typeC == 4517) {
            rouseLinphone(context, typeC, content);
        } else if (typeC == 4532
                || typeC == 4529) {
            rouseDoorCall(context, typeC, content);
        }
    }


    public static void rouseLinphone(Context context, int typeC, String content) {
        // The type is checked again here, so a direct call with any other type does nothing.
        if (typeC == 4517) {
            // A null or empty user id in the session means nobody is logged in, so neither the
            // broadcast nor the service start happens.
            if (TextUtils.isEmpty(UserSession.getInstance(context).getUserId())) {
                return;
            }
            Log.i("haha", "rouse linephone");
            Intent intent = new Intent("com.torsano.oeshop.push.third.CALL");
            intent.putExtra("content", content);
            // Setting the package limits the broadcast to receivers inside this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            Intent serviceIntent = new Intent("com.talleno.service.PUSH");
            serviceIntent.putExtra("request", 1);
            serviceIntent.setPackage(context.getPackageName());
            context.startService(serviceIntent);
        }
    }

    public static void rouseDoorCall(Context context, int typeC, String content) {
        if (typeC == 4532 || typeC == 4529) {
            if (TextUtils.isEmpty(UserSession.getInstance(context).getUserId())) {
                return;
            }
            Log.i("haha", "doorCall");
            Intent intent = new Intent("com.torsano.oeshop.push.third.CALL");
            intent.putExtra("content", content);
            // Unlike the 4517 broadcast, this one carries the type, so the receiver can tell 4532
            // from 4529.
            intent.putExtra("typeC", typeC);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            Intent serviceIntent = new Intent("com.talleno.service.PUSH");
            serviceIntent.putExtra("request", 1);
            serviceIntent.setPackage(context.getPackageName());
            context.startService(serviceIntent);
        }
    }


    /**
     * Always reports the device as unsupported.
     */
    public static boolean checkSupport(final String tag, Context context) {
        return false;
    }
}
