/*
 * Presenter whose model is the SdkCallbacks singleton; BaseFragment uses it when no other
 * presenter is made.
 */
package com.xm.kotlin.base

import com.util.sdk.SdkCallbacks

/**
 * @Description: 获取设备信息通用类
 * @PackegeName: com.xm.kotlin.base
 */
class DevicePresenter: BasePresenter<SdkCallbacks>() {

    override fun createModel(): SdkCallbacks {
        return SdkCallbacks.getInstance()
    }
}
