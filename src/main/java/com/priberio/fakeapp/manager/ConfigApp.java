/*
 * Gathers app-wide helpers behind one shared instance whose context is replaced on every
 * getInstance call, so each method works on the screen that asked last. showRate keeps a call
 * counter and, on every third call, hands off to forceShowRate. forceShowRate shows setUpDialog's
 * dialog only while the "rated" flag in the "rate" preferences is false, and pressing Rate in that
 * dialog sets the flag, so the dialog never shows again.
 */
package com.priberio.fakeapp.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.FrameLayout;

import ads.BannerAd;
import analytics.Analytics;

/**
 * App-wide helpers: the banner, the storage permission, analytics and the rate dialog. It works on
 * the context that getInstance was last given.
 */
public class ConfigApp {
    /**
     * Created lazily on the first getInstance call and never replaced.
     */
    private static ConfigApp instance;
    private Context context;

    public static ConfigApp getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigApp();
        }
        instance.context = context;
        return instance;
    }

    public void loadBannerAd(FrameLayout frame) {
        frame.removeAllViews();
        frame.addView(new BannerAd(context));
    }

    public boolean checkPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        // The context must be an Activity here, or the cast fails; the answer comes back to that
        // activity's permission callback with request code 1.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    public void logEvent() {
        // Logs the asking screen's simple class name, e.g. "MainActivity" when the home screen
        // called getInstance last.
        Analytics.logEvent(context.getClass().getSimpleName());
    }

    /**
     * Counts its calls in the "rate" preferences and shows the rate dialog on every third one,
     * unless the app is rated.
     */
    public void showRate() {
        SharedPreferences preferences = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
        // The count is stored before the check: calls 1 and 2 store 1 and 2 and do nothing, call 3
        // stores 3 and shows the dialog, and call 6 shows it again.
        int count = preferences.getInt("count", 0) + 1;
        preferences.edit().putInt("count", count).apply();
        if (count % 3 == 0) {
            forceShowRate();
        }
    }

    public void forceShowRate() {
        if (!context.getSharedPreferences("rate", Context.MODE_PRIVATE).getBoolean("rated", false)) {
            setUpDialog(context);
        }
    }

    /**
     * Rate opens the app's store page and marks the app rated; Later only dismisses.
     */
    public static void setUpDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.getSharedPreferences("rate", Context.MODE_PRIVATE).edit().putBoolean("rated", true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
