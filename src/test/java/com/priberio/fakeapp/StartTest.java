/*
 * Checks the app's launch path in Robolectric: the launcher intent must resolve to MainActivity,
 * and the started screen must show the "Girl Friends" caller with a loaded profile picture. Its
 * decor view is then drawn into a bitmap and written out as a PNG.
 */
package com.priberio.fakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.fakeapp.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (job 0): launches the manifest's launcher activity as a phone does and saves a picture
 * of its screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherShowsHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so its views are
        // laid out.
        Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("Girl Friends", ((TextView) home.findViewById(R.id.name)).getText().toString());

        View screen = home.getWindow().getDecorView();
        ImageView picture = home.findViewById(R.id.img_profile);
        // Picasso loads the picture on its own thread.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(20);
            // The sleep gives the loader's thread real time, and idling the paused main looper
            // delivers what it posted; the loop gives up after 100 rounds, about two seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(picture.getDrawable());
        assertTrue(screen.getWidth() > 0 && screen.isShown());
        // ARGB_8888 keeps full colour; the bitmap takes the view's laid-out size.
        Bitmap image = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(image));
        // The path is relative to the working directory, so a target directory must exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
