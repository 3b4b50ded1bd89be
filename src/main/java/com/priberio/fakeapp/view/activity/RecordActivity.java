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

/**
 * Two tabs, "Call" and "Call Video", each backed by a fragment in a ViewPager.
 */
public class RecordActivity extends AppCompatActivity {

    private SegmentTabLayout tabLayoutRing;
    private ViewPager viewPagerRing;
    private RecordCallFragment callFragment;
    private RecordCallVideoFragment callVideoFragment;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initView();
        event();
        setupViewPager();
    }

    private void event() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        tabLayoutRing = findViewById(R.id.tabs_ringtune);
        viewPagerRing = findViewById(R.id.viewpager_ringtune);
        imgBack = findViewById(R.id.img_back);

    }


    /**
     * The order of addFragment calls must match the titles in setTabData. The listeners treat tab
     * index and page index as the same number.
     */
    private void setupViewPager() {
        callFragment = new RecordCallFragment();
        FakePagerAdapter adapterPhone = new FakePagerAdapter(getSupportFragmentManager());
        adapterPhone.addFragment(callFragment, "Call");

        callVideoFragment = new RecordCallVideoFragment();
        adapterPhone.addFragment(callVideoFragment, "Call Video");

        viewPagerRing.setAdapter(adapterPhone);
        tabLayoutRing.setTabData(new String[]{"Call", "Call Video"});

        listenViewpager(tabLayoutRing, viewPagerRing);
    }

    /**
     * Keeps tabs and pager in step both ways: a tab tap moves the pager, and a swipe moves the
     * selected tab.
     */
    private void listenViewpager(final SegmentTabLayout tabLayoutRing, final ViewPager viewPagerRing) {
        tabLayoutRing.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPagerRing.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPagerRing.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayoutRing.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the "Call" page.
        viewPagerRing.setCurrentItem(0);

    }
}
