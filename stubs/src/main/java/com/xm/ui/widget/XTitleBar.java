// Stand-in for the XM UI kit's title bar: a back button on the left and the title.
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XTitleBar<T> extends LinearLayout {
    private final TextView title;
    private OnLeftClickListener leftClick;

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(33, 99, 180));
        TextView back = new TextView(context);
        back.setText("<");
        back.setTextColor(Color.WHITE);
        back.setTextSize(22);
        back.setPadding(24, 8, 24, 8);
        back.setOnClickListener(v -> {
            if (leftClick != null) {
                leftClick.onLeftClick();
            }
        });
        addView(back);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        addView(title);
    }

    public void setLeftClick(OnLeftClickListener listener) {
        leftClick = listener;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }
}
