/*
 * Feeds a ViewPager one fragment per page straight from the given list, with no page titles.
 */
package com.pelretra.lease.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 列表页的标签页：每页一个 Fragment
 */
public class HouseListTabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public HouseListTabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        // Only the current page's fragment reaches resumed; the list is kept by reference, so the
        // page count follows its size.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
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
