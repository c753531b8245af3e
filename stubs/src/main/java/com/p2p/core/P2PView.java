// Stand-in for the Gwell P2P SDK's video view: it shows the doorbell's picture as a plain frame
// (dark until the stream starts) in half or full screen.
package com.p2p.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class P2PView extends View {
    /** Stream type and scale of the accepted call (from vAccept). */
    public static int type;
    public static int scale;

    private boolean playing;
    private boolean fullScreen;

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void sendStartBrod() {
        playing = true;
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void halfScreen() {
        fullScreen = false;
        requestLayout();
    }

    public void fullScreen() {
        fullScreen = true;
        requestLayout();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(playing ? Color.rgb(70, 110, 150) : Color.rgb(20, 20, 20));
    }
}
