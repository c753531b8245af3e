package com.xm.kotlin.main

import com.util.base.BaseSdkManager
import com.util.sdk.DeviceManager
import com.xm.kotlin.base.BasePresenter

class MainPresenter:BasePresenter() {
    /**
     * The model is the DeviceManager from getInstance, cast to BaseSdkManager.
     */
    override fun createModel(): BaseSdkManager? = getDeviceManager() as BaseSdkManager?
    fun getDeviceManager(): DeviceManager = DeviceManager.getInstance()
}
