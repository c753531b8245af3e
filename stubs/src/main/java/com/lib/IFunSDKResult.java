// Stand-in for the XM camera SDK: the receiver of FunSDK results (written from the app's calls).
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent ex);
}
