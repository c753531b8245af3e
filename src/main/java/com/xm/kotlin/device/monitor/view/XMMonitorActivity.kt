/*
 * Hosts the live-video screen. It sizes the surface container to a 16:9 strip of the screen width,
 * hands it to the presenter and ties playback to the lifecycle. Playback starts behind a loading
 * indicator in onResume and stops in onPause, and the SDK user is released in onDestroy.
 */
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
class XMMonitorActivity:XMBaseActivity<MonitorPresenter>(),MonitorContract.MonitorView {
    private var titleBar:XTitleBar<*>? = null
    private var surface:ViewGroup? = null
    override fun getActivity():Activity = this
    /**
     * Any player message, success or failure, hides the loading indicator that onResume shows.
     */
    override fun onAction(msgId:Int) = dismissLoading()

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xm_activity_monitor)
        initViews()
        // Runs after initViews because it uses the surface and title bar found there.
        initPlayer()
    }

    override fun createPresenter():MonitorPresenter = MonitorPresenter(this)
    private fun initViews(){
        titleBar = findViewById(R.id.xb_monitor_title)
        surface = findViewById(R.id.fl_monitor_surface)
        titleBar!!.setLeftClick(this)
    }

    private fun initPlayer(){
        val lp = surface!!.layoutParams
        if(lp != null)
            // For example, a 1080-pixel-wide screen gives a 607-pixel-high surface, since the
            // integer division drops the half pixel.
            lp.height = (getScreenWidth() * 9) / 16
        // The player view must exist before onResume calls startPlay; onCreate always runs first,
        // so it does.
        getPresenter()!!.setSurface(surface!!)
        // The title uses the same device id getter that startPlay passes to the player.
        titleBar!!.setTitleText(getPresenter()!!.getDevId())
    }

    override fun onResume() {
        super.onResume()
        showLoading()
        getPresenter()!!.startPlay()
    }
    override fun onPause() {
        super.onPause()
        getPresenter()!!.stopPlay()
    }
    override fun onStop() {
        super.onStop()
    }
    override fun onDestroy() {
        super.onDestroy()
        getPresenter()!!.release()
    }
}
