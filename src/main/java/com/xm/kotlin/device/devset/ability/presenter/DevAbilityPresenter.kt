/*
 * Fetches the device's system function configuration, flattens it into a sorted list of ability
 * items and serves that list to a view by index. loadData registers a callback whose success path
 * parses the reply JSON into a SystemFunctionBean, walks each of its sections by reflection and
 * turns every public field into an item. The view reads itemCount and getItem only after
 * onDataLoaded(true).
 */
package com.xm.kotlin.device.devset.ability.presenter

import com.lib.sdk.bean.HandleConfigData
import com.lib.sdk.bean.StringUtils
import com.lib.sdk.bean.SystemFunctionBean
import com.util.device.DeviceManager
import com.util.sdk.SdkCallbacks
import com.util.sdk.config.CallbackHolder
import com.util.sdk.config.ConfigResultHandler
import com.xm.activity.device.devset.ability.bean.DevAbilityItem
import com.xm.kotlin.base.BasePresenter
import com.xm.kotlin.device.devset.ability.contract.AbilityContract
import com.xm.ui.dialog.MessageDialog
import demo.xm.com.libxmfunsdk.R
import java.util.Collections

class DevAbilityPresenter(private val devAbilityView: AbilityContract.DevAbilityView) : BasePresenter<DeviceManager>() {

    /**
     * Created on the first loadData and reused by later calls.
     */
    private var configHandler: ConfigResultHandler? = null
    /**
     * Replaced only on a successful parse; a failed or empty reply leaves the previous contents in
     * place.
     */
    private val items = ArrayList<DevAbilityItem>()
    var systemFunction: SystemFunctionBean? = null

    override fun createModel(): DeviceManager = deviceManager

    val deviceManager: DeviceManager
        get() = DeviceManager.getInstance()

    val itemCount: Int
        get() = items.size


    /**
     * With three items, positions 0 to 2 return an item, while 3 or -1 return null.
     */
    fun getItem(position: Int): DevAbilityItem? {
        return if (position < itemCount && position >= 0) items[position] else null
    }

    fun loadData() {
        if (configHandler == null) {
            configHandler = ConfigResultHandler.create(getDevId())
        }
        val devConfigInfo = CallbackHolder.create(object :
            SdkCallbacks.ResultListener {
            override fun onSuccess(devId: String, msgId: Int, jsonData: Any) {
                val json = jsonData as String

                if (!StringUtils.isStringNULL(json)) {
                    val stringConfig = HandleConfigData<SystemFunctionBean>()

                    if (stringConfig.getDataObj(json, SystemFunctionBean::class.java)) {
                        systemFunction = stringConfig.obj as SystemFunctionBean?
                        items.clear()

                        // Every non-null section of the bean contributes one item per public boolean flag
                        for (f in systemFunction!!::class.java.declaredFields) {
                            try {
                                // Sections left null in the reply are skipped, and a section whose
                                // field cannot be read throws IllegalAccessException, which the
                                // catch below handles by moving on.
                                val obj = f[systemFunction] ?: continue
                                println("name:" + obj.javaClass.simpleName)
                                for (childField in obj.javaClass.fields) {
                                    val subObj = childField[obj]
                                    val item = DevAbilityItem()
                                    // A section of class Foo with public field bar = true gives an
                                    // item with tip Foo, childName bar and value true.
                                    item.tip = obj::class.java.simpleName
                                    item.childName = childField.name
                                    item.value = subObj as Boolean
                                    items.add(item)
                                }
                            } catch (e: IllegalAccessException) {
                                e.printStackTrace()
                            }

                        }
                        // Sorting runs once after all sections are collected, so rows follow child
                        // names rather than sections.
                        Collections.sort(items, ChildNameComparator)
                        devAbilityView.onDataLoaded(true)
                    } else devAbilityView.onDataLoaded(false)
                } else devAbilityView.onDataLoaded(false)
            }

            // Appends the error id to the localized failure text, then reports false so the view
            // still leaves its loading state.
            override fun onFailed(devId: String, msgId: Int,  jsonName: String,  errorId: Int) {
                val message = "${devAbilityView.activity.getString(R.string.operation_failed)}:$errorId"
                MessageDialog.show(
                    devAbilityView.activity, message,
                    null
                )
                devAbilityView.onDataLoaded(false)
            }
        })
        // Both are set before the callback is registered with the handler.
        devConfigInfo.setTag("SystemFunction")
        devConfigInfo.msgType = -1
        // Relies on configHandler having been created at the top of this method.
        configHandler!!.registerCallback(devConfigInfo)
    }

}
