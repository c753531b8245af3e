package com.xm.kotlin.device.devset.ability.contract

import android.app.Activity

interface AbilityContract {

    interface DevAbilityView {
        val activity: Activity

        /**
         * Called with true after the item list has been rebuilt and sorted, with false when the
         * request fails or its reply is empty or cannot be parsed.
         */
        fun onDataLoaded(success: Boolean)
    }
}
