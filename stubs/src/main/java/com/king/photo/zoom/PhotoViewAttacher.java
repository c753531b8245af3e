// Stand-in for the PhotoView copy's PhotoViewAttacher (com.king.photo.zoom), which no registry
// serves: only its tap listener type, which the album's preview uses.
package com.king.photo.zoom;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
