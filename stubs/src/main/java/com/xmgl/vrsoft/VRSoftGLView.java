// Stand-in for the XM camera SDK's GL view for wide angle correction (no GL renderer here): a plain surface view.
package com.xmgl.vrsoft;

import android.content.Context;
import android.view.SurfaceView;

public class VRSoftGLView extends SurfaceView {
    public VRSoftGLView(Context context) {
        super(context);
    }
}
