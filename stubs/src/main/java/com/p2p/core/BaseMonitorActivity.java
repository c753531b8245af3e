// Stand-in for the Gwell P2P SDK's monitor screen base: holds the P2PView, the half/full screen
// state, talk (mute) and the screenshot of the current frame.
package com.p2p.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseMonitorActivity extends Activity {
    protected P2PView pView;
    protected boolean isHalfScreen = true;
    protected boolean isFullScreen = false;

    public void initP2PView(int type, int layoutType) {
        P2PView.type = type;
    }

    public void setHalfScreen(boolean isHalfScreen) {
        this.isHalfScreen = isHalfScreen;
    }

    /** false opens the microphone to the doorbell (talk), true closes it. */
    public void setMute(boolean mute) {
        P2PHandler.getInstance().setMute(mute);
    }

    /** Saves the current frame as a JPEG at the path set by setScreenShotpath. */
    public void captureScreen(int index) {
        File file = P2PHandler.getInstance().screenShotFile();
        boolean ok = false;
        if (file != null && pView != null) {
            // The saved JPEG is this view's own drawing, at least 320 by 240, not a decoded video
            // frame like the one the SDK captures.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(pView.getWidth(), 320),
                    Math.max(pView.getHeight(), 240), Bitmap.Config.ARGB_8888);
            pView.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                ok = false;
            }
        }
        onCaptureScreenResult(ok, index);
    }

    protected abstract void onGoBack();

    protected abstract void onGoFront();

    protected abstract void turnCamera();

    protected abstract void onVideoPTS(long ts);

    protected abstract void onP2PViewFilling();

    protected abstract void onP2PViewSingleTap();

    protected abstract void onExit();

    protected abstract void onCaptureScreenResult(boolean success, int index);
}
