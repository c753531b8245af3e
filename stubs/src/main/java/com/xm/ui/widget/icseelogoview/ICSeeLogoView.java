// Stand-in for the XM UI kit's logo view shown in the loading dialog: a plain view.
package com.xm.ui.widget.icseelogoview;

import android.content.Context;
import android.view.View;

public class ICSeeLogoView extends View {
    public ICSeeLogoView(Context context) {
        super(context);
    }
}
