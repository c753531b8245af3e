/*
 * Shows AlbumFragment for the DCIM/Camera folder on external storage, passing on the Intent's
 * type_file extra, which is 1 when the extra is absent.
 */
package com.wellavo.ui;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Hosts AlbumFragment for the app's album folder, where the doorbell saves its snapshots and
 * recordings: the images, or the videos when the Intent's type_file is 2.
 */
public class AlbumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager already restores AlbumFragment, so the fragment is
        // only added on a fresh start.
        if (savedInstanceState == null) {
            String folder = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + Environment.DIRECTORY_DCIM + File.separator + "Camera";
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, AlbumFragment.newInstance(this, folder, getIntent().getIntExtra("type_file", 1)))
                    .commit();
        }
    }
}
