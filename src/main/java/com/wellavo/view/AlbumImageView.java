/*
 * Builds a grid cell in code: a centre-cropped image on a light grey background, with a white play
 * glyph centred over it that shows only for file type 2. The cell forces its height to equal its
 * width and loads images into the inner view through Glide.
 */
package com.wellavo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * A square cell of the day's grid: the image, or a video's first frame marked with a play sign.
 */
public class AlbumImageView extends FrameLayout implements MediaItemView {

    private final ImageView imageView;
    private final TextView playView;

    public AlbumImageView(Context context) {
        super(context);
        // Uses RecyclerView.LayoutParams because the cell is a RecyclerView item.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.LTGRAY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playView = new TextView(context);
        playView.setText("\u25B6");
        playView.setTextColor(Color.WHITE);
        playView.setTextSize(24);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the cell square; in a 360 px wide column
        // it is measured 360 by 360.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void setFileType(int fileType) {
        // Any value other than 2, including 1 for an image, hides the play glyph.
        playView.setVisibility(fileType == 2 ? VISIBLE : GONE);
    }

    @Override
    public void loadImage(String path) {
        // Glide loads the path asynchronously into the inner ImageView, so the image appears after
        // binding returns.
        Glide.with(getContext()).load(path).into(imageView);
    }

    @Override
    public View getView() {
        return this;
    }
}
