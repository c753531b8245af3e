// Stand-in for the XM UI kit's message dialog: the message and an OK button.
package com.xm.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MessageDialog {
    public static void show(Activity activity, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, onOk).show();
    }
}
