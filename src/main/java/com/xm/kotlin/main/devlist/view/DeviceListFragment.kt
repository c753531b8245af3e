/*
 * Inflates the device list and fills it with the device ids RemoteDeviceManager holds. It then
 * asks the manager for their states and redraws every row when the query completes. Tapping a row
 * stores the device id on the presenter and opens XMMonitorActivity.
 */
package com.xm.kotlin.main.devlist.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.util.device.BaseDeviceManager
import com.util.device.RemoteDeviceManager
import com.xm.kotlin.base.BaseFragment
import com.xm.kotlin.base.DevicePresenter
import com.xm.kotlin.device.monitor.view.XMMonitorActivity
import com.xm.kotlin.main.devlist.adapter.DeviceListAdapter
import com.xm.kotlin.main.devlist.contract.DeviceListContract
import demo.xm.com.libxmfunsdk.R

/**
 * Describe:设备列表
 *          The signed-in account's devices; their online states are asked for once the list shows.
 */
class DeviceListFragment : BaseFragment<DevicePresenter>(), DeviceListContract.DeviceListView {
    private var adapter: DeviceListAdapter? = null

    override fun createPresenter(): DevicePresenter = DevicePresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setRootView(inflater.inflate(R.layout.xm_fragment_dev_list, container, false))
        val list = getRootView()!!.findViewById<RecyclerView>(R.id.rv_dev_list)
        list.layoutManager = LinearLayoutManager(context)
        adapter = DeviceListAdapter(this)
        list.adapter = adapter
        val manager = RemoteDeviceManager.getInstance()
        // The rows show at once from the held ids; their states are filled in later, when the
        // query completes.
        adapter!!.setDevList(manager.getDeviceIds())
        // The query gets its own copy of the id list, made with ArrayList's copy constructor.
        manager.queryStateList(ArrayList(manager.getDeviceIds()), object : BaseDeviceManager.DeviceCallback {
            override fun onDeviceReady(deviceId: String) {
            }

            // Only completion redraws, because onDeviceReady does nothing, so all rows update
            // together in one full refresh.
            override fun onComplete() {
                adapter!!.notifyDataSetChanged()
            }
        })
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onItemClick(view: View, devId: String, position: Int) {
        // The id is stored on the presenter before startPage, so it is already in place when the
        // monitor page opens.
        getPresenter()!!.setDevId(devId)
        startPage(XMMonitorActivity::class.java)
    }
}
