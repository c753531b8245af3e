// Stand-in for the XM UI kit's input field: an edit text that gives its text as a string.
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class XMEditText extends EditText {
    public XMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getEditText() {
        return getText().toString();
    }
}
