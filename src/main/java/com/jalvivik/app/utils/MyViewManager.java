/*
 * Gives each view the SVG-based drawable for the resource id at the same index; ResID must be at
 * least as long as views.
 */
package com.jalvivik.app.utils;

import android.app.Activity;
import android.view.View;

public class MyViewManager {

    public static void applyViewBackgroundChanges(Activity activity, View[] views, int[] ResID) {
        for(int i = 0; i<views.length; i++) {
            views[i].setBackgroundDrawable(CreateSVG.getDrawableSVG(activity, ResID[i]));
        }
    }
}
