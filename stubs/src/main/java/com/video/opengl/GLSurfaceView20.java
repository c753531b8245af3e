// Stand-in for the XM camera SDK's GL view for plain video (no GL renderer here): a plain surface view.
package com.video.opengl;

import android.content.Context;
import android.view.SurfaceView;

public class GLSurfaceView20 extends SurfaceView {
    public GLSurfaceView20(Context context) {
        super(context);
    }
}
