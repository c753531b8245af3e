/*
 * Provides a base activity that, on creation, forces the font scale to 1 and passes itself to
 * CommonInitializer, then tracks whether it is resumed or destroyed. It wraps common navigation
 * and toast calls. It also watches every touch: a press outside a focused EditText hides the soft
 * keyboard before normal dispatch continues.
 */
package com.torsano.cbase.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.torsano.cbase.common.CommonInitializer;
import com.torsano.lib.helper.UiHelper;

/**
 * 基础类
 */

public class BaseActivity extends AppCompatActivity {
    /**
     * Set true in onDestroy and never reset.
     */
    private boolean destroyed = false;
    /**
     * True between onResume and onPause.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before subclasses set their layouts, so views they inflate afterwards use these
        // resources.
        resetFontScale();
        CommonInitializer.initActivity(this);
        CommonInitializer.attachActivity(this);
    }

    // 不带参数界面跳转
    protected void startActivityByClass(Class cls) {
        Intent intent = new Intent(this, cls);
        // CLEAR_TOP finishes any activities above an existing instance of cls in the task, and
        // NEW_TASK is added too; the for-result variants set no flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // 带参数界面跳转
    protected void startActivityWithBundle(Class cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // 界面跳转并等待结果
    protected void startActivityForResultByClass(Class cls, int requestCode) {
        Intent intent = new Intent(BaseActivity.this, cls);
        startActivityForResult(intent, requestCode);
    }

    // 带参数界面跳转并等待结果
    protected void startActivityForResultWithBundle(Class cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(BaseActivity.this, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    public boolean isActivityDestroyed() {
        return this.destroyed;
    }

    protected void showToastFromRes(int resId) {
        UiHelper.showToastById(this, resId);
    }

    protected void showToast(String msg) {
        UiHelper.showToast(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hideKeyboardIfNeeded(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void hideKeyboardIfNeeded(MotionEvent ev) {
        // Acts only on ACTION_DOWN, so a move or a release never closes the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focusView = getCurrentFocus();
            // focusView can be null, but isTouchOutside then returns false, so focusView is
            // dereferenced only when it is an EditText.
            if (isTouchOutside(focusView, ev))
                hideSoftInput(focusView.getWindowToken());
        }
    }

    /**
     * Compares the event's x and y with the view's bounds in window coordinates, using strict
     * comparisons, so the edges count as outside. For an EditText at (20, 100) sized 200x48, a
     * press at (100, 120) is inside and one at (100, 148) is outside.
     */
    private boolean isTouchOutside(View focusView, MotionEvent ev) {
        if (focusView != null && (focusView instanceof EditText)) {
            int[] leftTop = {0, 0};
            focusView.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + focusView.getHeight();
            int right = left + focusView.getWidth();

            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 重设字体大小
     */
    protected int resetFontScale() {
        // Pushes a new Configuration whose fontScale is 1 into the activity's resources, so the
        // system font-size setting does not enlarge text; the returned value is always 1.
        Resources res = getResources();
        Configuration config = new Configuration();
        config.fontScale = 1;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return (int) config.fontScale;
    }
}
