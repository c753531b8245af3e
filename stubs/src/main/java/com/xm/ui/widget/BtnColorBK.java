// Stand-in for the XM UI kit's coloured button: a plain button.
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BtnColorBK extends Button {
    public BtnColorBK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
