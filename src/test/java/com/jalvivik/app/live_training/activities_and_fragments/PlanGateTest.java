/*
 * Runs the live-training entry under Robolectric for a registered user who has not paid. The flow
 * goes from the home grid, through the free-conversation offer, to the live level picker, and then
 * to the live training screen. The package-visible helpers waitForDialog and text find a newly
 * shown dialog and read a text view from it.
 */
package com.jalvivik.app.live_training.activities_and_fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.practisespeaking.PracticeSpeakingLevelActivity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PlanGateTest {

    /**
     * Practice Conversations, signed in and unpaid: the plan check offers the free conversations,
     * "Try live" opens the live level picker, and a level opens the partner chooser.
     */
    @Test
    public void unpaidUserStartsAFreeConversation() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Kavya Iyer", "kavya@example.com", "secret1");
        AppRun.tapHomeGridItem(home, HomeEnumModule.LIVE_TRAINING.sectionName);
        // The wait ignores whichever dialog was latest before it, so only the offer raised by the
        // grid tap can match.
        Dialog offer = waitForDialog(R.id.negativebtn);
        assertEquals("You have 5 conversations to practise for free.", text(offer, R.id.answerTv));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PickYourPlanFragment);
        // A payment duration of 0 in the local database confirms the user holds no plan while the
        // offer shows.
        assertEquals(0, AdaptiveDBHelper.getInstance(home).getPaymentDuration());
        offer.findViewById(R.id.negativebtn).performClick();

        // The activity that the negative button started is checked to be the level picker, waiting
        // up to 5000 ms, and then started.
        PracticeSpeakingLevelActivity levels = AppRun.start(AppRun.expect(PracticeSpeakingLevelActivity.class, AppRun.started(5000)));
        assertTrue(levels.getIntent().getBooleanExtra("from_live_practice", false));
        levels.findViewById(R.id.beginner_layout).performClick();
        AppRun.expect(LiveTrainingFragment.class, AppRun.started(5000));
        // An empty failure list from the stub server means no request made during the flow failed.
        assertEquals("[]", AppServer.failures().toString());
    }

    /** The next dialog shown that has this view. */
    static Dialog waitForDialog(int viewId) throws InterruptedException {
        // A one-slot array lets the lambda store the dialog it sees, since a lambda can only
        // capture effectively final locals.
        Dialog[] shown = new Dialog[1];
        // The dialog that was latest before the call is kept so that a stale dialog holding the
        // same view is not returned.
        Dialog before = ShadowDialog.getLatestDialog();
        // Polls for up to 10000 ms. A match must be a different dialog from the earlier one, be
        // showing, and contain viewId.
        AppRun.waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0] != before
                && shown[0].isShowing() && shown[0].findViewById(viewId) != null, 10000);
        return shown[0];
    }

    static String text(Dialog dialog, int id) {
        // The cast requires the id to name a TextView inside the dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
