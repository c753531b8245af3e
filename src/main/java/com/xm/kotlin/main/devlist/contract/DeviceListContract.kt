/*
 * Declares the callback the device list view receives when a row is tapped, with that row's device
 * id and position.
 */
package com.xm.kotlin.main.devlist.contract

import android.view.View

interface DeviceListContract {
    interface DeviceListView {
        /**
         * A row of the device list was tapped.
         */
        fun onItemClick(view: View, devId: String, position: Int)
    }
}
