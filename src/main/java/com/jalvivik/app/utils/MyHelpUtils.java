/*
 * Builds walkthrough overlays that highlight views, using the ShowcaseView builder. The
 * single-target version returns a new overlay whose two buttons both hide it and set the target's
 * alpha back to 1. The two-step version keeps its overlay and a click counter in static fields, so
 * its click listener can move from the first view to the second and then hide. Because those
 * fields are static, starting a new two-step tour replaces the one before it.
 */
package com.jalvivik.app.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.jalvivik.app.learnenglish.R;
import com.showcase.app.walkthrough.ShowcaseView;
import com.showcase.app.walkthrough.targets.ViewTarget;

public class MyHelpUtils {
    /**
     * Shared by the two-step tour's listeners. Each call to the two-view showCaseInstructions
     * overwrites it.
     */
    static ShowcaseView showcaseView = null;
    /**
     * Counts clicks in the two-step tour. Step 0 moves to the second view, step 1 hides the
     * overlay, and later clicks do nothing.
     */
    static int showecount = 0;

    public static ShowcaseView showCaseInstructions(Activity act, final View view, String targetDiscr) {
        final ShowcaseView showcasev = new ShowcaseView.Builder(act).setTarget(new ViewTarget(view))
                .setContentText(targetDiscr)
                .addSecondButton().hideOnTouchOutside().build();
        showcasev.forceTextPosition(1);
        showcasev.setButtonText("Got it", "Skip");
        // Both buttons behave the same way: they hide the overlay and restore the target to full
        // opacity.
        showcasev.overrideButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcasev.hide();
                setAlpha(1.0f, view);
            }
        });
        showcasev.overrideButtonTwoClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showcasev.hide();
                setAlpha(1.0f, view);
            }
        });
        return showcasev;

    }

    public static ShowcaseView showCaseInstructions(final Activity act, final View view, final View view2) {
        // Reset so that a new tour starts at the first step, even if an earlier tour stopped
        // partway through.
        showecount = 0;
        showcaseView = new ShowcaseView.Builder(act).setTarget(new ViewTarget(view))
                .setContentText(act.getResources().getString(R.string.live_str_1)).addSecondButton().hideOnTouchOutside()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trace: the first click (count 0) retargets to view2 and relabels the
                        // button. The second click (count 1) hides the overlay and restores both
                        // views. The counter goes up after every click.
                        switch (showecount) {
                            case 0:
                                showcaseView.setShowcase(new ViewTarget(view2), true);
                                showcaseView.setContentText(act.getResources().getString(R.string.live_str_2));
                                showcaseView.setButtonText("Got it");
                                showcaseView.forceTextPosition(1);
                                break;
                            case 1:
                                showcaseView.hide();
                                setAlpha(1.0f, view, view2);
                                break;
                            default:
                                break;
                        }
                        showecount++;
                    }
                }).build();
        showcaseView.forceTextPosition(1);
        showcaseView.setButtonText("Next", "Skip");
        // The second button ends the tour at any step, skipping whatever steps remain.
        showcaseView.overrideButtonTwoClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showcaseView.hide();
                setAlpha(1.0f, view, view2);
            }
        });
        return showcaseView;
    }

    public static void setAlpha(float value, View... views) {
        // View.setAlpha exists only from API 11 (Honeycomb). On older versions the loop is skipped
        // and nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            for (View view : views) {
                view.setAlpha(value);
            }
        }
    }

}
