/*
 * Drives the home screen, the call flow, the drawer, the rate dialog and the policy and record
 * screens under Robolectric, where the main looper is paused and time moves only through idle.
 * Robolectric does not run started services, so press builds CallServices by hand from the intent
 * the home screen started, and ring also advances time until the call screen is started. The
 * @Before step grants storage and makes ShadowMediaPlayer accept any data source, so players
 * prepare and play.
 */
package com.priberio.fakeapp.view.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ListFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.priberio.fakeapp.R;
import com.priberio.fakeapp.adapter.FakePagerAdapter;
import com.priberio.fakeapp.manager.ConfigApp;
import com.priberio.fakeapp.view.services.CallServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantStorageAndAcceptAnyMedia() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // Every source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Types the delay on a new home screen, presses the button and starts the service it asks for. */
    private ServiceController<CallServices> press(String delay, int button) {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ((TextView) home.findViewById(R.id.btnDelayTime)).setText(delay);
        home.findViewById(button).performClick();
        // Pressing a call button is expected to close the home screen.
        assertTrue(home.isFinishing());
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1.
        return Robolectric.buildService(CallServices.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private Intent ring(int button) {
        press("", button);
        // With an empty delay the call screen is expected within 10 ms.
        idle(10);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeShowsBannerAsksPermissionAndCopiesTheListOnce() throws Exception {
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // The banner frame's first child is expected to be a TextView reading Ad.
        assertEquals("Ad", ((TextView) ((FrameLayout) home.findViewById(R.id.fr_ads)).getChildAt(0)).getText());
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        Path list = app.getFileStreamPath("fake.txt").toPath();
        assertTrue(new String(Files.readAllBytes(list)).contains("Girl Friends"));
        // Overwriting the copy with an empty array shows whether the next launch copies the asset
        // again; it must stay "[]".
        Files.write(list, "[]".getBytes());
        Robolectric.setupActivity(MainActivity.class);
        assertEquals("[]", new String(Files.readAllBytes(list)));
    }

    @Test
    public void callRingsAfterTheDelayAndAnswerPlaysTheSound() {
        press("5", R.id.btnCall);
        // With a 5 s delay nothing is started after 4900 ms, and the call screen is started at
        // 5000 ms.
        idle(4900);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(100);
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals("file:///android_asset/video/girlfriends.mp4", ring.getStringExtra("path"));
        CallActivity call = Robolectric.buildActivity(CallActivity.class, ring).setup().get();
        assertEquals("Girl Friends", ((TextView) call.findViewById(R.id.name)).getText().toString());
        // ringtone plays before Answer and is null after it, while player runs the asset; a voice
        // call leaves the surface GONE.
        assertTrue(call.ringtone.isPlaying());
        call.findViewById(R.id.btnAnswer).performClick();
        assertNull(call.ringtone);
        assertTrue(call.player.isPlaying());
        assertEquals(View.GONE, call.findViewById(R.id.surface).getVisibility());
        call.findViewById(R.id.btnDecline).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void aNewCallCancelsThePendingOneAndAnEmptyDelayCallsAtOnce() {
        ServiceController<CallServices> first = press("3", R.id.btnCall);
        // The second press is expected to stop the first service, which the shadow records as a
        // stopped service.
        press("", R.id.btnCall);
        assertNotNull(shadowOf(app).getNextStoppedService());
        // Destroying the first controller runs its onDestroy and cancels its 3 s call, so after
        // the immediate call nothing more is started, even 5 s later.
        first.destroy();
        idle(10);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        idle(5000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void videoCallAnswerPlaysTheVideoOnScreen() {
        CallActivity call = Robolectric.buildActivity(CallActivity.class, ring(R.id.btnCallVideo)).setup().get();
        call.findViewById(R.id.btnAnswer).performClick();
        // The video button's call carries key 0, so the surface is shown.
        assertEquals(0, call.getIntent().getIntExtra("key", 1));
        assertTrue(call.player.isPlaying());
        assertEquals(View.VISIBLE, call.findViewById(R.id.surface).getVisibility());
    }

    @Test
    public void ringingClosesAnOpenHomeAndEndingLetsALaterHomeStay() {
        Intent ring = new Intent().putExtra("name", "Girl Friends").putExtra("image", R.drawable.a4);
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, ring).setup();
        idle(1000);
        // While ringing, the status preference holds 1.
        assertEquals(1, app.getSharedPreferences("status", 0).getInt("status_call", 0));
        // Destroying the call resets the status to 0, so a home screen opened afterwards stays
        // open for a second.
        call.pause().stop().destroy();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        idle(1000);
        assertFalse(home.isFinishing());
        // A new call sets the status back to 1, and the open home screen is expected to finish
        // within 500 ms.
        Robolectric.buildActivity(CallActivity.class, ring).setup();
        idle(500);
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerItemsAndBack() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Each entry is a text expected in the intent started by the drawer item at the same
        // index.
        String[] opens = {"PolicyActivity", "details?id=com.priberio.fakeapp", "support@mail.example", "RecordActivity"};
        int[] items = {R.id.nav_policy, R.id.nav_share, R.id.nav_support, R.id.nav_record};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            Intent started = shadowOf(app).getNextStartedActivity();
            // A chooser wraps the real intent in EXTRA_INTENT, so that inner intent is checked
            // when present.
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            // Uri.decode undoes percent-encoding so the plain text can match.
            assertTrue(opens[i], Uri.decode((inner == null ? started : inner).toUri(0)).contains(opens[i]));
        }
        // The first Analytics log line is expected to be the home screen's class name, as
        // ConfigApp.logEvent sends it.
        assertEquals("MainActivity", ShadowLog.getLogsForTag("Analytics").get(0).msg);
        home.findViewById(R.id.btnNav).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // About only closes the drawer and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Opened without animation; the first back closes the drawer and shows a dialog while home
        // stays, and only the second back finishes it.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Drawer motion runs on posted frames: idling runs them, computeScroll advances the drag
     * helper, and the second idle lets the motion finish.
     */
    private static void settle(DrawerLayout drawer) {
        idle(1000);
        drawer.computeScroll();
        idle(1000);
    }

    @Test
    public void rateDialogLaterRateAndEveryThirdShowRate() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.review, 0);
        // The review item shows the rate dialog, and Later dismisses it.
        Dialog later = ShadowDialog.getLatestDialog();
        ((AlertDialog) later).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(later.isShowing());
        ConfigApp.getInstance(home).showRate();
        ConfigApp.getInstance(home).showRate();
        // The first two showRate calls leave the latest dialog unchanged; the third shows a new
        // one.
        assertSame(later, ShadowDialog.getLatestDialog());
        ConfigApp.getInstance(home).showRate();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        // Rate opens the store page for this package and sets the rated flag.
        assertEquals("https://play.google.com/store/apps/details?id=com.priberio.fakeapp",
                shadowOf(app).getNextStartedActivity().getDataString());
        ConfigApp.getInstance(home).forceShowRate();
        // Once the app is rated, forceShowRate shows nothing, so the latest dialog is still the
        // old one.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void policyShowsItsTextAndBackCloses() {
        // The policy text is expected to begin with Privacy Policy, and the back image finishes
        // the screen.
        PolicyActivity policy = Robolectric.setupActivity(PolicyActivity.class);
        assertTrue(((TextView) policy.findViewById(R.id.tvPolicy)).getText().toString().startsWith("Privacy Policy"));
        policy.findViewById(R.id.imgBack).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void recordListsEachKindOnItsOwnPageAndTabsFollowThePager() {
        // One voice call and one video call are made, so each record page should list exactly one
        // line starting with the caller's name.
        ring(R.id.btnCall);
        ring(R.id.btnCallVideo);
        RecordActivity record = Robolectric.setupActivity(RecordActivity.class);
        ViewPager pager = record.findViewById(R.id.viewpager_ringtune);
        SegmentTabLayout tabs = record.findViewById(R.id.tabs_ringtune);
        for (int page = 0; page < 2; page++) {
            ListFragment list = (ListFragment) ((FakePagerAdapter) pager.getAdapter()).getItem(page);
            assertEquals(1, list.getListAdapter().getCount());
            assertTrue(list.getListAdapter().getItem(0).toString().startsWith("Girl Friends"));
        }
        ((View) tabs.getTitleView(1).getParent().getParent()).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getCurrentTab());
        record.findViewById(R.id.img_back).performClick();
        assertTrue(record.isFinishing());
    }
}
