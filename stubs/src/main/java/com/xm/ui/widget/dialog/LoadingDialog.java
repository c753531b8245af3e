// Stand-in for the XM UI kit's loading dialog: one dialog a context, showing the loading view and
// a text.
package com.xm.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.ui.widget.icseelogoview.loading.LogoLoadingView;

import java.util.WeakHashMap;

public class LoadingDialog {
    private static final WeakHashMap<Context, LoadingDialog> dialogs = new WeakHashMap<>();

    private final Dialog dialog;
    private final LinearLayout layout;
    private final TextView text;

    private LoadingDialog(Context context) {
        dialog = new Dialog(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        text = new TextView(context);
        layout.addView(text);
        dialog.setContentView(layout);
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        LoadingDialog dialog = dialogs.get(context);
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            dialogs.put(context, dialog);
        }
        return dialog;
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setLoadingView(LogoLoadingView view) {
        if (layout.getChildCount() > 1) {
            layout.removeViewAt(0);
        }
        layout.addView(view.getLogoView(), 0, new LinearLayout.LayoutParams(96, 96));
    }

    public void setCanCancel(boolean cancel) {
        dialog.setCancelable(cancel);
    }

    public void show(String message) {
        text.setText(message);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
