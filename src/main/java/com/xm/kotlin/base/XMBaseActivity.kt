/*
 * Base activity that creates the presenter, seeds it with the devId extra, and writes each
 * lifecycle step into the presenter's lifeCycle field. Because subclasses set their layout after
 * super.onCreate, status bar setup and text translation wait until the first onResume and run only
 * once. It also supplies the loading dialog, toasts and page starts that carry devId onward, and
 * finishes itself on the title bar's left click.
 */
package com.xm.kotlin.base

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lib.FunSDK
import com.util.SdkConfig
import com.utils.StatusBarUtils
import com.utils.XUtils
import com.xm.ui.widget.XTitleBar
import com.xm.ui.widget.dialog.LoadingDialog
import com.xm.ui.widget.icseelogoview.ICSeeLogoView
import com.xm.ui.widget.icseelogoview.loading.LogoLoadingView
import demo.xm.com.libxmfunsdk.R

/**
 * @PackegeName: com.xm.kotlin.base
 */
abstract class XMBaseActivity<T : BasePresenter<*>> : AppCompatActivity(), XTitleBar.OnLeftClickListener {

    private var presenter: T? = null
    private var screenWidth = 0
    private var screenHeight = 0
    private var layoutTranslated = false
    private var loadingDialog: LoadingDialog? = null

    protected abstract fun createPresenter(): T

    protected fun getPresenter(): T? {
        return presenter
    }

    fun getScreenWidth(): Int {
        return screenWidth
    }

    /**
     * The presenter is created after super.onCreate and before any subclass code, and lifeCycle is
     * assigned here, so later reads of lifeCycle do not throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        screenWidth = XUtils.getScreenWidth(this)
        screenHeight = XUtils.getScreenHeight(this)
        this.presenter = createPresenter()
        // A missing extra gives null, which setDevId accepts.
        val devId = intent.getStringExtra("devId")
        presenter!!.setDevId(devId)
        presenter!!.lifeCycle = BasePresenter.LifeCycle.CREATE
    }

    override fun onResume() {
        super.onResume()
        presenter!!.lifeCycle = BasePresenter.LifeCycle.START
        // The layout exists only after the subclass's onCreate, so translation waits until here;
        // layoutTranslated stops a later resume from translating already translated text again.
        if (!layoutTranslated) {
            if (SdkConfig.instance.isImmersiveStatusBar()) {
                initStatusBar()
            }
            XUtils.translateLayoutLanguage(this)
            // findViewById returns null when the layout has no xm_root_layout view, and then
            // translateTexts is skipped.
            val root = findViewById<ViewGroup>(R.id.xm_root_layout)
            root?.let { translateTexts(root) }
            layoutTranslated = true
        }
    }

    override fun onPause() {
        super.onPause()
        presenter!!.lifeCycle = BasePresenter.LifeCycle.STOP
    }

    override fun onStop() {
        super.onStop()
        presenter!!.lifeCycle = BasePresenter.LifeCycle.STOP
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.lifeCycle = BasePresenter.LifeCycle.DESTROY
    }

    /**
     * Walks the view tree depth first; for a root holding a LinearLayout with a Button, the
     * recursion reaches the Button, which as a TextView subclass gets its text and hint passed
     * through FunSDK.TS.
     */
    fun translateTexts(root: ViewGroup?) {
        if (root == null) return
        val childCount = root.childCount
        for (i in 0 until childCount) {
            val view = root.getChildAt(i)
            if (view is ViewGroup) {
                translateTexts(view)
            } else if (view is TextView) {
                if (view.text != null) view.text = FunSDK.TS(view.text.toString())
                if (view.hint != null) view.hint = FunSDK.TS(view.hint.toString())
            }
        }
    }

    override fun onLeftClick() {
        finish()
    }

    /**
     * API 23 and above get a light, transparent status bar; older versions get a black one; any
     * exception is printed and ignored.
     */
    private fun initStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(this,true)
                StatusBarUtils.transparentStatusBar(this)
            } else {
                StatusBarUtils.setStatusBarColor(this, R.color.black)
            }
            StatusBarUtils.setRootView(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 加载弹窗
     */
    fun showLoading() {
        val msg = getString(R.string.waiting)
        showLoading(msg)
    }

    /**
     * 加载弹窗
     *
     * @param msg
     */
    fun showLoading(msg: String) {
        showLoadingDialog(msg, true)
    }

    /**
     * 加载框
     *
     * @param msg
     * @param canCancel
     */
     fun showLoadingDialog(msg: String, canCancel: Boolean) {
        // Builds a fresh logo loading view on each call and attaches it to the dialog from
        // LoadingDialog.getInstance, which loadingDialog keeps for dismissLoading.
        val logoLoad = ICSeeLogoView(this)
        val loadView = LogoLoadingView()
        loadView.setLogoView(logoLoad)
        loadingDialog = LoadingDialog.getInstance(this)
        loadingDialog!!.setTextColor(getResources().getColor(R.color.default_normal_text_color))
        loadingDialog!!.setLoadingView(loadView)
        loadingDialog!!.setCanCancel(canCancel)
        loadingDialog!!.show(msg)
    }

    /**
     * Does nothing if no dialog was ever shown or the presenter's lifeCycle is already DESTROY.
     */
    fun dismissLoading() {
        if (loadingDialog != null) {
            if (getPresenter()!!.lifeCycle != BasePresenter.LifeCycle.DESTROY) {
                loadingDialog!!.dismiss()
            }
        }
    }

    fun showToast(content: String, duration: Int) {
        Toast.makeText(this, content, duration).show()
    }

    fun startPage(activityClass: Class<*>) {
        val intent = Intent(this, activityClass)
        if (presenter != null) {
            intent.putExtra("devId", presenter!!.getDevId())
        }
        startActivity(intent)
    }

}
