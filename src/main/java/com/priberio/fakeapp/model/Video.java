/*
 * Holds one caller's data as it is read from and written to the stored list; there are no setters,
 * so a change means building a new Video.
 */
package com.priberio.fakeapp.model;

import android.net.Uri;

/**
 * One caller video: a name, the video's URI, a picture (a drawable id, else the "bitmap" URI
 * string) and whether it is locked.
 */
public class Video {
    private String name;
    private Uri uri;
    /**
     * A picture URI string, used only when image is 0; the empty string means no picture.
     */
    private String bitmap;
    private int image;
    private boolean locked;

    /**
     * A video that the user added: no drawable and never locked.
     */
    public Video(String name, Uri uri, String bitmap) {
        this(name, uri, bitmap, 0, false);
    }

    public Video(String name, Uri uri, String bitmap, int image, boolean locked) {
        this.name = name;
        this.uri = uri;
        this.bitmap = bitmap;
        this.image = image;
        this.locked = locked;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    public String getBitmap() {
        return bitmap;
    }

    /**
     * The picture's drawable id, 0 for none.
     */
    public int getImage() {
        return image;
    }

    public boolean isLocked() {
        return locked;
    }
}
