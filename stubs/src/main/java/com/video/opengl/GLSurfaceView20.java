// Stand-in for the XM camera SDK's GL view for plain video (no GL renderer here): a surface view
// that draws the last frame the media player handed it.
package com.video.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceView;

public class GLSurfaceView20 extends SurfaceView {
    private Bitmap frame;

    public GLSurfaceView20(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setFrame(Bitmap frame) {
        this.frame = frame;
        invalidate();
    }

    public Bitmap getFrame() {
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
