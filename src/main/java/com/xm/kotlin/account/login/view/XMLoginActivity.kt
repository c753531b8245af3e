/*
 * Login screen: it reads the account and password fields, asks its LoginPresenter to log in, and
 * on the callback either shows a failure toast or opens the main page.
 */
package com.xm.kotlin.account.login.view

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.xm.kotlin.account.login.contract.LoginContract
import com.xm.kotlin.account.login.presenter.LoginPresenter
import com.xm.kotlin.base.XMBaseActivity
import com.xm.kotlin.main.XMMainActivity
import com.xm.ui.widget.BtnColorBK
import com.xm.ui.widget.XMEditText
import com.xm.ui.widget.XMPwdEditText
import demo.xm.com.libxmfunsdk.R

class XMLoginActivity : XMBaseActivity<LoginPresenter>() , LoginContract.LoginView{

    private var accountEdit: XMEditText? = null
    private var passwordEdit: XMPwdEditText? = null
    private var loginButton: BtnColorBK? = null

    /**
     * Called by XMBaseActivity.onCreate before this class's onCreate body runs, so the presenter
     * exists by the time the click listener can fire.
     */
    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xm_activity_login)
        initViews()
    }
    private fun initViews() {
        accountEdit = (findViewById<com.xm.ui.widget.XMEditText>(R.id.et_account_username))
        passwordEdit = (findViewById<com.xm.ui.widget.XMPwdEditText>(R.id.et_account_pwd))
        loginButton = findViewById(R.id.login_page_btn_login)
        loginButton!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The spinner is shown before the request; when login returns false it is
                // dismissed at once, since otherwise only onLoginResult dismisses it.
                showLoading()
                // Field text is sent as typed; the manager refuses empty fields without a request.
                if (!getPresenter()!!.login(accountEdit!!.editText, passwordEdit!!.editText)) dismissLoading()
            }
        })
    }

    /**
     * Always dismisses the spinner first; a failure with code 7 shows the login_failed text
     * followed by ":7", while success starts XMMainActivity, passing the presenter's devId through
     * startPage.
     */
    override fun onLoginResult(isSuccess: Boolean, errorCode: Int) {
        dismissLoading()
        if (!isSuccess) {
            showToast(getString(R.string.login_failed) + ":" + errorCode, Toast.LENGTH_LONG)
        } else {
            startPage(XMMainActivity::class.java)
        }
    }

}
