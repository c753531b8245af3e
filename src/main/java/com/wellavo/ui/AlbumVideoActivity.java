/*
 * Plays the file path passed through start() in a VideoView and begins as soon as the video is
 * prepared. The play button switches between pause and play. Play, pause and completion all show
 * the controls through showControls, which restarts a delayed message 1 on the handler. The static
 * toggleControls, isPlaying and hideControls take the activity as an argument, so the separate tap
 * listener and handler classes can reach its private fields.
 */
package com.wellavo.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import example.com.smarthome.R;

/**
 * Plays one video of the album. A tap shows or hides the controls; AutoHideHandler hides them
 * 5 s after they show while the video plays. The activity itself is its listeners: javac's own
 * AlbumVideoActivity$1 would clash with the tap listener's file.
 */
public class AlbumVideoActivity extends AppCompatActivity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private VideoView videoView;
    private View controls;
    private Button playButton;
    private AutoHideHandler handler;

    /**
     * Puts the file path in the path extra, which onCreate then hands to setVideoPath.
     */
    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, AlbumVideoActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_video);
        // Created before the views are wired, because every path into showControls and
        // hideControls uses it.
        handler = new AutoHideHandler(this);
        videoView = findViewById(R.id.vv_album);
        controls = findViewById(R.id.ll_controls);
        playButton = findViewById(R.id.btn_play);
        videoView.setOnClickListener(new AlbumVideoActivity$1(this));
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        playButton.setOnClickListener(this);
        // The path is set last, so the prepared and completion listeners are already in place when
        // playback can start.
        videoView.setVideoPath(getIntent().getStringExtra("path"));
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        play();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // When the video ends, the button offers play again and the controls come back with a
        // fresh countdown.
        playButton.setText(R.string.album_play);
        showControls();
    }

    @Override
    public void onClick(View v) {
        // Only the play button is routed here; taps on the video go to the separate tap listener.
        if (v.getId() == R.id.btn_play) {
            if (videoView.isPlaying()) {
                videoView.pause();
                playButton.setText(R.string.album_play);
                showControls();
            } else {
                play();
            }
        }
    }

    private void play() {
        videoView.start();
        playButton.setText(R.string.album_pause);
        showControls();
    }

    private void showControls() {
        controls.setVisibility(View.VISIBLE);
        // Removing any pending message first restarts the 5000 ms countdown. Without it, an
        // earlier message would hide the controls too soon. Example: controls shown at 0 s and
        // again at 3 s disappear at 8 s, not at 5 s.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 5000L);
    }

    /**
     * Hides the controls when they are visible; otherwise shows them and restarts the countdown.
     */
    static void toggleControls(AlbumVideoActivity activity) {
        if (activity.controls.getVisibility() == View.VISIBLE) {
            hideControls(activity);
        } else {
            activity.showControls();
        }
    }

    static boolean isPlaying(AlbumVideoActivity activity) {
        return activity.videoView.isPlaying();
    }

    /**
     * Cancels the countdown as well, so a pending message does not fire on controls that are
     * already hidden.
     */
    static void hideControls(AlbumVideoActivity activity) {
        activity.handler.removeMessages(1);
        activity.controls.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removes every pending message, so none is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
