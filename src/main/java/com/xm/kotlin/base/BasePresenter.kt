/*
 * Base presenter holding a model object, a device id and the lifecycle stage its owning screen
 * last reported.
 */
package com.xm.kotlin.base

import com.util.base.BaseSdkManager

/**
 * @Description: 通用Mvp模式转换类
 * @PackegeName: com.xm.kotlin.base
 */
abstract class BasePresenter<T : BaseSdkManager> {
    /**
     * Reading this before the owner's onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lifeCycle: LifeCycle
    private var model: T? = null
    private var devId: String? = null

    /**
     * Runs before any subclass initializer, so createModel overrides see subclass fields unset.
     */
    init {
        model = createModel()
    }

    protected fun getModel(): T? {
        return model
    }

    fun setDevId(devId: String?) {
        this.devId = devId
    }

    fun getDevId(): String? {
        return devId
    }

    enum class LifeCycle {
        CREATE, START, STOP, DESTROY
    }


    abstract fun createModel(): T
}
