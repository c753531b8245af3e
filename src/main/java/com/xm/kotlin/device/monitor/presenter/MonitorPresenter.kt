/*
 * Starts and stops one live stream at a time through FunSDK and forwards every SDK result to the
 * view as its message id. startPlay hands the player whatever view setSurface created, so the
 * screen calls setSurface first. startPlay always stops any earlier stream before opening a new
 * one. release stops playback and unregisters the SDK id taken at construction.
 */
package com.xm.kotlin.device.monitor.presenter

import android.os.Message
import android.view.ViewGroup
import com.lib.FunSDK
import com.lib.IFunSDKResult
import com.lib.MsgContent
import com.util.device.DeviceManager
import com.util.sdk.config.ResultDialogHandler
import com.video.opengl.GLSurfaceView20
import com.xm.kotlin.base.BasePresenter
import com.xm.kotlin.device.monitor.contract.MonitorContract

/**
 * Plays the device's live video through the SDK's media player into a view on the given surface;
 * the player's answers go to the view.
 */
class MonitorPresenter(view: MonitorContract.MonitorView) :BasePresenter<DeviceManager>(), IFunSDKResult {
    private val monitorView = view
    /**
     * Registers this presenter as the SDK result listener; the same id is passed to MediaRealPlay
     * and unregistered in release.
     */
    private val userId = FunSDK.GetId(0, this)
    private var playView: GLSurfaceView20? = null
    /**
     * Zero means no stream is open; stopPlay only calls MediaStop when this is non-zero, so
     * repeated stops are harmless.
     */
    private var playHandle = 0

    override fun createModel(): DeviceManager = DeviceManager.getInstance()

    fun setSurface(surface: ViewGroup) {
        playView = GLSurfaceView20(surface.context)
        surface.addView(playView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun startPlay() {
        stopPlay()
        playHandle = FunSDK.MediaRealPlay(userId, getDevId(), 0, 0, playView, 0)
    }

    fun stopPlay() {
        if (playHandle != 0) {
            FunSDK.MediaStop(playHandle)
            playHandle = 0
        }
    }

    fun release() {
        stopPlay()
        FunSDK.UnRegUser(userId)
    }

    override fun OnFunSDKResult(msg: Message, ex: MsgContent): Int {
        monitorView.onAction(msg.what)
        // The result code is always 0 whatever the message.
        return 0
    }

    /**
     * Restarts playback whenever the dialog handler reports a sequence, whatever its value.
     */
    internal inner class ActivityListener:ResultDialogHandler.SeqCallback{
        override fun onSequence(seq:Int) {
            startPlay()
        }
    }
}
