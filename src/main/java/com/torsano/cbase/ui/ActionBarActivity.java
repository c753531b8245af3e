/*
 * Gives each screen a custom action bar inflated from a layout and inserted into the window's
 * content wrapper right after its first child. The bar has a title, a back icon that finishes the
 * activity, and optional right-side text or icons. onCreate sets the subclass layout, binds views,
 * then applies the mode from getDefaultMode: HIDDEN hides an existing bar, and DEFAULT shows it or
 * builds it on first use. Overridable hooks set the background, title size and colour, right text
 * size and special font colour. Most helpers use actionBar, titleView or rightText directly, so
 * those fields must already be set.
 */
package com.torsano.cbase.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsano.cbase.R;
import com.torsano.lib.helper.UiHelper;

/**
 * 自定义actionbar 的activity
 * 暴露自定义actionbar,title 给子类
 */

public abstract class ActionBarActivity extends BaseActivity {

    /**
     * Null until DEFAULT is first applied, so a screen that starts HIDDEN has no bar and no
     * titleView.
     */
    protected BaseActionBar actionBar;
    protected TextView titleView;
    protected ImageView returnButton;
    /**
     * Set only by addRightText and replaced on each call, so it refers to the text view added
     * last.
     */
    protected TextView rightText;
    protected ActionBarMode mode = ActionBarMode.DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife binds views by id and before applyMode reads the
        // decor view's first child.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mode = getDefaultMode();
        applyMode();
    }

    protected ActionBarMode getDefaultMode() {
        return ActionBarMode.DEFAULT;
    }

    /**
     * In DEFAULT with no bar yet, it builds the bar, adds it at index 1 of the wrapper so it
     * follows the existing first child, then hides the bar's bottom line.
     */
    private void applyMode() {
        switch (mode) {
            case HIDDEN:
                // HIDDEN before any bar exists does nothing.
                if (actionBar != null) {
                    actionBar.setVisibility(View.GONE);
                }
                break;
            case DEFAULT:
                // An existing bar is only made visible again, so the bar is never inserted twice.
                if (actionBar != null) {
                    actionBar.setVisibility(View.VISIBLE);
                    break;
                }
                // Casts the decor view's first child to ViewGroup; this throws ClassCastException
                // if that child is not a ViewGroup.
                ViewGroup contentWrapper = (ViewGroup) ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
                initActionBar(contentWrapper);
                contentWrapper.addView(actionBar, 1);
                setActionBarLineVisible(View.GONE);
                break;
        }
    }

    /**
     * actionBar must be non-null here; before DEFAULT is first applied it is null.
     */
    protected void setActionBarLineVisible(int visible) {
        this.actionBar.setLineVisible(visible);
    }

    protected void setActionBarVisibility(int visible) {
        this.actionBar.setVisibility(visible);
    }

    /**
     * The first switch to DEFAULT inflates and inserts the action bar; later ones show it again.
     */
    protected void setMode(ActionBarMode mode) {
        this.mode = mode;
        applyMode();
    }

    /**
     * 添加右侧显示内容文字
     *
     * @param resId    文字资源,假如整形
     * @param listener 点击监听器
     */
    public void addRightText(int resId, View.OnClickListener listener) {
        rightText = new TextView(this);
        rightText.setText(resId);
        rightText.setGravity(Gravity.CENTER_VERTICAL);
        actionBar.addRightView(rightText, listener);
        // Uses the getSpecialFontColor hook, so a subclass can change the default right-text
        // colour.
        rightText.setTextColor(getResources().getColor(getSpecialFontColor()));
        rightText.setTextSize(getRightTextSize());
    }

    public void addRightView(View view, View.OnClickListener listener) {
        actionBar.addRightView(view, listener);
    }

    protected int getSpecialFontColor() {
        return R.color.font_special;
    }

    /**
     * 右侧需要特殊样式的文字
     */
    public void addSpecialRightText(int resId, View.OnClickListener listener) {
        // Overwrites the colour set by addRightText with the fixed special colour and ignores any
        // getSpecialFontColor override.
        addRightText(resId, listener);
        rightText.setTextColor(getResources().getColor(R.color.font_special));
    }

    public void setRightText(int resId) {
        // rightText is null until addRightText has been called.
        rightText.setText(resId);
    }

    public TextView getRightText() {
        return this.rightText;
    }

    /**
     * 添加右侧按钮
     *
     * @param resId    资源id
     * @param listener 监听器
     */
    public void addRightIcon(int resId, View.OnClickListener listener) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(resId);
        actionBar.addRightView(imageView, listener);
    }

    public void addIconButton(int resId, View target) {
        ImageView imageView = new ImageView(this);
        // Only the empty ImageView is made here; the bar's addIconView receives the resource id
        // and the target view.
        actionBar.addIconView(this, imageView, resId, target);
    }

    private void initActionBar(ViewGroup contentWrapper) {
        // attachToRoot is false, so applyMode decides where the bar goes in the wrapper.
        actionBar = (BaseActionBar) LayoutInflater.from(this).inflate(R.layout.view_actionbar_custom, contentWrapper, false);
        setActionBarBackground();
        titleView = actionBar.findViewById(R.id.tv_title);
        // Initial title text is the activity's title.
        titleView.setText(getTitle());
        titleView.setTextSize(getTitleTextSize());
        titleView.setTextColor(getResources().getColor(getTitleTextColor()));
        setupReturnButton();
        // With a translucent status bar, top padding equal to the status-bar height keeps the
        // bar's contents below it.
        if (UiHelper.isStatusBarTranslucent()) {
            actionBar.setPadding(0, UiHelper.getStatusBarHeight(getResources()), 0, 0);
        }
    }

    protected void setActionBarBackground() {
        actionBar.setBackgroundResource(R.color.background_white);
    }

    protected int getTitleTextSize() {
        return 18;
    }

    protected int getRightTextSize() {
        return 16;
    }

    protected int getTitleTextColor() {
        return R.color.font_primary;
    }

    /**
     * A subclass that overrides this without calling super leaves returnButton null and adds no
     * back icon.
     */
    protected void setupReturnButton() {
        returnButton = new ImageView(this);
        actionBar.addLeftIcon(returnButton, R.mipmap.iv_return, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public ImageView getReturnButton() {
        return this.returnButton;
    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    protected void setTitleFromResource(int resId) {
        titleView.setText(getString(resId));
    }

    /**
     * Gives the left layout, the right layout and the title the same height; does nothing when no
     * bar was built, and titleView is set together with actionBar.
     */
    protected void setActionBarHeight(int height) {
        if (actionBar != null) {
            ViewGroup.LayoutParams rightParams = actionBar.getRightLayout().getLayoutParams();
            rightParams.height = height;
            actionBar.getRightLayout().setLayoutParams(rightParams);
            ViewGroup.LayoutParams leftParams = actionBar.getLeftLayout().getLayoutParams();
            leftParams.height = height;
            actionBar.getLeftLayout().setLayoutParams(leftParams);
            ViewGroup.LayoutParams titleParam = titleView.getLayoutParams();
            titleParam.height = height;
            titleView.setLayoutParams(titleParam);
        }
    }

    /**
     * Resolves the string here and then calls showToast.
     */
    public void showToastRes(int resId) {
        showToast(getString(resId));
    }

    /**
     * Overrides the base showToast and widens it to public.
     */
    public void showToast(String msg) {
        UiHelper.showToast(this, msg);
    }

    /**
     * Does nothing when no bar has been built.
     */
    public void resetActionBar() {
        if (actionBar != null) {
            actionBar.reset();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public BaseActionBar getBaseActionBar() {
        return actionBar;
    }

    /**
     * 页面布局资源id
     */
    protected abstract int getLayoutId();

    /**
     * DEFAULT shows the bar or builds it the first time; HIDDEN hides it only if it already
     * exists.
     */
    public enum ActionBarMode {
        DEFAULT, HIDDEN
    }
}
