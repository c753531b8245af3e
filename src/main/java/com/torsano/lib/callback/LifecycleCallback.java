/*
 * Declares three callbacks for the start, stop and destroy stages.
 */
package com.torsano.lib.callback;

/**
 * 生命周期回掉接口
 */
public interface LifecycleCallback {
    void onStart2();
    void onStop2();
    void onDestroy2();
}
