/*
 * Home screen for setting up a fake incoming call or video call. It reads the caller name, picture
 * and custom video from the "config_video" preferences and shows them in the header. Those
 * preferences are written in onActivityResult when VideoActivity returns result code 2. Tapping a
 * call button packs the delay, caller data and video path into an Intent, starts CallServices and
 * closes this screen. A Handler polls the "status" preferences so the screen also finishes once a
 * call is flagged as started, and a navigation drawer leads to policy, record, share, support and
 * rating actions.
 */
package com.priberio.fakeapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.priberio.fakeapp.R;
import com.priberio.fakeapp.manager.ConfigApp;
import com.priberio.fakeapp.manager.HandlerVideo;
import com.priberio.fakeapp.view.services.CallServices;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Request code for VideoActivity; onActivityResult saves caller settings only when the result
     * arrives under this code.
     */
    public static final int request_code = 1;
    private TextView name;
    private TextView btnDelayTime;
    /**
     * Drawable resource id read from preferences; 0 means no built-in picture was chosen.
     */
    private int image;
    /**
     * URI string of a custom picture, empty when none; eventCall forwards this cached value rather
     * than re-reading preferences.
     */
    private String bitmap;
    private CircleImageView profile;
    private DrawerLayout drawer;
    /**
     * Default video bundled in the app assets, used by eventCall when no custom "uri" is stored.
     */
    private Uri path;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FrameLayout frBanner = findViewById(R.id.fr_ads);
        ConfigApp.getInstance(this).loadBannerAd(frBanner);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a permission denied earlier is requested again each time the
        // screen comes back to the foreground.
        if (!ConfigApp.getInstance(this).checkPermission()) {
            ConfigApp.getInstance(this).requestPermission();
        }
    }

    @Override
    protected void onStart() {
        Log.d("MainActivity", "onStart");
        super.onStart();
        // Refreshes the header each time the screen becomes visible, so settings saved while it
        // was stopped are shown.
        updateUI();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        name = findViewById(R.id.name);
        profile = findViewById(R.id.img_profile);
        btnDelayTime = findViewById(R.id.btnDelayTime);
        findViewById(R.id.btnNav).setOnClickListener(this);
        findViewById(R.id.btnVideo).setOnClickListener(this);
        findViewById(R.id.btnCall).setOnClickListener(this);
        findViewById(R.id.btnCallVideo).setOnClickListener(this);
        // The delay text is capped at three characters, so "120" fits but "1200" cannot be typed.
        btnDelayTime.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        updateUI();
        // Runs on every creation, but writeDataToStorage only does its work on the first launch.
        writeDataToStorage();
        // Set in onCreate, before any button click can reach eventCall, which reads this value.
        path = Uri.parse("file:///android_asset/video/girlfriends.mp4");

        // Poll the call status and close this screen once a call has been marked as started
        handler = new Handler();
        // Re-posts itself every 500 ms while "status_call" is 0, until onDestroy. Once it reads 1, it closes this
        // screen, resets the flag and stops polling.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read fresh on every tick, so a value written elsewhere is noticed
                // within about 500 ms.
                SharedPreferences preferences = getSharedPreferences("status", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                int status = preferences.getInt("status_call", 0);
                if (status == 1) {
                    finish();
                    // The flag is reset to 0 so the next time this screen opens it is not closed
                    // straight away.
                    editor.putInt("status_call", 0);
                    editor.apply();
                    Log.d("MainActivity", "removed");
                    // This branch does not re-post, which ends the loop; removeCallbacks also
                    // drops any copy still queued.
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 500);
                }
            }
        }, 500);

    }

    private void updateUI() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("config_video", MODE_PRIVATE);
            String namePreferences = sharedPreferences.getString("name", "");
            // A missing or empty stored name falls back to the default label.
            if (namePreferences.equals("")) {
                name.setText("Girl Friends");

            } else {
                name.setText(namePreferences);
            }
            image = sharedPreferences.getInt("image", 0);
            bitmap = sharedPreferences.getString("bitmap", "");
            // A built-in image id takes priority over a stored URI; with image 0 and an empty
            // bitmap the default drawable a4 is loaded through Picasso and scaled to fit the view.
            if (image == 0 && bitmap.equals("")) {
                Picasso.with(this).load(R.drawable.a4).fit().into(profile);

            } else {
                if (image != 0) {
                    profile.setImageResource(image);
                } else {
                    Uri uri = Uri.parse(bitmap);
                    profile.setImageURI(uri);
                }
            }
        } catch (NullPointerException e) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending post, including the polling Runnable, so finish is never called
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        profile.setImageDrawable(null);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and asks ConfigApp for a rating prompt; only with the
        // drawer closed does it leave the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            ConfigApp.getInstance(this).forceShowRate();

        } else {
            finish();
        }
    }

    /**
     * Loads JSON from the assets through HandlerVideo and copies it into the private file
     * "fake.txt". It then sets "test" to 1 in the "data" preferences, so later launches skip the
     * copy.
     */
    private void writeDataToStorage() {
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        int test = sp.getInt("test", 0); // Run code only for the first time
        if (test == 0) {
            String json = HandlerVideo.getInstance().loadJSONFromAssets(this);
            Log.d("MainActivity", json);
            writeToFile(json, "fake.txt");
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("test", 1);
            if (Build.VERSION.SDK_INT >= 9)
                editor.apply();
        }
    }

    private void writeToFile(String data, String fileName) {
        // Try-with-resources closes the writer even when writing fails; MODE_PRIVATE replaces any
        // earlier contents of the file.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(fileName, Context.MODE_PRIVATE))) {
            outputStreamWriter.write(data);
        }
        catch (IOException e) {
            Toast.makeText(this, "There was an error in saving the data. Please delete the data and try again", Toast.LENGTH_SHORT).show();
            Log.e("Exception", "File write failed: " + e.toString());
        } catch (NullPointerException e) {

        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home needs no action. Every branch falls through to closing the drawer and returning
        // true, which marks the item as selected.
        if (id == R.id.nav_home) {
        } else if (id == R.id.nav_policy) {
            showPolicy();
        } else if (id == R.id.nav_about) {
            about();
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_support) {
            support();
        } else if (id == R.id.review) {
            review();
        } else if (id == R.id.nav_record) {
            record();
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void about() {
    }

    private void record() {
        startActivity(new Intent(this, RecordActivity.class));
    }

    private void review() {
        // Rating is shown through ConfigApp's static dialog setup rather than its instance.
        ConfigApp.setUpDialog(this);
    }

    private void support() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A mailto URI with a prefilled subject, shown through a chooser so the user picks the
        // mail app.
        intent.setData(Uri.parse("mailto:?subject=Fake Call Girlfriend&body=&to=support@mail.example"));
        startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The shared text is a store link built from this app's own package name.
        String shareBody="https://play.google.com/store/apps/details?id=" + getPackageName().trim();
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(shareIntent, "Share to"));
    }

    private void showPolicy() {
        startActivity(new Intent(this, PolicyActivity.class));
        ConfigApp.getInstance(this).logEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNav:
                eventNav();
                break;
            case R.id.btnVideo:
                // The chosen video comes back through onActivityResult under request_code.
                startActivityForResult(new Intent(this, VideoActivity.class), request_code);
                ConfigApp.getInstance(this).logEvent();
                break;
            case R.id.btnCall:
                // btnCall passes key 1 and btnCallVideo passes key 0; CallServices receives the
                // value as the "key" extra.
                eventCall(1);
                break;
            case R.id.btnCallVideo:
                eventCall(0);
                break;
        }
    }

    private void eventNav() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    private void eventCall(int key) {
        // Stops any running CallServices first, so an earlier scheduled call is replaced by this
        // one with fresh extras.
        stopService(new Intent(this, CallServices.class));
        Intent intent = new Intent(this, CallServices.class);
        int time = 0;
        try {
            // Text that is empty or not numeric throws NumberFormatException and leaves the delay
            // at 0; for example "15" gives 15 and "" gives 0.
            time = Integer.parseInt(btnDelayTime.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {

        }

        SharedPreferences sharedPreferences = getSharedPreferences("config_video", MODE_PRIVATE);
        String uri = sharedPreferences.getString("uri", "");
        // Falls back to a4 only while no "image" key exists. After the first saved selection the
        // key holds a stored 0 when no built-in picture was picked, and that 0 is sent instead.
        int imageCall = sharedPreferences.getInt("image", R.drawable.a4);
        String pathVideo = path.toString();
        // An empty stored "uri" means no custom video, so the asset path is sent.
        if (uri.equals("")) {
            intent.putExtra("path", pathVideo);
        } else {
            intent.putExtra("path", uri);
        }
        intent.putExtra("time", time);
        intent.putExtra("key", key);
        intent.putExtra("image", imageCall);
        intent.putExtra("bitmap", bitmap);
        intent.putExtra("name", name.getText().toString());

        startService(intent);
        // The screen closes right after the service starts; the polling Handler also closes it
        // when "status_call" becomes 1.
        finish();
    }

    @Override
    protected void onStop() {
        Log.d("MainActivity", "onStop");
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Preferences change only for request_code with result 2 and non-null data; showRate below
        // runs for every result.
        if (requestCode == request_code && data != null) {
            if (resultCode == 2) {
                // Keys missing from the result default to "" or 0, and those defaults overwrite
                // the stored values, so updateUI then shows the default name and picture.
                String namePreferences = data.getExtras().getString("name", "");
                String uriPreferences = data.getExtras().getString("uri", "");
                int imagePreferences = data.getExtras().getInt("image", 0);
                String btPreferences = data.getExtras().getString("bitmap", "");
                SharedPreferences sharedPreferences = getSharedPreferences("config_video", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("name", namePreferences);
                editor.putString("uri", uriPreferences);
                editor.putString("bitmap", btPreferences);
                editor.putInt("image", imagePreferences);
                editor.apply();
            }
        }
        ConfigApp.getInstance(this).showRate();
    }

}
