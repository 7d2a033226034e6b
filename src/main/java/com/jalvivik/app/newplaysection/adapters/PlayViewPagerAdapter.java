package com.jalvivik.app.newplaysection.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.jalvivik.app.dictionarysection.adapters.DictionaryViewPagerAdapter;

/**
 * Pager adapter of the play hub: one page per tab, added in order with its title, as the
 * dictionary's pages are.
 */
public class PlayViewPagerAdapter extends DictionaryViewPagerAdapter {

    public PlayViewPagerAdapter(FragmentManager manager, Context context) {
        super(manager);
    }
}
