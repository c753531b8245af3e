/*
 * Static helpers the pages share: toasts, status bar and pixel sizes, service, permission and
 * network checks, and reading a password or writing JSON. No call keeps state.
 */
package com.torsano.lib.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 界面与系统相关的工具方法
 */
public class UiHelper {

    public static void showToast(Context context, String msg) {
        // A Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastById(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * From KitKat on, CommonInitializer makes each page's status bar translucent.
     */
    public static boolean isStatusBarTranslucent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getStatusBarHeight(Resources resources) {
        // Looks up the platform's own dimen by name, and returns 0 when the resource is absent.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 8.0 this returns only the caller's own services, so it reliably checks only
        // this app's services. Matching is by full class name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (service.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Every permission must be granted; an empty list returns true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Also true when there is no active network at all, and for mobile or any other non-Wi-Fi
        // type.
        return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The device description is a JSON object that carries the password under "pwd".
     */
    public static String parsePassword(String description) {
        if (TextUtils.isEmpty(description)) {
            return null;
        }
        try {
            // A missing pwd gives null; text that is not a JSON object is caught below and also
            // gives null.
            return new JSONObject(description).optString("pwd", null);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        // Builds a new Gson on each call; a null object becomes the text null.
        return new Gson().toJson(object);
    }
}
