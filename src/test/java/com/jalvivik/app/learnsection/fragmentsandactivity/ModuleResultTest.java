/*
 * Plays both modules of lesson 103 under Robolectric on a fixed 360x1000 dp screen, and after each
 * module checks the result screen, the local database, preferences and the server history. The MCQ
 * module is answered half right, the sync service runs, and a second sign-in reads the history
 * back. Next then opens Sentence Formation, and answering it correctly completes the lesson. Redo
 * and Back are checked last. Helpers wait for CourseFinalResultFragment in the fragment container,
 * format module scores, and look up the lesson, the home Courses progress and the lesson's history
 * entry.
 */
package com.jalvivik.app.learnsection.fragmentsandactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;

import com.app.modelclasses.LearnSubLevelBean;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.intellegentlearning.LearnSyncService;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.bo.CourseResultBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ModuleResultTest {

    /**
     * Lesson 103's two modules: MCQ (one right, one wrong: 50), then Next module, Sentence
     * Formation (right: 100); the lesson is complete at 75, the sync sends it, and a later sign-in
     * carries it back. Redo replays the module, and Back closes the lesson.
     */
    @Test
    public void moduleResultSyncsTheLesson() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Kiran Rao", "kiran@example.com", "secret1");
        LearnTestSectionActivity mcq = AppRun.openLessonTest(home, "Present Continuous Tense");

        // Options are tapped by their text inside the fragment container; the first answer is
        // right, so a popup shows and the quiz moves to Q2.
        AppRun.tap(content(mcq), "is reading");
        mcq.findViewById(R.id.checkBtnLayout).performClick();
        // The shadow of the application keeps the most recent PopupWindow, which is how the
        // right-answer feedback is checked.
        PopupWindow right = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(right.isShowing());
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(mcq).contains("Q2"), 4000));
        AppRun.tap(content(mcq), "is playing");
        mcq.findViewById(R.id.checkBtnLayout).performClick();
        // The explanation shown for the wrong answer is waited for first. It is then asserted on
        // its own, so a timeout still fails with the visible texts in the message.
        AppRun.waitFor(() -> AppRun.visibleTexts(mcq).toString().contains("With we, use are: are playing."), 3000);
        assertTrue(AppRun.visibleTexts(mcq).toString(), AppRun.visibleTexts(mcq).toString().contains("With we, use are: are playing."));
        AppRun.tap(content(mcq), "Continue");

        CourseFinalResultFragment result = result(mcq);
        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(mcq);
        // Sentence Formation reads -1 because it has not been played yet; MCQ is 50 for one right
        // answer out of two.
        assertEquals("[MCQ=50, Sentence Formation=-1]", scores(db.getScoreOfQuestionTypeModule(103, mcq)));
        // Progress counts finished modules, so 1 of 2 gives 50; the achieved percent so far equals
        // the single MCQ score, 50.
        assertEquals(50, lesson(db, 103).getProgress());
        assertEquals(50, lesson(db, 103).getAchievedPercent());
        // Next is visible because another module of the lesson is still unplayed; it is GONE once
        // both are done.
        assertEquals(View.VISIBLE, result.getView().findViewById(R.id.nextLayout).getVisibility());
        assertTrue(AppRun.runStartedService(LearnSyncService.class));
        // The rows for user 1 and lesson 103 stop being syncable once the service has sent them;
        // the size check makes a timed-out wait fail.
        AppRun.waitFor(() -> db.getSyncableLearnData(1, 103).isEmpty(), 10000);
        assertEquals(0, db.getSyncableLearnData(1, 103).size());
        // A fresh sign-in returns the server's history, and finding lesson 103 there with progress
        // 50 shows the sync reached the server.
        JSONObject kept = historyOf(AppRun.signInElsewhere("kiran@example.com", "secret1"), 103);
        assertEquals(50, kept.getInt("progress"));

        result.getView().findViewById(R.id.nextLayout).performClick();
        Intent next = AppRun.expect(LearnTestSectionActivity.class, AppRun.started(3000));
        assertEquals("Sentence Formation", next.getStringExtra("qTypeValue"));
        // Next replaces the MCQ activity rather than stacking on it, so the first activity is
        // finishing.
        assertTrue(mcq.isFinishing());
        LearnTestSectionActivity jumbled = AppRun.start(next);
        // Tiles are tapped in sentence order, which builds the correct answer and gives Sentence
        // Formation 100.
        for (String word : new String[] {"I", "am", "writing", "a", "letter"}) {
            AppRun.tap(jumbled.findViewById(R.id.tilesGridQuestions), word);
        }
        jumbled.findViewById(R.id.checkBtnLayout).performClick();
        result = result(jumbled);

        assertEquals("[MCQ=50, Sentence Formation=100]", scores(db.getScoreOfQuestionTypeModule(103, jumbled)));
        // Both modules are done, so progress is 100, and the achieved percent is the mean of 50
        // and 100, which is 75.
        LearnSubLevelBean done = lesson(db, 103);
        assertEquals(100, done.getProgress());
        assertEquals(75, done.getAchievedPercent());
        assertEquals(View.GONE, result.getView().findViewById(R.id.nextLayout).getVisibility());
        // The total score shows the achieved percent with one decimal place.
        assertEquals("75.0%", ((android.widget.TextView) result.getView().findViewById(R.id.totalscore)).getText().toString());
        // Completing the lesson adds its id to the badge ids kept in preferences.
        assertTrue(MyPreferences.getInstance(jumbled).getLessionBadgeIDs().contains("103"));
        // homeProgress returns -1 when no Courses section exists, so 1 here means the section
        // exists and was updated.
        assertEquals(1, homeProgress(db));
        assertTrue(AppRun.runStartedService(LearnSyncService.class));
        AppRun.waitFor(() -> db.getSyncableLearnData(1, 103).isEmpty(), 10000);
        kept = historyOf(AppRun.signInElsewhere("kiran@example.com", "secret1"), 103);
        assertEquals(100, kept.getInt("progress"));
        assertEquals(75, kept.getInt("gain_percent"));
        // The history also keeps each module's score under its section type, in module order.
        assertEquals("[{\"section_type\":\"MCQ\",\"percentage_score\":50},{\"section_type\":\"Sentence Formation\",\"percentage_score\":100}]",
                kept.getJSONArray("QuestionTypePercent").toString());

        // Redo: the same module again, from its first question.
        result.getView().findViewById(R.id.redoLayout).performClick();
        Intent redo = AppRun.expect(LearnTestSectionActivity.class, AppRun.started(3000));
        assertEquals("Sentence Formation", redo.getStringExtra("qTypeValue"));
        // quesNumber 0 restarts the module at its first question; the default of -1 makes a
        // missing extra fail.
        assertEquals(0, redo.getIntExtra("quesNumber", -1));
        LearnTestSectionActivity again = AppRun.start(redo);
        // Tapping only the last word gives a wrong answer, so the stored Sentence Formation score
        // drops from 100 to 0.
        AppRun.tap(again.findViewById(R.id.tilesGridQuestions), "letter");
        again.findViewById(R.id.checkBtnLayout).performClick();
        AppRun.tap(content(again), "Continue");
        result = result(again);
        assertEquals("[MCQ=50, Sentence Formation=0]", scores(db.getScoreOfQuestionTypeModule(103, again)));

        // Back: the lesson's modules are all done, so the lessons list comes back.
        result.getView().findViewById(R.id.backLayout).performClick();
        // Back finishes the activity with RESULT_OK and puts backtolesseon_learn set to true in
        // the result intent.
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("backtolesseon_learn", false));
        assertEquals("[]", AppServer.failures().toString());
    }

    private static View content(Activity activity) {
        return activity.findViewById(R.id.fragment_container);
    }

    /**
     * Waits up to 4000 for the container to hold the result fragment. If the wait runs out, the
     * assertion message names whatever fragment is there instead.
     */
    private static CourseFinalResultFragment result(LearnTestSectionActivity section) throws InterruptedException {
        AppRun.waitFor(() -> fragment(section) instanceof CourseFinalResultFragment, 4000);
        assertTrue(String.valueOf(fragment(section)), fragment(section) instanceof CourseFinalResultFragment);
        return (CourseFinalResultFragment) fragment(section);
    }

    /**
     * findFragmentById gives null when the container holds no fragment, and the callers'
     * instanceof checks treat null as not yet shown.
     */
    private static Fragment fragment(LearnTestSectionActivity section) {
        return section.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Formats each module as its question type value and score, for example MCQ=50, in the order
     * the database returns them.
     */
    private static String scores(List<CourseResultBean> modules) {
        List<String> scores = new ArrayList<>();
        for (CourseResultBean module : modules) {
            scores.add(module.getQuesTypeValue() + "=" + module.getScore());
        }
        return scores.toString();
    }

    /**
     * Searches getSubLevels(1) for the id and throws AssertionError when it is absent, so callers
     * never receive null.
     */
    private static LearnSubLevelBean lesson(AdaptiveDBHelper db, int id) {
        for (LearnSubLevelBean lesson : db.getSubLevels(1)) {
            if (lesson.getSubLevelId() == id) {
                return lesson;
            }
        }
        throw new AssertionError("no lesson " + id);
    }

    /**
     * Gives the progress of the first home section whose module is COURSES, or -1 if no section
     * has that module.
     */
    private static int homeProgress(AdaptiveDBHelper db) {
        for (com.jalvivik.app.homesections.beanandenum.HomeScreenBean section : db.getHomeScreenData(new ArrayList<>())) {
            if (section.getAppModule() == com.jalvivik.app.homesections.beanandenum.HomeEnumModule.COURSES) {
                return section.getSectionProgress();
            }
        }
        return -1;
    }

    /**
     * Walks history_data.level_data and each level's lesson_data, and returns the first entry
     * whose lesson_id matches. An absent lesson fails with the whole reply in the message.
     */
    private static JSONObject historyOf(JSONObject reply, int lessonId) throws Exception {
        JSONArray levels = reply.getJSONObject("history_data").getJSONArray("level_data");
        for (int i = 0; i < levels.length(); i++) {
            JSONArray lessons = levels.getJSONObject(i).getJSONArray("lesson_data");
            for (int j = 0; j < lessons.length(); j++) {
                if (lessons.getJSONObject(j).getInt("lesson_id") == lessonId) {
                    return lessons.getJSONObject(j);
                }
            }
        }
        throw new AssertionError("no history of lesson " + lessonId + " in " + reply);
    }
}
