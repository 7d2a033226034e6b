package com.jalvivik.app.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvivik.app.homesections.beanandenum.ProgressCircle;

/**
 * The progress ring with its percentage written in the middle. It is the ring of
 * {@link ProgressCircle}, which already draws the text, under the name the result screens use.
 */
public class ProgressCircleWithText extends ProgressCircle {

    public ProgressCircleWithText(Context context) {
        super(context);
    }

    public ProgressCircleWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressCircleWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
