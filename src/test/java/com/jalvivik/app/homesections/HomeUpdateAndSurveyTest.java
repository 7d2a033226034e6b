/*
 * Robolectric test that publishes a newer version and a survey on the stub server, then follows
 * the home screen's update and survey dialogs and answers the survey in TakeSurveyActivity. It
 * then checks what the stub server received once the user leaves the app. Dialogs are found by
 * their text, and the delayed survey offer is brought forward with pass, which idles the main
 * looper for the given seconds.
 */
package com.jalvivik.app.homesections;

import static com.jalvivik.app.homesections.HomeSteps.pass;
import static com.jalvivik.app.homesections.HomeSteps.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.TakeSurveyActivity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeUpdateAndSurveyTest {

    /**
     * With a newer app version and survey 7 published, the home screen offers the update (to the
     * store) and the survey; the answers reach the server when the app closes, and the next start
     * offers the survey no more.
     */
    @Test
    public void updateOfferedAndSurveyAnsweredOnce() throws Exception {
        Store store = AppRun.prepare();
        // Both are set before registration so that the home screen reached next already sees them.
        store.publishedVersion = 2;
        store.publishedSurvey = 7;
        NewHomeScreen home = AppRun.registerAndReachHome("Kiran Shah", "kiran@example.com", "secret1");
        // The user id forms the key userId/7 under which the stub server keeps the survey answers.
        String userId = PreferenceConnector.readString(home, "userId", "");

        assertTrue(AppRun.waitFor(() -> showing("Update available") != null, 10000));
        showing("Update available").findViewById(R.id.okTv).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.jalvivik.app.learnenglish", market.getDataString());

        // The survey offer is posted on a delay, so three seconds of main-looper time are let pass
        // before looking for it.
        pass(3);
        Dialog offer = showing("Would you like to take a short survey?");
        assertNotNull(offer);
        offer.findViewById(R.id.yesTv).performClick();
        Intent surveyIntent = AppRun.expect(TakeSurveyActivity.class, AppRun.started(3000));
        assertEquals(7, surveyIntent.getIntExtra("Survey_id", 0));
        TakeSurveyActivity survey = AppRun.start(surveyIntent);
        ListView options = (ListView) survey.findViewById(R.id.listView);
        // More than one row means the options have been loaded into the list.
        assertTrue(AppRun.waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() > 1, 10000));

        String[] questions = {"How often do you learn with the app?", "Which section helps you most?",
                "Would you recommend the app to a friend?"};
        // Zero-based option index chosen for each of the three questions.
        int[] answers = {0, 3, 0};
        for (int q = 0; q < questions.length; q++) {
            assertEquals(questions[q], ((TextView) survey.findViewById(R.id.questionHintTV)).getText().toString());
            assertEquals("Q" + (q + 1), ((TextView) survey.findViewById(R.id.questionNoLeft)).getText().toString());
            // Only the last of the three questions labels the button Submit.
            assertEquals(q == 2 ? "Submit" : "Next", ((TextView) survey.findViewById(R.id.title)).getText().toString());
            // Next stays off until an option is picked.
            assertFalse(survey.nextBtn.isEnabled());
            // Item positions count list headers, so with one header, option 3 sits at row 4.
            int row = answers[q] + options.getHeaderViewsCount();
            options.performItemClick(options.getAdapter().getView(row, null, options), row, row);
            assertTrue(survey.nextBtn.isEnabled());
            survey.nextBtn.performClick();
        }
        assertNotNull(showing("Thank you for taking the survey!"));
        // After three more seconds of looper time the survey activity is finishing, and the
        // controller then runs its remaining lifecycle.
        pass(3);
        assertTrue(survey.isFinishing());
        AppRun.controller(survey).pause().stop().destroy();

        // The user leaves the app: the answers kept on the phone go to the server.
        home.onBackPressed();
        showing("Do you really want to exit?").findViewById(R.id.yesTv).performClick();
        assertTrue(home.isFinishing());
        AppRun.controller(home).pause().stop().destroy();
        // The upload happens only after the home screen is destroyed, so the test waits up to 10
        // seconds for it.
        assertTrue(AppRun.waitFor(() -> store.surveys.containsKey(userId + "/7"), 10000));
        String sent = store.surveys.get(userId + "/7");
        assertTrue(sent, sent.contains("\"is_attempted\":1") && sent.contains("\"total_quest_count\":3"));
        assertTrue(sent, sent.contains("{\"question_id\":72,\"answer_id\":3}"));

        HomeSteps.relaunchSignedIn();
        // The update dialog appears again on this start, but the survey offer does not follow.
        assertTrue(AppRun.waitFor(() -> showing("Update available") != null, 10000));
        pass(3);
        assertNull(showing("Would you like to take a short survey?"));
        assertEquals("[]", AppServer.failures().toString());
    }
}
