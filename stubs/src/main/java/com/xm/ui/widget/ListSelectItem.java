// Stand-in for the XM UI kit's list row: a title, a tip under it and a text on the right.
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListSelectItem<T, U> extends LinearLayout {
    private final TextView title;
    private final TextView tip;
    private final TextView right;

    public ListSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(24, 16, 24, 16);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        tip = new TextView(context);
        tip.setTextColor(Color.GRAY);
        texts.addView(title);
        texts.addView(tip);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        right = new TextView(context);
        right.setTextColor(Color.DKGRAY);
        addView(right);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTip(String text) {
        tip.setText(text);
    }

    public void setRightText(String text) {
        right.setText(text);
    }
}
