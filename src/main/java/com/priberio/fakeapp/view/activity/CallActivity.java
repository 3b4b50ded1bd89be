/*
 * Plays a fake incoming call built from its intent extras: name, image or bitmap for the profile
 * picture, path and key. onCreate starts the looping default ringtone and marks the call active.
 * answer releases the ringtone, swaps the buttons and plays path, and for key 0 it also shows the
 * video on the surface. onDestroy releases both players and clears the mark, so the mark lasts
 * exactly as long as this screen.
 */
package com.priberio.fakeapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.fakeapp.R;

import java.io.IOException;

/**
 * The incoming call that CallServices opens, for both kinds: it rings until Answer, which plays
 * "path" (on screen for key 0, the sound only for key 1), and Decline or End closes it. While it
 * is up, "status_call" is 1 in the "status" preferences, so an open home screen closes.
 */
public class CallActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private static final String ASSET = "file:///android_asset/";
    /**
     * Package-private so tests can check the players; ringtone is null once the call is answered.
     */
    MediaPlayer ringtone;
    MediaPlayer player;
    private SurfaceView surface;
    private Button btnAnswer;
    private Button btnDecline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.name)).setText(intent.getStringExtra("name"));
        ImageView profile = findViewById(R.id.img_profile);
        // 0 means no drawable, so the bitmap extra supplies the picture instead.
        int image = intent.getIntExtra("image", 0);
        if (image != 0) {
            profile.setImageResource(image);
        } else {
            profile.setImageURI(Uri.parse(intent.getStringExtra("bitmap")));
        }
        surface = findViewById(R.id.surface);
        btnAnswer = findViewById(R.id.btnAnswer);
        btnDecline = findViewById(R.id.btnDecline);
        btnAnswer.setOnClickListener(this);
        btnDecline.setOnClickListener(this);
        // MediaPlayer.create returns null when the sound can't be prepared, and the call then goes
        // on silently.
        ringtone = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.setLooping(true);
            ringtone.start();
        }
        setStatus(1);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons have this listener, so any other view here is Decline or End.
        if (v == btnAnswer) {
            answer();
        } else {
            finish();
        }
    }

    private void answer() {
        release(ringtone);
        // Set to null after release so onDestroy skips it instead of releasing it a second time.
        ringtone = null;
        btnAnswer.setVisibility(View.GONE);
        btnDecline.setText("End");
        String path = getIntent().getStringExtra("path");
        player = new MediaPlayer();
        try {
            // MediaPlayer can't open file:///android_asset/ URIs, so the bundled video goes
            // through the asset manager.
            if (path.startsWith(ASSET)) {
                AssetFileDescriptor fd = getAssets().openFd(path.substring(ASSET.length()));
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                player.setDataSource(this, Uri.parse(path));
            }
            // prepare blocks until the source is ready, so start plays at once.
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("CallActivity", "Can't play " + path + ": " + e);
        }
        // Without a key extra the call counts as a voice call and only the sound plays.
        if (getIntent().getIntExtra("key", 1) == 0) {
            findViewById(R.id.img_profile).setVisibility(View.GONE);
            // The callback is registered before the surface becomes visible, so the creation of
            // its surface is not missed; the player gets the display only in surfaceCreated, once
            // the holder is usable.
            surface.getHolder().addCallback(this);
            surface.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void release(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private void setStatus(int status) {
        getSharedPreferences("status", Context.MODE_PRIVATE).edit().putInt("status_call", status).apply();
    }

    @Override
    protected void onDestroy() {
        release(ringtone);
        release(player);
        // Cleared after the players are released, however the screen was closed.
        setStatus(0);
        super.onDestroy();
    }
}
