/*
 * Loads a drawable resource with the context's theme: through VectorDrawableCompat below API 23
 * (M), otherwise through Resources.getDrawable with that theme.
 */
package com.jalvivik.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;

public class CreateSVG {
    public static Drawable getDrawableSVG(Context mContext, int ResID) {
        Drawable icon = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            icon = VectorDrawableCompat.create(mContext.getResources(), ResID, mContext.getTheme());
        } else {
            icon = mContext.getResources().getDrawable(ResID, mContext.getTheme());
        }
        return icon;
    }
}
