/*
 * Shows the main layout and wires three buttons, each of which starts another screen: the album,
 * the album again with an extra, and XMLoginActivity.
 */
package com.torsano.oeshop.component.main.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsano.oeshop.R;
import com.wellavo.ui.AlbumActivity;
import com.xm.kotlin.account.login.view.XMLoginActivity;

/**
 * The launcher: opens the entry screens that no other screen of the app opens.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_album).setOnClickListener(v -> startActivity(new Intent(this, AlbumActivity.class)));
        // Starts the same AlbumActivity as the album button; only the int extra "type_file" set to
        // 2 tells the two starts apart.
        findViewById(R.id.btn_album_video).setOnClickListener(v -> startActivity(
                new Intent(this, AlbumActivity.class).putExtra("type_file", 2)));
        // The cameras button starts XMLoginActivity.
        findViewById(R.id.btn_cameras).setOnClickListener(v -> startActivity(new Intent(this, XMLoginActivity.class)));
    }
}
