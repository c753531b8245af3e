/*
 * Draws a filled green circle, as large as fits, centred in the view; it keeps no state beyond its
 * paint.
 */
package com.belvilix.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shown over the video while talking to the doorbell: a microphone mark.
 */
public class TalkVoiceView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TalkVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(46, 160, 67));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, so a 200×120 view gets radius 60.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
