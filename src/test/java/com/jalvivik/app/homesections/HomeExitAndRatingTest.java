/*
 * Robolectric test that presses back on the home screen over several guest starts of the app. It
 * checks that back first shows the exit dialog and later a rating prompt, depending on a start
 * counter read from the shared MyPreferences instance. Dialogs are found by their visible text
 * through HomeSteps.showing, and each restart goes through HomeSteps.relaunchAsGuest, so every
 * step relies on the counter value that the earlier starts left behind.
 */
package com.jalvivik.app.homesections;

import static com.jalvivik.app.homesections.HomeSteps.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.service.SendReportedQuestionService;
import com.jalvivik.app.settings.fragments.Feedback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomeExitAndRatingTest {

    /**
     * Back on the home screen asks before exiting; from the third start of the app on, until the
     * user rates, it asks for a rating instead: feedback, later (which counts again from zero) or
     * the store.
     */
    @Test
    public void backAsksToExitThenForARating() throws Exception {
        NewHomeScreen home = AppRun.skipToHome();
        MyPreferences preferences = MyPreferences.getInstance(home);
        // After the first skip to home the counter reads 1, below the 3 at which the rating prompt
        // appears, so back still shows the exit dialog.
        assertEquals(1, preferences.getRating());

        home.onBackPressed();
        showing("Do you really want to exit?").findViewById(R.id.noTv).performClick();
        assertNull(showing("Do you really want to exit?"));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        showing("Do you really want to exit?").findViewById(R.id.yesTv).performClick();
        assertTrue(home.isFinishing());
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started services wait in a queue; the loop drops those of other classes until the report
        // service comes up, and stops with null once the queue is empty.
        while (report != null && !report.getComponent().getClassName().equals(SendReportedQuestionService.class.getName())) {
            report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // A guest user is reported with the id "0".
        assertEquals("0", report.getStringExtra("userId"));

        HomeSteps.relaunchAsGuest();
        home = HomeSteps.relaunchAsGuest();
        // Two more starts raise the counter from 1 to 3, which is enough for the rating prompt to
        // replace the exit dialog.
        assertEquals(3, preferences.getRating());
        home.onBackPressed();
        assertNull(showing("Do you really want to exit?"));
        showing("Enjoying the app?").findViewById(R.id.feedback_Layout).performClick();
        // The lambdas below need an effectively final variable, and home is reassigned later, so
        // it is copied here.
        NewHomeScreen third = home;
        AppRun.waitFor(() -> HomeDrawerTest.content(third) instanceof Feedback, 5000);
        assertTrue(HomeDrawerTest.content(home) instanceof Feedback);
        home.onBackPressed();
        AppRun.waitFor(() -> HomeDrawerTest.content(third) == null, 5000);
        // The first back closed the feedback fragment; this second back is the one that shows the
        // rating prompt again.
        home.onBackPressed();
        showing("Enjoying the app?").findViewById(R.id.later_btn).performClick();
        assertTrue(home.isFinishing());
        assertEquals(0, preferences.getRating());

        // Three starts take the counter from 0 back up to 3.
        for (int start = 1; start <= 3; start++) {
            home = HomeSteps.relaunchAsGuest();
        }
        home.onBackPressed();
        showing("Enjoying the app?").findViewById(R.id.rateit_Layout).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.jalvivik.app.learnenglish", market.getDataString());
        assertTrue(preferences.getRated());
        home.onBackPressed();
        assertTrue(showing("Do you really want to exit?") != null);
        assertEquals("[]", AppServer.failures().toString());
    }
}
