// Stand-in for the XM UI kit's two-state tab button: value 1 is checked (blue), 0 is not (grey).
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ButtonCheck extends TextView {
    private int btnValue;

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBtnValue(0);
    }

    public int getBtnValue() {
        return btnValue;
    }

    public void setBtnValue(int value) {
        btnValue = value;
        setSelected(value == 1);
        setTextColor(value == 1 ? Color.rgb(33, 99, 180) : Color.DKGRAY);
        setBackgroundColor(value == 1 ? Color.rgb(214, 230, 250) : Color.rgb(238, 238, 238));
    }
}
