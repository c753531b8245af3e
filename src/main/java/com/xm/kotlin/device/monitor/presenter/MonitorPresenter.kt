package com.xm.kotlin.device.monitor.presenter

import com.util.sdk.config.ResultDialogHandler
import com.xm.kotlin.base.BasePresenter
import com.xm.kotlin.device.monitor.contract.MonitorContract

class MonitorPresenter(view: MonitorContract.MonitorView) :BasePresenter() {
    internal inner class ActivityListener:ResultDialogHandler.SeqCallback{
        /**
         * The seq value is ignored, so every callback restarts playback.
         */
        override fun onSequence(seq:Int) {
            startPlay()
        }
    }
}
