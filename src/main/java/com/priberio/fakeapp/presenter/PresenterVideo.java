/*
 * Stores the caller list as a JSON array in the app-private file fake.txt and reports results
 * through CallbackListener. Every change is a full read-modify-write: readVideos parses the whole
 * file into a fresh list, the change is applied by index, and writeVideos rewrites the file, so
 * indexes follow the file's order. addVideo, unlike edit and delete, reports nothing to the
 * listener.
 */
package com.priberio.fakeapp.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.priberio.fakeapp.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Keeps the video list in the private file fake.txt, a JSON array that MainActivity first copies
 * from the assets. Pictures are stored by drawable name and turned into ids when read.
 */
public class PresenterVideo {
    private static final String FILE = "fake.txt";
    private Context context;
    private CallbackListener listener;

    public PresenterVideo(Context context, CallbackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void getVideos() {
        listener.getVideosSuccess(readVideos());
    }

    public void addVideo(Video video) {
        List<Video> videos = readVideos();
        videos.add(video);
        writeVideos(videos);
    }

    /**
     * index must lie in 0..size-1 of the stored list, or set throws IndexOutOfBoundsException
     * before anything is written; the same holds for deleteVideo.
     */
    public void editVideo(int index, Video video) {
        List<Video> videos = readVideos();
        videos.set(index, video);
        writeVideos(videos);
        listener.editSuccess();
    }

    public void deleteVideo(int index) {
        List<Video> videos = readVideos();
        videos.remove(index);
        writeVideos(videos);
        listener.deleteVideoSuccess();
    }

    /**
     * A missing file or bad JSON is logged and ends the loop, so the list holds the entries parsed
     * before the failure, e.g. the first two when the third lacks a name, or none at all.
     */
    private List<Video> readVideos() {
        List<Video> videos = new ArrayList<>();
        Resources resources = context.getResources();
        try {
            JSONArray array = new JSONArray(new Scanner(context.openFileInput(FILE), "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // name and uri are required, since getString throws on a missing key; bitmap,
                // image and locked fall back to "", 0 and false, and getIdentifier also gives 0
                // for an unknown drawable name.
                String image = item.optString("image");
                videos.add(new Video(item.getString("name"), Uri.parse(item.getString("uri")),
                        item.optString("bitmap"),
                        image.equals("") ? 0 : resources.getIdentifier(image, "drawable", context.getPackageName()),
                        item.optBoolean("locked")));
            }
        } catch (IOException | JSONException e) {
            Log.e("PresenterVideo", "Read failed: " + e);
        }
        return videos;
    }

    private void writeVideos(List<Video> videos) {
        JSONArray array = new JSONArray();
        try {
            for (Video video : videos) {
                array.put(new JSONObject()
                        .put("name", video.getName())
                        .put("uri", video.getUri().toString())
                        .put("bitmap", video.getBitmap())
                        .put("image", video.getImage() == 0 ? "" : context.getResources().getResourceEntryName(video.getImage()))
                        .put("locked", video.isLocked()));
            }
            // MODE_PRIVATE replaces the old contents, and closing the writer flushes the text.
            try (OutputStreamWriter writer = new OutputStreamWriter(context.openFileOutput(FILE, Context.MODE_PRIVATE))) {
                writer.write(array.toString());
            }
        } catch (IOException | JSONException e) {
            Log.e("PresenterVideo", "Write failed: " + e);
        }
    }

    public interface CallbackListener {
        void getVideosSuccess(List<Video> videos);

        void deleteVideoSuccess();

        void editSuccess();
    }
}
