/*
 * Shared UI helpers. replaceFr handles fragment navigation in the content_frame container. The
 * other helpers map a percentage to a colour, to star images and to a rating label.
 * setStarsAndRating picks stars and label in 10-point bands and then colours the label with
 * getTextColorCode. Its thresholds (30/70) differ from those of getProgressColorCode (35/75).
 */
package com.jalvivik.app.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;

public class GlobalUtils {


    /**
     * Uses the fragment's class name as the back-stack name. popBackStackImmediate with flag 0
     * pops back to the latest entry with that name and keeps that entry. If one exists, the
     * earlier instance is shown again and frag1 is not used. For example, with stack A,B,C and a
     * new B, C is popped and the old B is shown. If no entry matches, frag1 replaces the container
     * and is pushed under its class name.
     */
    public static void replaceFr(Fragment frag1, FragmentActivity ft) {
        String backStateName = frag1.getClass().getName();

        FragmentManager manager = ft.getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped) { //fragment not in back stack, create it.
            ft.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag1).addToBackStack(frag1.getClass().getName()).commit();
        }
    }
    public static int getProgressColorCode(Context context, float progress) {
        int colorCode;
        // Bands: up to 35 red, above 35 up to 75 orageyellowColor, above 75 leapColor. For
        // example, 35 gives red, 35.5 gives orageyellowColor and 76 gives leapColor; negative
        // values fall into red.
        if (progress <= 35) {
            colorCode = ContextCompat.getColor(context, R.color.red);
        } else if (progress > 35 && progress <= 75) {
            colorCode = ContextCompat.getColor(context, R.color.orageyellowColor);
        } else {
            colorCode = ContextCompat.getColor(context, R.color.leapColor);
        }
        return colorCode;
    }
    /**
     * Only the stars a band lists are given an image; the rest keep whatever they show. The five
     * views must therefore show the blank star beforehand for the rating to read correctly.
     */
    public static void setStarsAndRating(Context mContext, float percentage, ImageView img1, ImageView img2, ImageView img3, ImageView img4, ImageView img5, TextView text_matter) {
        //for ratings
        if (percentage == 0) {
            img1.setImageResource(R.drawable.new_star_blank);
            text_matter.setText(mContext.getResources().getString(R.string.need_improvement));
        } else if (percentage <= 10) {
            img1.setImageResource(R.drawable.new_star_half);
            text_matter.setText(mContext.getResources().getString(R.string.need_improvement));
        } else if (percentage > 10 && percentage <= 20) {
            img1.setImageResource(R.drawable.new_star_fill);
            text_matter.setText(mContext.getResources().getString(R.string.need_improvement));
        } else if (percentage > 20 && percentage <= 30) {
            img1.setImageResource(R.drawable.new_star_fill);
            img2.setImageResource(R.drawable.new_star_half);
            text_matter.setText(mContext.getResources().getString(R.string.need_improvement));
        } else if (percentage > 30 && percentage <= 40) {
            img1.setImageResource(R.drawable.new_star_fill);
            img2.setImageResource(R.drawable.new_star_fill);
            text_matter.setText(mContext.getResources().getString(R.string.average));
        } else if (percentage > 40 && percentage <= 50) {
            // For example, 45 gives two filled stars, a half third star and the "average" label,
            // coloured orageyellowColor by getTextColorCode.
            img1.setImageResource(R.drawable.new_star_fill);
            img2.setImageResource(R.drawable.new_star_fill);
            img3.setImageResource(R.drawable.new_star_half);
            text_matter.setText(mContext.getResources().getString(R.string.average));
        } else if (percentage > 50 && percentage <= 60) {
            img1.setImageResource(R.drawable.new_star_fill);
            img2.setImageResource(R.drawable.new_star_fill);
            img3.setImageResource(R.drawable.new_star_fill);
            text_matter.setText(mContext.getResources().getString(R.string.good));
        } else if (percentage > 60 && percentage <= 70) {
            img1.setImageResource(R.drawable.new_star_fill);
            img2.setImageResource(R.drawable.new_star_fill);
            img3.setImageResource(R.drawable.new_star_fill);
            img4.setImageResource(R.drawable.new_star_half);
            text_matter.setText(mContext.getResources().getString(R.string.very_good));
        } else if (percentage > 70 && percentage <= 80){
            img1.setImageResource(R.drawable.new_star_fill);
            img2.setImageResource(R.drawable.new_star_fill);
            img3.setImageResource(R.drawable.new_star_fill);
            img4.setImageResource(R.drawable.new_star_fill);
            text_matter.setText(mContext.getResources().getString(R.string.very_good));
        } else if (percentage > 80 && percentage <= 90) {
            img1.setImageResource(R.drawable.new_star_fill);
            img2.setImageResource(R.drawable.new_star_fill);
            img3.setImageResource(R.drawable.new_star_fill);
            img4.setImageResource(R.drawable.new_star_fill);
            img5.setImageResource(R.drawable.new_star_half);
            text_matter.setText(mContext.getResources().getString(R.string.excellent));
        } else if (percentage > 90 && percentage <= 99) {
            img1.setImageResource(R.drawable.new_star_fill);
            img2.setImageResource(R.drawable.new_star_fill);
            img3.setImageResource(R.drawable.new_star_fill);
            img4.setImageResource(R.drawable.new_star_fill);
            img5.setImageResource(R.drawable.new_star_fill);
            text_matter.setText(mContext.getResources().getString(R.string.excellent));
        } else {
            img1.setImageResource(R.drawable.new_star_fill);
            img2.setImageResource(R.drawable.new_star_fill);
            img3.setImageResource(R.drawable.new_star_fill);
            img4.setImageResource(R.drawable.new_star_fill);
            img5.setImageResource(R.drawable.new_star_fill);
            text_matter.setText(mContext.getResources().getString(R.string.perfect_score));
        }

        // The label colour uses the 30/70 thresholds, not the rating bands. For example, 30 gives
        // need_improvement in red, and 32 gives average in orageyellowColor.
        text_matter.setTextColor(getTextColorCode(mContext, percentage));
    }

    /**
     * Bands: up to 30 red, above 30 up to 70 orageyellowColor, above 70 leapColor.
     */
    public static int getTextColorCode(Context context, float progress) {
        int colorCode;
        if (progress <= 30) {
            colorCode = ContextCompat.getColor(context, R.color.red);
        } else if (progress > 30 && progress <= 70) {
            colorCode = ContextCompat.getColor(context, R.color.orageyellowColor);
        } else {
            colorCode = ContextCompat.getColor(context, R.color.leapColor);
        }
        return colorCode;
    }

}
