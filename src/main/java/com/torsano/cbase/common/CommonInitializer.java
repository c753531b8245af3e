/*
 * Applies window settings to an Activity: a translucent status bar where the platform supports it,
 * and a soft keyboard hidden at start.
 */
package com.torsano.cbase.common;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 页面公共设置
 */
public class CommonInitializer {

    /**
     * The status bar is translucent from KitKat on; ActionBarActivity pads its bar below it.
     */
    public static void initActivity(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 on; older versions keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The keyboard stays hidden when a page opens, until a field is tapped.
     */
    public static void attachActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
