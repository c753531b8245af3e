// Stand-in for the XM camera SDK's status bar helpers: a light, transparent or coloured status
// bar, and the content laid out below it.
package com.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtils {
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void transparentStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    public static void setRootView(Activity activity) {
        setRootView((ViewGroup) activity.findViewById(android.R.id.content));
    }

    public static void setRootView(ViewGroup root) {
        if (root != null) {
            root.setFitsSystemWindows(true);
        }
    }
}
