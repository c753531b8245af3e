// Stand-in for the XM camera SDK's media player and the camera's video stream: while it plays, it
// makes a frame every 40 ms (the camera's name, a moving bar and the frame count) and hands it to
// the GL view.
package com.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.basic.G;
import com.video.opengl.GLSurfaceView20;

final class LivePlayer implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Cloud.Camera camera;
    private final GLSurfaceView20 view;
    private final Paint paint = new Paint();
    private int frames;

    LivePlayer(Cloud.Camera camera, GLSurfaceView20 view) {
        this.camera = camera;
        this.view = view;
        paint.setTextSize(24);
    }

    void start() {
        handler.post(this);
    }

    void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(20, 60, 90));
        paint.setColor(Color.rgb(240, 180, 40));
        int x = frames * 8 % 320;
        canvas.drawRect(x, 120, x + 40, 160, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(G.ToString(camera.info.st_1_Devname) + "  #" + ++frames, 16, 40, paint);
        view.setFrame(bitmap);
        handler.postDelayed(this, 40);
    }
}
