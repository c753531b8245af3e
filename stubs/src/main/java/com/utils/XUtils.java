// Stand-in for the XM camera SDK's UI helpers: screen size, and the layout's texts put through
// FunSDK.TS (the SDK's translation).
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.FunSDK;

public class XUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void translateLayoutLanguage(Activity activity) {
        translateLayoutLanguage((ViewGroup) activity.findViewById(android.R.id.content));
    }

    public static void translateLayoutLanguage(ViewGroup root) {
        for (int i = 0; root != null && i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                translateLayoutLanguage((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView text = (TextView) child;
                text.setText(FunSDK.TS(text.getText().toString()));
            }
        }
    }
}
