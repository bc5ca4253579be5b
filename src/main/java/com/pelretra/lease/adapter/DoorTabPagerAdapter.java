/*
 * Feeds a ViewPager one fragment per page from the given list, with titles looked up by position.
 */
package com.pelretra.lease.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a door page's record tabs, one fragment each. The tab titles are the given ones, else
 * "开门记录" and "报警记录".
 */
public class DoorTabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public DoorTabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String... titles) {
        // Only the visible page's fragment is resumed; the others go no further than started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles.length > 0 ? titles : new String[]{"开门记录", "报警记录"};
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the titles get null: three fragments with the two default titles leave
        // the third page untitled.
        return position < titles.length ? titles[position] : null;
    }
}
