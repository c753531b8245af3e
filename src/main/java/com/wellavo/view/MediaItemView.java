/*
 * Lets ImageAdapter give a cell its file type and path and reach the cell's View.
 */
package com.wellavo.view;

import android.view.View;

/**
 * What ImageAdapter binds on one image or video cell.
 */
public interface MediaItemView {

    // 2 = video, 1 = image
    void setFileType(int fileType);

    void loadImage(String path);

    View getView();
}
