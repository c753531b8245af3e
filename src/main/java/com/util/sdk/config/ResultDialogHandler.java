/*
 * Handles 5005 results for a screen: it closes the LoadingDialog obtained for the context, then
 * either shows a long toast with the negative error code or passes the result's sequence number to
 * the SeqCallback. Every other message is ignored, and all paths return 0.
 */
package com.util.sdk.config;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.ui.widget.dialog.LoadingDialog;

/**
 * for callback dialog
 */
public class ResultDialogHandler implements IFunSDKResult {
	private Context context;
	private SeqCallback listener;

	public ResultDialogHandler(Context context, SeqCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		switch (msg.what) {
			case 5005:
				if (msg.what == 5005) {
					LoadingDialog.getInstance(context).dismiss();
					if (msg.arg1 < 0) {
						Toast.makeText(context, String.format("error code:%d", msg.arg1), Toast.LENGTH_LONG).show();
					} else {
						// A null listener is allowed; a successful result then only closes the
						// dialog.
						if (listener != null) {
							listener.onSequence(msgContent.seq);
						}
					}
					return 0;
				}
				break;
		}

		return 0;
	}

	public interface SeqCallback {
		void onSequence(int seq);
	}
}
