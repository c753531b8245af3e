/*
 * Base fragment that owns a presenter, writes each fragment lifecycle step into the presenter's
 * lifeCycle field, and shows or hides a loading dialog. The presenter is created as early as the
 * constructor, with onAttach as a second attempt, and every lifecycle override assumes it exists.
 * Subclasses must hand their inflated layout to setRootView before onCreateView runs, because
 * onCreateView only returns that stored view. Loading and page navigation go through the host
 * XMBaseActivity when there is one.
 */
package com.xm.kotlin.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.util.SdkConfig
import com.utils.StatusBarUtils
import com.utils.XUtils
import com.xm.ui.widget.dialog.LoadingDialog
import com.xm.ui.widget.icseelogoview.ICSeeLogoView
import com.xm.ui.widget.icseelogoview.loading.LogoLoadingView
import demo.xm.com.libxmfunsdk.R

/**
 * @PackegeName: com.xm.kotlin.base
 */
abstract class BaseFragment<T : BasePresenter<*>> : Fragment() {

    private var rootView: View? = null
    private var presenter: T? = null
    private var loadingDialog: LoadingDialog? = null
    private var screenWidth = 0
    private var screenHeight = 0

    protected fun getPresenter(): T? {
        return presenter
    }

    protected fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    protected fun getRootView(): View? {
        return rootView
    }

    /**
     * Runs during construction, before subclass property initializers, so createPresenter
     * overrides cannot rely on subclass fields here.
     */
    init {
        initPresenter()
    }

    abstract fun createPresenter(): T

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initPresenter()
    }

    /**
     * A presenter already made in the constructor is kept, so the call from onAttach creates
     * nothing new.
     */
    private fun initPresenter() {
        if (this.presenter == null) {
            presenter = createPresenter()
        }
        if (presenter == null) {
            presenter = DevicePresenter() as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenWidth = XUtils.getScreenWidth(this.activity)
        screenHeight = XUtils.getScreenHeight(this.activity)
        presenter!!.lifeCycle = BasePresenter.LifeCycle.CREATE
    }

    /**
     * Throws a cast exception if setRootView was not called with a ViewGroup; the status bar is
     * set up before the layout text is translated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (SdkConfig.instance.isImmersiveStatusBar()) {
            initStatusBar()
        }
        XUtils.translateLayoutLanguage(rootView as ViewGroup)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        presenter!!.lifeCycle = BasePresenter.LifeCycle.START
    }

    /**
     * Both onPause and onStop record STOP, so the presenter reads STOP between pause and resume as
     * well as after stop.
     */
    override fun onPause() {
        super.onPause()
        presenter!!.lifeCycle = BasePresenter.LifeCycle.STOP
    }

    /**
     * A spinner still open is closed once the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        presenter!!.lifeCycle = BasePresenter.LifeCycle.STOP
        dismissLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.lifeCycle = BasePresenter.LifeCycle.DESTROY
    }

    private fun initStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(this.activity,true)
                StatusBarUtils.transparentStatusBar(this.activity)
            } else {
                StatusBarUtils.setStatusBarColor(this.activity, R.color.black)
            }
            StatusBarUtils.setRootView(rootView as ViewGroup)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The devId extra is what XMBaseActivity.onCreate reads to seed the next page's presenter, so
     * the device id follows the user from page to page.
     */
    fun startPage(activityClass: Class<*>) {
        val intent = Intent(getContext(), activityClass)
        if (presenter != null) {
            intent.putExtra("devId", presenter!!.getDevId())
        }
        startActivity(intent)
    }

    //加载框
    fun showLoading() {
        // Uses the host activity's dialog when the host is an XMBaseActivity, so dismissLoading
        // must take the same branch to close it.
        if (this.activity is XMBaseActivity<*>) {
            (this.activity as XMBaseActivity<*>).showLoading()
        } else {
            val logoLoad = ICSeeLogoView(getContext())
            val loadView = LogoLoadingView()
            loadView.setLogoView(logoLoad)
            loadingDialog = LoadingDialog.getInstance(getContext())
            loadingDialog!!.setTextColor(getResources().getColor(R.color.default_normal_text_color))
            loadingDialog!!.setLoadingView(loadView)
            loadingDialog!!.setCanCancel(true)
            loadingDialog!!.show(this.activity!!.getString(R.string.waiting))
        }
    }

    fun dismissLoading(){
        if (this.activity is XMBaseActivity<*>) {
            (this.activity as XMBaseActivity<*>).dismissLoading()
        } else {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
        }
    }
}
