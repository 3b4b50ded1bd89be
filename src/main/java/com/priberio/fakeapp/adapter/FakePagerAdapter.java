/*
 * Serves a ViewPager the fragments passed to addFragment, in call order: getCount is the list size
 * and getItem returns the stored instance itself.
 */
package com.priberio.fakeapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the fragments given to addFragment, in that order. RecordActivity's tabs show their
 * titles.
 */
public class FakePagerAdapter extends FragmentPagerAdapter {
    /**
     * Page index equals insertion index; a position outside 0..size-1 throws from get.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public FakePagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
