/*
 * Hosts two recording fragments, one for calls and one for video calls, in a ViewPager under a
 * segmented tab bar. Both controls are kept in step in each direction. onCreate must run initView
 * before event and setupViewPager, because both use the views it looks up. The pager adapter
 * receives the fragments in the same order as the tab titles, so index 0 is "Call" and index 1 is
 * "Call Video" in both.
 */
package com.priberio.fakeapp.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.priberio.fakeapp.R;
import com.priberio.fakeapp.adapter.FakePagerAdapter;
import com.priberio.fakeapp.view.fragment.RecordCallFragment;
import com.priberio.fakeapp.view.fragment.RecordCallVideoFragment;

public class RecordActivity extends AppCompatActivity {

    private SegmentTabLayout tabLayout;
    private ViewPager viewPager;
    private RecordCallFragment callFragment;
    private RecordCallVideoFragment callVideoFragment;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // Order matters: the two calls after this one would dereference null views if they ran
        // first.
        initView();
        event();
        setupViewPager();
    }

    private void event() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the default back handling, which closes this screen.
                onBackPressed();
            }
        });
    }

    private void initView() {
        tabLayout = findViewById(R.id.tabs_ringtune);
        viewPager = findViewById(R.id.viewpager_ringtune);
        imgBack = findViewById(R.id.img_back);

    }


    private void setupViewPager() {
        callFragment = new RecordCallFragment();
        FakePagerAdapter pagerAdapter = new FakePagerAdapter(getSupportFragmentManager());
        // The titles given to the adapter must match, in order, the tab data set below.
        pagerAdapter.addFragment(callFragment, "Call");

        callVideoFragment = new RecordCallVideoFragment();
        pagerAdapter.addFragment(callVideoFragment, "Call Video");

        viewPager.setAdapter(pagerAdapter);
        // Tab labels in the same order as the adapter pages, so one position means the same page
        // in both.
        tabLayout.setTabData(new String[]{"Call", "Call Video"});

        listenViewpager(tabLayout, viewPager);
    }

    private void listenViewpager(final SegmentTabLayout tabLayout, final ViewPager viewPager) {
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager to the same index.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe moves the tab highlight to the same index, closing the sync loop.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the "Call" page.
        viewPager.setCurrentItem(0);

    }
}
