/*
 * Runs one delayed call per start: onStartCommand posts a runnable on the main thread's handler,
 * and that runnable hands the extras to CallActivity, appends the caller to the record and stops
 * the service.
 */
package com.priberio.fakeapp.view.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.priberio.fakeapp.view.activity.CallActivity;

import java.text.DateFormat;
import java.util.Date;

/**
 * Waits "time" seconds, then opens the call screen with the extras it was started with, records
 * the call and stops. Stopping it first cancels a call that is still pending.
 */
public class CallServices extends Service {
    private final Handler handler = new Handler();
    /**
     * Only the runnable of the latest start; onDestroy cancels just that one.
     */
    private Runnable call;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        call = new Runnable() {
            @Override
            public void run() {
                Intent screen = new Intent(CallServices.this, CallActivity.class);
                // Copies every extra, including time and key, so CallActivity reads the same
                // values.
                screen.putExtras(intent);
                screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(screen);
                record(intent.getStringExtra("name"), intent.getIntExtra("key", 1));
                stopSelf();
            }
        };
        // time is in seconds and the long multiplier keeps large values from overflowing int: 5
        // gives 5000 ms, and a missing time gives 0, which runs on the next loop pass.
        handler.postDelayed(call, intent.getIntExtra("time", 0) * 1000L);
        // A killed service is not restarted, so its pending call is lost.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(call);
        super.onDestroy();
    }

    /**
     * Adds a line with the caller's name and the time to the record of calls of that kind (key 1
     * call, 0 video call).
     */
    private void record(String name, int key) {
        SharedPreferences preferences = getSharedPreferences("record", MODE_PRIVATE);
        String line = name + "  " + DateFormat.getDateTimeInstance().format(new Date());
        String calls = preferences.getString("calls" + key, "");
        // Lines are joined with \n and the first one has none before it, e.g. "A  <time>\nB
        // <time>".
        preferences.edit().putString("calls" + key, calls.equals("") ? line : calls + "\n" + line).apply();
    }

    /**
     * The recorded calls of one kind, oldest first.
     */
    public static String[] getRecord(Context context, int key) {
        String calls = context.getSharedPreferences("record", MODE_PRIVATE).getString("calls" + key, "");
        // Splitting an empty string would yield one empty line, so the empty case returns an empty
        // array.
        return calls.equals("") ? new String[0] : calls.split("\n");
    }
}
