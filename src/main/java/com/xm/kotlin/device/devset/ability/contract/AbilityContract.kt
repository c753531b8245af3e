package com.xm.kotlin.device.devset.ability.contract

import android.app.Activity

interface AbilityContract {

    interface DevAbilityView {
        val activity: Activity

        /**
         * Only called with true, and only after the item list has been rebuilt and sorted.
         */
        fun onDataLoaded(success: Boolean)
    }
}
