package com.xm.kotlin.device.monitor.view

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import com.xm.kotlin.base.XMBaseActivity
import com.xm.kotlin.device.monitor.contract.MonitorContract
import com.xm.kotlin.device.monitor.presenter.MonitorPresenter
import com.xm.ui.widget.XTitleBar
import demo.xm.com.libxmfunsdk.R

/**
 * Describe:监控
 *          视频监控
 */
class XMMonitorActivity:XMBaseActivity(),MonitorContract.MonitorView {
    private var titleBar:XTitleBar<*>? = null
    private var surface:ViewGroup? = null
    override fun getActivity():Activity = this
    override fun onAction(msgId:Int) = dismissLoading()

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xm_activity_monitor)
        // initViews must run before initPlayer, which reads surface and titleBar with !!.
        initViews()
        initPlayer()
    }

    override fun newPresenter():MonitorPresenter = MonitorPresenter(this)
    private fun initViews(){
        titleBar = findViewById(R.id.xb_monitor_title)
        surface = findViewById(R.id.fl_monitor_surface)
        titleBar!!.setLeftClick(this)
    }

    private fun initPlayer(){
        val lp = surface!!.layoutParams
        if(lp != null)
            // Gives the surface a 16:9 height from the screen width. For example, width 1080 gives
            // 9720 / 16 = 607 after integer division.
            lp.height = (screenWidth * 9) / 16
        (presenter!! as MonitorPresenter).setSurface(surface!!)
        titleBar!!.setTitleText((presenter!! as MonitorPresenter).getDevId())
    }

    override fun onResume() {
        super.onResume()
        // Loading shows on every resume, and onAction dismisses it.
        showLoading()
        (presenter!! as MonitorPresenter).startPlay()
    }
    override fun onPause() {
        super.onPause()
        (presenter!! as MonitorPresenter).stopPlay()
    }
    override fun onStop() {
        super.onStop()
    }
    override fun onDestroy() {
        super.onDestroy()
        (presenter!! as MonitorPresenter).release()
    }
}
