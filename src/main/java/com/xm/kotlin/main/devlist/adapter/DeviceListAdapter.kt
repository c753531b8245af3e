/*
 * Shows device ids as RecyclerView rows, filling each row from DeviceCache and passing row taps to
 * the list view. setDevList replaces the whole list and redraws every row. getItemCount and
 * binding both read devList, which stays null until setDevList is called. Each holder registers
 * its click listener once and reads the row position at tap time.
 */
package com.xm.kotlin.main.devlist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.util.model.DeviceCache
import com.xm.kotlin.main.devlist.contract.DeviceListContract.DeviceListView
import com.xm.ui.widget.ListSelectItem
import demo.xm.com.libxmfunsdk.R

/**
 * Describe:设备列表适配器
 */
class DeviceListAdapter(deviceListView: DeviceListView):RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>() {
    private var devList:List<String>? = null
    private val deviceListView: DeviceListView? = deviceListView

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):DeviceListAdapter.DeviceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.xm_adapter_dev_list, parent, false)
        return DeviceViewHolder(view)
    }

    override fun onBindViewHolder(holder:DeviceViewHolder, position:Int) {
        val devId = devList!![position]
        // When the cache has no entry for devId, the row shows only the id as its tip.
        val devInfo = DeviceCache.getInstance().getDevice(devId)
        // Both branches set the title, tip and right text, so a recycled row never keeps text from
        // its previous device.
        if(devInfo != null) {
            holder.listItem.setTitle(devInfo.title)
            holder.listItem.setTip(devInfo.tip)
            // The online state is shown after a fixed Chinese label.
            holder.listItem.setRightText("在线状态:" + devInfo.onlineState)
        } else {
            holder.listItem.setTitle("")
            holder.listItem.setTip(devId)
            holder.listItem.setRightText("")
        }
    }

    override fun getItemCount():Int = devList!!.size

    fun setDevList(devList:List<String>){
        this.devList = devList
        notifyDataSetChanged()
    }

    inner class DeviceViewHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
        /**
         * The holder's listener is set once and reused for every device the row later shows.
         */
        val listItem: ListSelectItem<*, *> = itemView.findViewById(R.id.lsi_dev_info)

        init {
            listItem.setOnClickListener {
                // adapterPosition is read at tap time rather than bind time, so the id matches the
                // row's current position after the list changes.
                val devId = devList!![adapterPosition]
                deviceListView!!.onItemClick(it, devId, adapterPosition)
            }
        }
    }
}
