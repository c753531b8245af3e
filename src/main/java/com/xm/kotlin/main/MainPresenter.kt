package com.xm.kotlin.main

import com.util.device.DeviceManager
import com.xm.kotlin.base.BasePresenter

class MainPresenter:BasePresenter<DeviceManager>() {
    /**
     * The model is the DeviceManager from getInstance.
     */
    override fun createModel(): DeviceManager = getDeviceManager()
    fun getDeviceManager(): DeviceManager = DeviceManager.getInstance()
}
