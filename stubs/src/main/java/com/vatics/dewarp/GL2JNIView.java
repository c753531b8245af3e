// Stand-in for the XM camera SDK's GL view for 180/360 degree dewarp (no GL renderer here): a plain surface view.
package com.vatics.dewarp;

import android.content.Context;
import android.view.SurfaceView;

public class GL2JNIView extends SurfaceView {
    public GL2JNIView(Context context) {
        super(context);
    }
}
