/*
 * Orders ability items by child name using plain case-sensitive String comparison, so uppercase
 * names sort first.
 */
package com.xm.kotlin.device.devset.ability.presenter

import com.xm.activity.device.devset.ability.bean.DevAbilityItem

internal object ChildNameComparator : Comparator<DevAbilityItem>{
    override fun compare(lhs: DevAbilityItem, rhs: DevAbilityItem): Int = lhs.getChildName().compareTo(rhs.getChildName())
}
