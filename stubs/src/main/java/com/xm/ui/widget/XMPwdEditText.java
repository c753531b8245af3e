// Stand-in for the XM UI kit's password field: an input field that hides what is typed.
package com.xm.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class XMPwdEditText extends XMEditText {
    public XMPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
