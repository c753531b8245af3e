/*
 * Declares what the monitor screen must give its presenter: its Activity and callbacks for player
 * message ids.
 */
package com.xm.kotlin.device.monitor.contract

import android.app.Activity

interface MonitorContract {
    interface MonitorView {
        /**
         * 获取Activity
         */
        fun getActivity(): Activity

        fun onAction(msgId: Int)

    }

}
