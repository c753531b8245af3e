// Stand-in for the Aliyun CloudPush result callback.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess();

    void onFailed(String errorCode, String errorMessage);
}
