/*
 * Hands back the bundled videos.json asset as one string, through a lazily created shared
 * instance.
 */
package com.priberio.fakeapp.manager;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Scanner;

/**
 * Reads the bundled video list, the asset videos.json.
 */
public class HandlerVideo {
    private static HandlerVideo instance;

    public static HandlerVideo getInstance() {
        if (instance == null) {
            instance = new HandlerVideo();
        }
        return instance;
    }

    /**
     * The whole JSON text, or null when the asset can't be read.
     */
    public String loadJSONFromAssets(Context context) {
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as a single token.
            return new Scanner(context.getAssets().open("videos.json"), "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            Log.e("HandlerVideo", "Asset read failed: " + e);
            return null;
        }
    }
}
