/*
 * Forwards each click to AlbumVideoActivity.toggleControls for the activity passed in at
 * construction.
 */
package com.wellavo.ui;

import android.view.View;

class AlbumVideoActivity$1 implements View.OnClickListener {

    final AlbumVideoActivity activity;

    AlbumVideoActivity$1(AlbumVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AlbumVideoActivity.toggleControls(activity);
    }
}
