/*
 * Custom bar whose left and right containers and bottom line come from its inflated layout. Pages
 * add clickable items to either side through addItem, which gives them the same padding and
 * height. reset clears the right side between pages.
 */
package com.torsano.cbase.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torsano.cbase.R;
import com.torsano.lib.helper.UiHelper;

/**
 * 自定义actionbar: left icons, the title in the middle, right texts and icons, a bottom line.
 */
public class BaseActionBar extends RelativeLayout {
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private View line;

    public BaseActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftLayout = findViewById(R.id.ll_left);
        rightLayout = findViewById(R.id.ll_right);
        line = findViewById(R.id.v_line);
    }

    public void setLineVisible(int visible) {
        // Takes a View visibility constant such as View.GONE.
        line.setVisibility(visible);
    }

    public void addLeftIcon(ImageView icon, int resId, OnClickListener listener) {
        icon.setImageResource(resId);
        addItem(leftLayout, icon, listener);
    }

    public void addRightView(View view, OnClickListener listener) {
        addItem(rightLayout, view, listener);
    }

    /**
     * The icon passes its clicks on to the given view.
     */
    public void addIconView(Context context, ImageView icon, int resId, final View target) {
        icon.setImageResource(resId);
        // Tapping the icon runs performClick on target, so target's own click listener does the
        // work.
        addItem(rightLayout, icon, new OnClickListener() {
            @Override
            public void onClick(View v) {
                target.performClick();
            }
        });
    }

    private void addItem(LinearLayout layout, View view, OnClickListener listener) {
        // Converts 12 dp to pixels for this screen and pads only left and right.
        int padding = UiHelper.dip2px(getContext(), 12);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(listener);
        // The width wraps the item and the height fills the bar, so a tap anywhere along the bar's
        // height reaches the item.
        layout.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getLeftLayout() {
        return leftLayout;
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }

    /**
     * Removes the right texts and icons that the page added.
     */
    public void reset() {
        // Left icons stay, so only the right side has to be rebuilt for each page.
        rightLayout.removeAllViews();
    }
}
