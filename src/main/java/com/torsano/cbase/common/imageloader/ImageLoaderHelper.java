/*
 * Hands an image URL to Glide, which loads it into the view asynchronously under the given
 * Context's lifecycle.
 */
package com.torsano.cbase.common.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an image from a URL in an ImageView.
 */
public class ImageLoaderHelper {
    public static void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }
}
