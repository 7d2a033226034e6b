package com.jalvivik.app.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page dots of {@link CirclePageIndicator} at a smaller size, for pagers with many pages.
 */
public class SmallCirclePageIndicator extends CirclePageIndicator {

    public SmallCirclePageIndicator(Context context) {
        super(context);
    }

    public SmallCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getRadiusDp() {
        return 2.5f;
    }
}
