/*
 * Runs the placement level test as a newly registered user, answering ten questions through
 * answer, which taps options or tiles by text and presses Next only once it is enabled. After the
 * last answer it checks the level shown and the level stored in preferences and in the database.
 * It then reads the fields sent to the server once is_test_done becomes 1. Last it pages through
 * the review and continues, handing the test's result to the home screen by hand so that home
 * shows the grammar lessons again.
 */
package com.jalvivik.app.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.leveltestclasses.LevelTestReviewFragment;
import com.jalvivik.app.learnsection.fragmentsandactivity.GrammarLessonsFragment;
import com.jalvivik.app.learnsection.fragmentsandactivity.LevelTestResultFragment;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LevelTestTest {

    /**
     * From the lessons header: level 1 passed (3 of 4, cutoff 60), level 2 failed (3 of 6), so the
     * test ends at level 2 with 6 of 10 overall; the level is written and sent, Review pages through
     * the ten answers, and Continue brings back the grammar lessons.
     */
    @Test
    public void levelTestFromTheLessonsHeader() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Meena Das", "meena@example.com", "secret1");
        GrammarLessonsFragment lessons = AppRun.openGrammarLessons(home);
        lessons.getView().findViewById(R.id.level_layout).performClick();
        LevelTestActivity test = AppRun.start(AppRun.expect(LevelTestActivity.class, AppRun.started(5000)));
        View next = test.findViewById(R.id.checkBtn);

        // Level 1 (Beginner): questions of the placement data, one answered wrong.
        assertTrue(shows(test, "I ___ a student."));
        // Next stays disabled until an option or tile is picked.
        assertFalse(next.isEnabled());
        answer(test, "am");
        // {NAME} filled from the tag table.
        assertTrue(AppRun.visibleTexts(test).toString(),
                shows(test, "Ravi ___ two brothers.") || shows(test, "Priya ___ two brothers.")
                        || shows(test, "Amit ___ two brothers."));
        answer(test, "has");
        // A tile picked and put back leaves nothing to send.
        AppRun.tap(content(test), "father");
        assertTrue(next.isEnabled());
        AppRun.tap(content(test), "father");
        assertFalse(next.isEnabled());
        answer(test, "My", "father", "is", "a", "teacher");
        answer(test, "the");
        // Level 2 (Intermediate), after the four questions of level 1: three of six.
        answer(test, "We", "eat", "rice", "every", "day");
        assertTrue(shows(test, "She ___ her homework yesterday."));
        answer(test, "finished");
        answer(test, "at");
        answer(test, "by", "train", "They", "went", "to", "Delhi");
        answer(test, "will stay");
        answer(test, "He", "has", "here", "lived", "since", "2010");

        // The result names level 2 between two string resources; shows ignores direction marks
        // when comparing.
        AppRun.waitFor(() -> fragment(test) instanceof LevelTestResultFragment, 3000);
        assertTrue(AppRun.visibleTexts(test).toString(),
                shows(test, test.getString(R.string.levelans_txt1) + " 2 " + test.getString(R.string.on_txt)));
        // The level is kept in preferences and as the user's recent level in the database.
        assertEquals(2, PreferenceConnector.readInteger(test, "plcement_Level", 0));
        assertEquals(2, AdaptiveDBHelper.getInstance(test).getUserData().getRecent_lvl_id());
        String userId = SharedPrefrnceJalviVik.getSharedPrefData(test, "userId");
        // Sending is asynchronous, so the test waits up to 10000 ms for is_test_done to become 1
        // before reading what the server received.
        AppRun.waitFor(() -> "1".equals(SharedPrefrnceJalviVik.getSharedPrefData(test, "is_test_done")), 10000);
        Map<String, String> sent = AppRun.prepare().levelTests.get(userId);
        assertEquals("2", sent.get("level_achieved"));
        assertEquals("2", sent.get("level_name"));
        assertEquals("hi", sent.get("language"));
        // All ten question ids, in the order they were asked.
        assertEquals("[\"9001\",\"9002\",\"9003\",\"9004\",\"9005\",\"9006\",\"9007\",\"9008\",\"9009\",\"9010\"]",
                sent.get("questions"));

        AppRun.tap(content(test), "Review answers");
        AppRun.waitFor(() -> fragment(test) instanceof LevelTestReviewFragment, 3000);
        ViewPager pager = test.findViewById(R.id.viewPager);
        // One review page for each answered question, starting with the first.
        assertEquals(10, pager.getAdapter().getCount());
        assertTrue(AppRun.visibleTexts(test).toString(), shows(test, "I ___ a student."));

        // Continue finishes the test with a result. Robolectric does not pass it to the caller, so
        // it is handed to home's pending request below.
        test.findViewById(R.id.continue_layout).performClick();
        assertTrue(test.isFinishing());
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                shadowOf(test).getResultCode(), shadowOf(test).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        assertTrue(shadowOf(test).getResultIntent().getBooleanExtra("levelTest_continue", false));
        // Lets 500 ms pass for home to switch its fragment.
        AppRun.waitFor(() -> false, 500);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GrammarLessonsFragment);
        assertEquals("[]", AppServer.failures().toString());
    }

    /** Picks the option or the tiles in order, then Next. */
    private static void answer(LevelTestActivity test, String... taps) throws InterruptedException {
        for (String tap : taps) {
            AppRun.tap(content(test), tap);
        }
        assertTrue(test.findViewById(R.id.checkBtn).isEnabled());
        test.findViewById(R.id.checkBtn).performClick();
        // Runs the work posted on the main looper so the next question is in place before the next
        // taps.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static View content(Activity activity) {
        return activity.findViewById(R.id.fragment_container);
    }

    private static Fragment fragment(LevelTestActivity test) {
        return test.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static boolean shows(Activity activity, String text) {
        List<String> texts = AppRun.visibleTexts(activity);
        for (String shown : texts) {
            // U+202A, the left-to-right embedding mark, may wrap shown text, so it is stripped
            // before comparing.
            if (shown.replace("\u202A", "").equals(text)) {
                return true;
            }
        }
        return false;
    }
}
