// Stand-in for Linphone's OpenGL video view (org.linphone.mediastream.video.display.GL2JNIView): a
// GLSurfaceView with no renderer, so pausing and resuming it has nothing to do.
package org.linphone.mediastream.video.display;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GL2JNIView extends GLSurfaceView {
    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty, as no renderer means no GL thread.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
