/*
 * Supplies the dictionary pages to a ViewPager from two parallel lists. addFragment appends a page
 * and its tab title together, so index i of each list describes the same page, and getCount
 * follows the fragment list.
 */
package com.jalvivik.app.dictionarysection.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the dictionary section. The fragment and title lists are index-aligned; addFragment is
 * the only way in.
 */
public class DictionaryViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public DictionaryViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * The order of calls sets the page order: the first fragment added is page 0, with the first
     * title.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
