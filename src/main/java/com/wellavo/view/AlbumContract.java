/*
 * Lets the adapter fill one day row with an AlbumBean and attach a click listener for its images.
 */
package com.wellavo.view;

import com.wellavo.bean.AlbumBean;

/**
 * What AlbumAdapter binds on one day's row.
 */
public interface AlbumContract {

    void setData(AlbumBean album);

    void setOnClickImageListener(AlbumView.OnImageClickListener listener);
}
