/*
 * Lists the saved videos that PresenterVideo loads, and lets the user add, edit, delete or choose
 * one. Adding and editing go through AddVideoActivity; only result code 3 is applied, and any
 * other result reloads the list. Picking an unlocked item returns its name, image, bitmap and URI
 * to the caller with result code 2 and closes the screen. A locked item instead shows an overlay
 * linking to a store page. Presenter callbacks replace mList and rebuild the adapter, and the
 * static video field keeps the last created or picked entry for getVideo.
 */
package com.priberio.fakeapp.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priberio.fakeapp.R;
import com.priberio.fakeapp.adapter.RecycleViewVideoAdapter;
import com.priberio.fakeapp.manager.ConfigApp;
import com.priberio.fakeapp.model.Video;
import com.priberio.fakeapp.presenter.PresenterVideo;

import java.util.List;

public class VideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both request codes are applied only when AddVideoActivity returns result code 3.
     */
    public static final int requestAddVideo = 1;
    public static final int requestEditVideo = 2;
    private RecyclerView recyclerVideo;
    private PresenterVideo presenterVideo;
    private List<Video> mList;
    private RecycleViewVideoAdapter adapter;
    /**
     * Index remembered by editVideo, so the result for requestEditVideo is applied to that entry.
     */
    private int position;
    /**
     * Static, so it is shared across instances and outlives this activity; getVideo reads it.
     */
    private static Video video;
    private AppBarLayout app_bar;
    private View view_link;

    public static Video getVideo() {
        return video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        FrameLayout frBanner = findViewById(R.id.fr_ads);
        ConfigApp.getInstance(this).loadBannerAd(frBanner);
        initView();
        presenterVideo = new PresenterVideo(this, callbackListener);
        // The list arrives through callbackListener.getVideosSuccess; until then mList is null.
        presenterVideo.getVideos();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        app_bar = findViewById(R.id.app_bar);
        view_link = findViewById(R.id.view_link);
        setSupportActionBar(toolbar);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.fab).setOnClickListener(this);
        recyclerVideo = findViewById(R.id.rcv_video);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerVideo.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.fab:
                // Adding needs the permission first. If it is missing, only the request is made,
                // and the user must tap again.
                if (!ConfigApp.getInstance(this).checkPermission()) {
                    ConfigApp.getInstance(this).requestPermission();
                } else {
                    addVideo();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void addVideo() {
        Intent intent = new Intent(this, AddVideoActivity.class);
        startActivityForResult(intent, requestAddVideo);
        ConfigApp.getInstance(this).logEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 3 means AddVideoActivity saved data. Any other code, including a cancel or the
        // store-link launch with code 100, reloads the list from the presenter.
        if (resultCode == 3) {
            if (requestCode == requestAddVideo) {
                try {
                    String name = data.getExtras().getString("name", "");
                    String uri = data.getExtras().getString("uri", "");
                    String bitmap = data.getExtras().getString("bitmap", "");
                    video = new Video(name, Uri.parse(uri), bitmap);
                    // Appended at the end both locally and through the presenter, then the adapter
                    // is rebuilt. A null result Intent or list is caught here and only logged.
                    mList.add(mList.size(), video);
                    presenterVideo.addVideo(video);
                    setAdapter();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == requestEditVideo) {
                String name = data.getExtras().getString("name", "");
                String uri = data.getExtras().getString("uri", "");
                String bitmap = data.getExtras().getString("bitmap", "");
                video = new Video(name, Uri.parse(uri), bitmap);
                // Saved at the remembered position; the list refreshes when editSuccess fires.
                presenterVideo.editVideo(position, video);
            }

        } else {
            presenterVideo.getVideos();
        }
    }

    private PresenterVideo.CallbackListener callbackListener = new PresenterVideo.CallbackListener() {
        @Override
        public void getVideosSuccess(List<Video> videos) {
            Log.d("VideoActivity", "" + videos.size());
            // Replaces the list outright; setAdapter then builds a new adapter instead of
            // notifying the old one.
            mList = videos;
            setAdapter();
        }

        @Override
        public void deleteVideoSuccess() {
            presenterVideo.getVideos();
        }

        @Override
        public void editSuccess() {
            presenterVideo.getVideos();
        }
    };

    private void setAdapter() {
        // A fresh adapter on every call; the indices its callbacks report refer to the current
        // mList.
        adapter = new RecycleViewVideoAdapter(mList);
        adapter.setListener(new RecycleViewVideoAdapter.ClickItemListener() {
            @Override
            public void onClickItem(int index) {
                clickItem(index);
            }

            @Override
            public void onClickMore(int index, View v) {
                showMore(index, v);
            }
        });
        recyclerVideo.setAdapter(adapter);
    }

    private void clickItem(int index) {
        if (mList.get(index).isLocked()) {
            showDialogLinkApp(index);
        } else {
            video = mList.get(index);
            // Reuses the Intent that started this activity as the result data; code 2 is what
            // MainActivity.onActivityResult expects.
            Intent intent = getIntent();
            intent.putExtra("name", video.getName());
            intent.putExtra("image", video.getImage());
            intent.putExtra("bitmap", video.getBitmap());
            intent.putExtra("uri", video.getUri().toString());
            setResult(2, intent);
            finish();
        }
    }


    private void showDialogLinkApp(final int index) {
        view_link.setVisibility(View.VISIBLE);
        app_bar.setVisibility(View.INVISIBLE);

        TextView btnOk = view_link.findViewById(R.id.btnOk);
        TextView btnCancel = view_link.findViewById(R.id.cancel);
        TextView nameApp = view_link.findViewById(R.id.nameApp);
        // The last two entries get the first label and the rest the second; with 10 items the
        // threshold is 7, so only indices 8 and 9 take the first branch.
        if (index > mList.size() - 3) {
            nameApp.setText("Turbo Cleaner");
        } else {
            nameApp.setText("Bluetooth Notification");
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_link.setVisibility(View.GONE);
                app_bar.setVisibility(View.VISIBLE);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app_bar.setVisibility(View.VISIBLE);
                view_link.setVisibility(View.GONE);
                String url;
                // Uses the same test as the label so the opened store page matches the name shown.
                if (index > mList.size() - 3) {
                     url = "https://play.google.com/store/apps/details?id="
                            + "com.priberio.turbo.cleaner".trim();
                } else {
                    url = "https://play.google.com/store/apps/details?id="
                            + "com.priberio.airfinder.fast".trim();
                }
                if (url.equals("")) {
                    return;
                }

                Uri webpage = Uri.parse(url);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                // When the user returns, onActivityResult sees a result code other than 3 and
                // reloads the list.
                startActivityForResult(myIntent, 100);

            }
        });
        // Tapping the overlay backdrop dismisses it the same way as cancel.
        view_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app_bar.setVisibility(View.VISIBLE);
                view_link.setVisibility(View.GONE);
            }
        });
    }

    public void showMore(final int index, View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.edit_video, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.btnEdit:
                        editVideo(index);
                        break;
                    case R.id.btnDelete:
                        deleteVideo(index);
                        break;
                }
                // Returning false does not affect the handling already done in the switch.
                return false;
            }
        });
        popupMenu.show();
    }

    private void editVideo(int index) {
        // Stored before launching, because the edit result arrives later in onActivityResult and
        // needs this index.
        position = index;
        Video tempVideo = mList.get(index);
        Intent intent = new Intent(this, AddVideoActivity.class);
        intent.putExtra("name", tempVideo.getName());
        intent.putExtra("bitmap", tempVideo.getBitmap());
        intent.putExtra("uri", tempVideo.getUri().toString());
        startActivityForResult(intent, requestEditVideo);
    }

    private void deleteVideo(int index) {
        // The list is reloaded through deleteVideoSuccess once the presenter reports the deletion.
        presenterVideo.deleteVideo(index);
    }
}
