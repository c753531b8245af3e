/*
 * Hands subclasses a view callback only while a weakly held Activity or Fragment target is still
 * live, so each subclass null-checks getPresView() before every callback.
 */
package com.eltezo.ir.presenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.eltezo.ir.presview.IPresView;

import java.lang.ref.WeakReference;

public class BasePresenter <T extends IPresView> {
    /**
     * Held weakly so the presenter does not keep the Activity or Fragment reachable after it is
     * gone.
     */
    WeakReference<Object> mTargetObj;
    T mPresView;

    public BasePresenter(Object mTargetObj, T mPresView) {
        this.mTargetObj      = new WeakReference<>(mTargetObj);
        this.mPresView       = mPresView;
    }

    public T getPresView() {
        if (isDestroyed()) {
            return null;
        }
        return mPresView;
    }

    public Object getTargetRefrence(){
        return mTargetObj == null ? null : mTargetObj.get();
    }

    /**
     * True when the target is collected, or is a finishing Activity or a detached Fragment; any
     * other target type counts as live while referenced.
     */
    public boolean isDestroyed(){
        if(mTargetObj == null)return true;
        Object targetObj = mTargetObj.get();
        if(targetObj == null)return true;

        boolean isDestroyed = false;
        if(targetObj instanceof Activity){
            isDestroyed = ((Activity)targetObj).isFinishing();
        }else if(targetObj instanceof Fragment){
            isDestroyed = ((Fragment)targetObj).isDetached();
        }
        return isDestroyed;
    }
}
