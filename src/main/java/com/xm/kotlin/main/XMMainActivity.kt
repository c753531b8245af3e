/*
 * Runs the home screen's tab bar: four check buttons pick a tab, and switchTab marks the chosen
 * button, animates the change and shows that tab's fragment. Only the device-list tab has a
 * fragment, created on first selection and afterwards hidden or shown rather than rebuilt. The
 * other three tabs only change button state, leaving the content area empty. currentTab holds the
 * last tab so the next transaction slides in the right direction. initViews must run before
 * initFragments because switchTab reads the buttons.
 */
package com.xm.kotlin.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.xm.kotlin.base.XMBaseActivity
import com.xm.kotlin.main.devlist.view.DeviceListFragment
import com.xm.ui.widget.ButtonCheck
import com.xm.ui.widget.XTitleBar
import demo.xm.com.libxmfunsdk.R

/**
 * Describe:主页
 */
class XMMainActivity : XMBaseActivity<MainPresenter>() {

    /**
     * Starts at 0, the device tab; createTransaction compares it with the target to choose the
     * slide direction.
     */
    private var currentTab:Int = 0

    //设备列表
    private var deviceTabIndex = 0
    /**
     * Null until the device tab is first selected, then kept for reuse.
     */
    private var deviceFragment:Fragment ? = null

    //媒体
    private val mediaTabIndex = 1

    //云服务
    private val cloudTabIndex = 2

    //个人信息
    private val personalTabIndex = 3

    private var deviceListButton: ButtonCheck? = null
    private var mediaButton: ButtonCheck? = null
    private var cloudButton: ButtonCheck? = null
    private var personalButton: ButtonCheck? = null
    private var titleBar: XTitleBar<*>? = null

    /**
     * Set in initFragments; switchTab and createTransaction need it set first.
     */
    private var fragmentManager: FragmentManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xm_activity_main)
        initViews()
        initFragments()
    }

    override fun createPresenter(): MainPresenter = MainPresenter()

    /**
     * 初始化视图
     */
    private fun initViews() {
        deviceListButton = findViewById(R.id.devicelist)
        mediaButton = findViewById(R.id.media)
        cloudButton = findViewById(R.id.cloudserver)
        personalButton = findViewById(R.id.personal)
        titleBar = findViewById(R.id.xb_main_title)

        titleBar!!.setLeftClick(this)
        deviceListButton!!.setOnClickListener { switchTab(deviceTabIndex) }
        mediaButton!!.setOnClickListener { switchTab(mediaTabIndex) }
        cloudButton!!.setOnClickListener { switchTab(cloudTabIndex) }
        personalButton!!.setOnClickListener { switchTab(personalTabIndex) }
    }

    //初始化fragment
    private fun initFragments() {
        fragmentManager = supportFragmentManager
        switchTab(deviceTabIndex)
    }

    /**
     * Tab切换
     */
    private fun switchTab(targetTab: Int){
        // A btnValue of 1 marks the selected tab, so tapping the current tab returns before any
        // transaction begins.
        if (targetTab == deviceTabIndex && deviceListButton!!.btnValue == 1) {
            return
        }
        if (targetTab == mediaTabIndex && mediaButton!!.btnValue == 1) {
            return
        }
        if (targetTab == cloudTabIndex && cloudButton!!.btnValue == 1) {
            return
        }
        if (targetTab == personalTabIndex && personalButton!!.btnValue == 1) {
            return
        }

        // Clears every button so that only the target is marked below.
        resetTabButtons()

        val ft = createTransaction(currentTab, targetTab)
        // The device fragment is hidden before the switch; if the target is the device tab, show
        // reveals it again in the same transaction.
        hideFragment(ft)
        // Updated only after createTransaction has read the old value.
        currentTab = targetTab

        when(targetTab) {
            deviceTabIndex -> {
                deviceListButton!!.btnValue = 1
                if (deviceFragment == null) {
                    deviceFragment = DeviceListFragment()
                    // First selection adds the fragment to the content container instead of
                    // showing it.
                    ft.add(R.id.content, deviceFragment as DeviceListFragment)
                } else {
                    ft.show(deviceFragment!!)
                }
            }
            mediaTabIndex -> {
                mediaButton!!.btnValue = 1
            }
            cloudTabIndex -> {
                cloudButton!!.btnValue = 1
            }
            personalTabIndex -> {
                personalButton!!.btnValue = 1
            }
        }

        // One commit applies the hide and the add or show together with the chosen animation.
        ft.commit()
    }

    //重置tab按钮
    private fun resetTabButtons() {
        deviceListButton!!.btnValue = 0
        mediaButton!!.btnValue = 0
        cloudButton!!.btnValue = 0
        personalButton!!.btnValue = 0
    }

    /**
     * 创建Fragment切换Transaction
     */
    private fun createTransaction(currentTab: Int, targetTab: Int):FragmentTransaction {
        val ft = fragmentManager!!.beginTransaction()

        // A higher target slides in from the right: from tab 0 to 2 uses quick_right_in, from 2 to
        // 0 quick_left_in. Equal indices, as on the first call where both are 0, take the else
        // branch.
        if (currentTab < targetTab) {
            ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out)
        } else {
            ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_right_out)
        }

        return ft
    }

    private fun hideFragment(ft: FragmentTransaction) {
        if (deviceFragment != null) ft.hide(deviceFragment!!)
    }
}
