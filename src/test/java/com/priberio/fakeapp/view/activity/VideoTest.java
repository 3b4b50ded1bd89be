/*
 * Drives the home screen, the video list and the add/edit screen together under Robolectric, which
 * only records started activities, so each test hands intents and results between screens by hand.
 * Every test starts from a home activity set up by launchHome with storage read permission
 * granted, then opens the list through the video button. Two fields carry state between helpers:
 * pick holds the intent that opened the list, so a result can go back to home, and open holds the
 * intent that opened the add screen, so save can return its result to the list. Saved items are
 * checked by reading fake.txt as a JSON array.
 */
package com.priberio.fakeapp.view.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priberio.fakeapp.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VideoTest {
    /**
     * Both URIs are only parsed and compared as strings, so nothing needs to exist at these
     * locations.
     */
    private static final String VIDEO = "content://docs/video/7";
    private static final String PICTURE = "file:///sdcard/anna.png";
    private ActivityController<MainActivity> home;
    private Intent pick;
    private Intent open;

    @Before
    public void launchHome() {
        // The permission is granted before setup so that tapping the list's add button opens the
        // add screen directly; one test denies it again to check the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private VideoActivity openList() {
        home.get().findViewById(R.id.btnVideo).performClick();
        // getNextStartedActivity removes the intent from the queue, so it is kept in pick for a
        // later receiveResult on home.
        pick = shadowOf(home.get()).getNextStartedActivity();
        return Robolectric.buildActivity(VideoActivity.class, pick).setup().get();
    }

    private static View row(VideoActivity list, int index) {
        // Running pending main-looper work first lets adapter changes from a just-delivered result
        // be bound before the view holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) list.findViewById(R.id.rcv_video)).findViewHolderForAdapterPosition(index).itemView;
    }

    private static String name(VideoActivity list, int index) {
        return ((TextView) row(list, index).findViewById(R.id.tv_name)).getText().toString();
    }

    private static JSONArray stored() throws Exception {
        // The file is read afresh on each call, so every assertion sees what the app last wrote.
        return new JSONArray(new String(Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath("fake.txt").toPath())));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a document for the button, as the phone's picker would. */
    private static void pick(Activity activity, int button, String uri) {
        activity.findViewById(button).performClick();
        // Takes the picker intent the click started and answers it with RESULT_OK and the URI as
        // data, which is the same path a real picker result takes.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    private AddVideoActivity opened(VideoActivity list) {
        open = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(AddVideoActivity.class, open).setup().get();
    }

    private void save(VideoActivity list, AddVideoActivity add, String name) {
        ((TextView) add.findViewById(R.id.edtName)).setText(name);
        add.findViewById(R.id.btnSave).performClick();
        // Relies on opened having stored the add screen's intent in open; the add screen's own
        // result code and intent are passed back to the list unchanged.
        shadowOf(list).receiveResult(open, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    private void addAnna(VideoActivity list) {
        list.findViewById(R.id.fab).performClick();
        AddVideoActivity add = opened(list);
        pick(add, R.id.btnPickVideo, VIDEO);
        pick(add, R.id.btnPickImage, PICTURE);
        save(list, add, "Anna");
    }

    /** Opens an item's more menu and taps Edit (0) or Delete (1). */
    private static void more(VideoActivity list, int index, int item) {
        row(list, index).findViewById(R.id.btnMore).performClick();
        // The more button shows a popup whose content is a ListView, so the item is chosen by
        // position on that list.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, 0);
    }

    @Test
    public void pickingAnUnlockedVideoMakesItTheCaller() {
        VideoActivity list = openList();
        addAnna(list);
        // The list starts with four rows, so index 4 is the item addAnna just added.
        row(list, 4).performClick();
        assertEquals(2, shadowOf(list).getResultCode());
        // Home is paused and stopped before the result arrives and restarted after, as an activity
        // returning to the front would be.
        home.pause().stop();
        shadowOf(home.get()).receiveResult(pick, 2, shadowOf(list).getResultIntent());
        home.restart();
        assertEquals("Anna", text(home.get(), R.id.name));
        home.get().findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VIDEO, call.getStringExtra("path"));
        assertEquals(PICTURE, call.getStringExtra("bitmap"));
    }

    @Test
    public void lockedVideoShowsItsStoreLink() {
        VideoActivity list = openList();
        View link = list.findViewById(R.id.view_link);
        // Rows 1 and 3 are locked videos; tapping one shows the link panel with the name of the
        // app it points to.
        row(list, 1).performClick();
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("Bluetooth Notification", text(list, R.id.nameApp));
        list.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, link.getVisibility());
        row(list, 3).performClick();
        assertEquals("Turbo Cleaner", text(list, R.id.nameApp));
        list.findViewById(R.id.btnOk).performClick();
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.priberio.turbo.cleaner", store.getDataString());
        // Following the store link keeps the list open.
        assertFalse(list.isFinishing());
    }

    @Test
    public void addedVideoShowsOnceAtTheEndAndStays() throws Exception {
        VideoActivity list = openList();
        // Permission is denied only after the list is open, so the add button must request it and
        // start nothing else, which the next two assertions check.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE);
        list.findViewById(R.id.fab).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(list).getNextStartedActivity().getAction());
        assertNull(shadowOf(list).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        addAnna(list);
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.rcv_video)).getAdapter().getItemCount());
        assertEquals("Anna", name(list, 4));
        assertEquals(PICTURE, stored().getJSONObject(4).getString("bitmap"));
        // A freshly opened list reads storage, so finding Anna there shows the item was saved and
        // not only held in the adapter.
        assertEquals("Anna", name(openList(), 4));
        assertEquals(5, stored().length());
    }

    @Test
    public void saveWithoutANameOrVideoIsRefused() {
        // Started with no intent, so the screen adds a new item; the first save has a name but no
        // video, the second a video but a name of one space, and both must be refused.
        AddVideoActivity add = Robolectric.setupActivity(AddVideoActivity.class);
        ((TextView) add.findViewById(R.id.edtName)).setText("Anna");
        add.findViewById(R.id.btnSave).performClick();
        assertFalse(add.isFinishing());
        ((TextView) add.findViewById(R.id.edtName)).setText(" ");
        pick(add, R.id.btnPickVideo, VIDEO);
        add.findViewById(R.id.btnSave).performClick();
        assertFalse(add.isFinishing());
        assertEquals("Enter a name and pick a video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editReplacesTheItemInStorageAndTheList() throws Exception {
        VideoActivity list = openList();
        addAnna(list);
        more(list, 4, 0);
        AddVideoActivity edit = opened(list);
        assertEquals("Anna", text(edit, R.id.edtName));
        // When editing, the video button shows the stored video URI as its text.
        assertEquals(VIDEO, text(edit, R.id.btnPickVideo));
        save(list, edit, "Bella");
        assertEquals("Bella", stored().getJSONObject(4).getString("name"));
        assertEquals(PICTURE, stored().getJSONObject(4).getString("bitmap"));
        assertEquals(5, stored().length());
        assertEquals("Bella", name(list, 4));
    }

    @Test
    public void deleteRemovesTheItemFromStorageAndTheList() throws Exception {
        VideoActivity list = openList();
        // Deleting row 1 of the four starting rows leaves three, and the row that followed it,
        // Mom, moves to index 1.
        more(list, 1, 1);
        assertEquals(3, stored().length());
        assertEquals("Mom", stored().getJSONObject(1).getString("name"));
        assertEquals("Mom", name(list, 1));
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.rcv_video)).getAdapter().getItemCount());
    }
}
