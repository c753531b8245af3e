// Stand-in for Linphone's video window (org.linphone.mediastream.video.AndroidVideoWindowImpl): tells
// its listener when the remote video surface is ready or gone. No video is drawn.
package org.linphone.mediastream.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Reports only rendering-surface creation and destruction to the listener until release();
 * previewSurface is ignored, while Linphone's class also reports preview-surface events.
 */
public class AndroidVideoWindowImpl {
    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);
    }

    private final SurfaceView renderingSurface;
    private final SurfaceHolder.Callback callback;

    public AndroidVideoWindowImpl(final SurfaceView renderingSurface, SurfaceView previewSurface,
            final VideoWindowListener listener) {
        this.renderingSurface = renderingSurface;
        callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                listener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, renderingSurface);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                listener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
            }
        };
        renderingSurface.getHolder().addCallback(callback);
    }

    public void release() {
        renderingSurface.getHolder().removeCallback(callback);
    }
}
