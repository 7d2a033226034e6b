package com.jalvivik.app.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's FragmentTabHost (setup, addTab, tab changes), under the name the vocab
 * tabs import.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
