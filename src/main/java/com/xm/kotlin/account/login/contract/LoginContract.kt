/*
 * Declares the callback the login presenter uses to report each login outcome.
 */
package com.xm.kotlin.account.login.contract

/**
 * @Description: MVP协议
 * @PackegeName: com.xm.kotlin.account.login.contract
 */
interface LoginContract {

    interface LoginView {
        fun onLoginResult(isSuccess: Boolean, errorCode:Int)
    }
}
