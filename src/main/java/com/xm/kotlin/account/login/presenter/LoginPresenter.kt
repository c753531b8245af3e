/*
 * Runs a login through the shared RemoteDeviceManager and turns its listener callbacks into a
 * success flag and error code for the login view.
 */
package com.xm.kotlin.account.login.presenter

import android.os.Message
import com.lib.MsgContent
import com.util.device.BaseDeviceManager
import com.util.device.RemoteDeviceManager
import com.xm.kotlin.account.login.contract.LoginContract
import com.xm.kotlin.base.BasePresenter

/**
 * @PackegeName: com.xm.kotlin.account.login.presenter
 */
class LoginPresenter(loginView: LoginContract.LoginView) : BasePresenter<RemoteDeviceManager>() {

    private var view: LoginContract.LoginView? = null

    init {
        this.view = loginView
    }

    fun getView(): LoginContract.LoginView? {
        return view
    }

    /**
     * Called from the BasePresenter constructor, so it must not read this class's fields; it only
     * fetches the manager singleton.
     */
    override fun createModel(): RemoteDeviceManager {
        return RemoteDeviceManager.getInstance()
    }

    /**
     * Returns whatever loadRemoteDevices returns; the outcome itself arrives later through the
     * listener below.
     */
    fun login(username: String, password: String): Boolean {
        // A plain result counts as success with code 0, a result carrying an argument is a failure
        // that forwards that argument as the error code, and onMessage does nothing.
        return getModel()!!.loadRemoteDevices(username, password, 6, object : BaseDeviceManager.DeviceListener {
            override fun onResult(msgId: Int) {
                getView()!!.onLoginResult(true, 0)
            }

            override fun onResultWithArg(msgId: Int, arg: Int) {
                getView()!!.onLoginResult(false, arg)
            }

            override fun onMessage(msg: Message, ex: MsgContent) {
            }
        })
    }
}
