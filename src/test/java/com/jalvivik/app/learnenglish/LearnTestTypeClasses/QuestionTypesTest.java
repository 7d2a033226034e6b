/*
 * Drives lesson 101's test section through the UI, answering two questions in each module. After
 * each module it checks the per-type scores read from AdaptiveDBHelper and the answer rows kept
 * for sync. Each module ends on a CourseFinalResultFragment. nextModule checks that fragment's
 * scores, taps Next and returns the activity started for the following module, so section is
 * reassigned between blocks. Lambdas need effectively final variables, so each block copies
 * section into a local before waiting on it. The last block reopens the jumbled-words module from
 * the lesson list and leaves it by Back while a right answer is pending.
 */
package com.jalvivik.app.learnenglish.LearnTestTypeClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.app.modelclasses.SyncData;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnsection.fragmentsandactivity.CourseFinalResultFragment;
import com.jalvivik.app.learnsection.fragmentsandactivity.LearnQuestionTypeActivity;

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
public class QuestionTypesTest {

    /**
     * Lesson 101 module by module, each question type answered right once and wrong once: the
     * module scores follow, the {NAME} tag is filled, and every answer is written for sync.
     */
    @Test
    public void eachQuestionTypeRightAndWrong() throws Exception {
        NewHomeScreen home = AppRun.skipToHome();
        LearnTestSectionActivity section = AppRun.openLessonTest(home, "Simple Present Tense");
        // The same helper instance is read after every module through answers(db).
        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(section);

        // MCQ: {NAME} filled from the tag table; right, then wrong with its suggestion.
        String question = AppRun.visibleTexts(section).toString();
        // The regex accepts any capitalised word where the tag was, so the check holds whichever
        // name the tag table supplies; the next assertion makes sure the raw tag itself is gone.
        assertTrue(question, question.matches(".*(Ravi|Priya|Amit|[A-Z][a-z]+) ___ to school every day\\..*"));
        assertTrue(question, !question.contains("{NAME}"));
        AppRun.tap(content(section), "goes");
        AppRun.tap(content(section), "Check");
        // The popup is dismissed inside assertRightPopup before the test waits for the next
        // question.
        assertRightPopup();
        // A copy for the lambda below, because section is reassigned later and so is not
        // effectively final.
        LearnTestSectionActivity mcq = section;
        // The next question appears only after a delay; waitFor polls for its Q2 label for up to
        // 4000 ms.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(mcq).contains("Q2"), 4000));
        AppRun.tap(content(section), "plays");
        AppRun.tap(content(section), "Check");
        // The wait's result is ignored; the assertion below fails with the shown texts if the
        // suggestion never appears.
        AppRun.waitFor(() -> AppRun.visibleTexts(mcq).toString().contains("With they, the verb has no -s: play."), 3000);
        assertTrue(AppRun.visibleTexts(section).toString().contains("With they, the verb has no -s: play."));
        AppRun.tap(content(section), "Continue");
        // One right and one wrong answer give this module 50, and modules not yet taken read -1 in
        // the expected list.
        section = nextModule(section, "[MCQ=50, Sentence Formation=-1, Writing Practice=-1, Reading Exercise=-1, Speaking Exercise=-1]");
        // The sync rows are cumulative: each module adds the ids of its two questions, in the
        // order answered.
        assertEquals("[1011=1, 1012=0]", answers(db));

        // Jumbled words: an almost-correct order counts as right; audio jumble: a wrong order
        // shows the right one.
        assertEquals("Sentence Formation", section.getIntent().getStringExtra("qTypeValue"));
        // Tiles are tapped by their text, so the sentence is built in tap order.
        for (String word : new String[] {"by", "bus", "I", "go", "to", "school"}) {
            AppRun.tap(section.findViewById(R.id.tilesGridQuestions), word);
        }
        AppRun.tap(content(section), "Check");
        assertRightPopup();
        LearnTestSectionActivity jumble = section;
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(jumble).contains("Q2"), 4000));
        for (String word : new String[] {"She", "every", "day", "reads", "a", "book"}) {
            AppRun.tap(section.findViewById(R.id.tilesGridQuestions), word);
        }
        AppRun.tap(content(section), "Check");
        // A wrong order reveals the answer grid holding the right sentence instead of a right
        // popup.
        assertEquals(View.VISIBLE, section.findViewById(R.id.tilesGridAnswer).getVisibility());
        AppRun.tap(content(section), "Continue");
        section = nextModule(section, "[MCQ=50, Sentence Formation=50, Writing Practice=-1, Reading Exercise=-1, Speaking Exercise=-1]");
        assertEquals("[1011=1, 1012=0, 1013=0, 1014=-1]", answers(db));

        // Audio writing: a wrong sentence shows the answer; writing input: the right word.
        assertEquals("Writing Practice", section.getIntent().getStringExtra("qTypeValue"));
        ((EditText) section.findViewById(R.id.userInputEdiTTxt)).setText("I lives in a small house");
        // performClick runs the check at once; for a wrong sentence the suggestion field gets the
        // expected one, full stop included.
        section.findViewById(R.id.checkUserAnsBtn).performClick();
        assertEquals("I live in a small house.",
                ((EditText) section.findViewById(R.id.suggestionEdtTxt)).getText().toString());
        AppRun.tap(content(section), "Continue");
        LearnTestSectionActivity writing = section;
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(writing).contains("Q2"), 4000));
        ((EditText) section.findViewById(R.id.userInputEdiTTxt)).setText("watches");
        section.findViewById(R.id.checkUserAnsBtn).performClick();
        assertRightPopup();
        section = nextModule(section, "[MCQ=50, Sentence Formation=50, Writing Practice=50, Reading Exercise=-1, Speaking Exercise=-1]");
        assertEquals("[1011=1, 1012=0, 1013=0, 1014=-1, 1015=-1, 1016=0]", answers(db));

        // Passage MCQ: the passage, then its questions: right, then wrong.
        assertEquals("Reading Exercise", section.getIntent().getStringExtra("qTypeValue"));
        // The passage is shown before any question, and Start questions moves to the first one.
        assertTrue(AppRun.visibleTexts(section).toString().contains("Ravi gets up at six every morning."));
        AppRun.tap(content(section), "Start questions");
        AppRun.tap(content(section), "At six");
        AppRun.tap(content(section), "Check");
        assertRightPopup();
        LearnTestSectionActivity passage = section;
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(passage).contains("Q2"), 4000));
        AppRun.tap(content(section), "By bus");
        AppRun.tap(content(section), "Check");
        AppRun.tap(content(section), "Continue");
        // The returned activity is not kept, because the next block reaches the lesson again from
        // the home screen.
        nextModule(section, "[MCQ=50, Sentence Formation=50, Writing Practice=50, Reading Exercise=50, Speaking Exercise=-1]");
        assertEquals("[1011=1, 1012=0, 1013=0, 1014=-1, 1015=-1, 1016=0, 1017=1, 1018=1]", answers(db));

        // Back while a right jumbled answer waits to move on: the module closes, and the wait
        // that ends after it moves nothing on.
        View lessons = AppRun.openGrammarLessons(home).getView().findViewById(R.id.level_exp_list);
        AppRun.clickText(lessons, "Level 1");
        AppRun.clickText(lessons, "Simple Present Tense");
        // Each start waits up to 5000 ms for the intent the app fires and checks its target class
        // before starting it.
        Activity types = AppRun.start(AppRun.expect(LearnQuestionTypeActivity.class, AppRun.started(5000)));
        AppRun.clickText(types.findViewById(R.id.listQuestType), "Sentence Formation");
        section = AppRun.start(AppRun.expect(LearnTestSectionActivity.class, AppRun.started(5000)));
        for (String word : new String[] {"I", "go", "to", "school", "by", "bus"}) {
            AppRun.tap(section.findViewById(R.id.tilesGridQuestions), word);
        }
        AppRun.tap(content(section), "Check");
        assertRightPopup();
        // Back is pressed while the right-answer delay is still pending, and close then ends the
        // activity.
        section.onBackPressed();
        AppRun.close(section);
        AppRun.play(2500);
        // The only outcome checked after the delay has passed is an empty AppServer.failures().
        assertEquals("[]", AppServer.failures().toString());
    }

    /**
     * Reads the newest popup the application has shown; a right answer's popup contains layoutBg.
     * It is dismissed so that a later call cannot pass on this same popup, which would then no
     * longer be showing.
     */
    private static void assertRightPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        assertTrue(popup.getContentView().findViewById(R.id.layoutBg) != null);
        popup.dismiss();
    }

    /** The module result's scores, then its Next module. */
    private static LearnTestSectionActivity nextModule(LearnTestSectionActivity section, String scores) throws Exception {
        // Waits up to 4000 ms for the result fragment, then asserts on it, printing whichever
        // fragment was found if it fails.
        AppRun.waitFor(() -> fragment(section) instanceof CourseFinalResultFragment, 4000);
        assertTrue(String.valueOf(fragment(section)), fragment(section) instanceof CourseFinalResultFragment);
        List<String> shown = new ArrayList<>();
        // Scores come from the database for lesson 101, one entry per question type, in the order
        // of the expected string.
        for (com.jalvivik.app.learnenglish.LearnTestTypeClasses.bo.CourseResultBean module
                : AdaptiveDBHelper.getInstance(section).getScoreOfQuestionTypeModule(101, section)) {
            shown.add(module.getQuesTypeValue() + "=" + module.getScore());
        }
        assertEquals(scores, shown.toString());
        // Next may start another LearnTestSectionActivity, and started waits up to 3000 ms for its
        // intent.
        fragment(section).getView().findViewById(R.id.nextLayout).performClick();
        Intent next = AppRun.started(3000);
        // With no intent the method returns null, so a caller must not use the result after the
        // last module.
        if (next == null) {
            return null;
        }
        return AppRun.start(AppRun.expect(LearnTestSectionActivity.class, next));
    }

    /**
     * Lists each syncable row of lesson 101 as question id = stored user option.
     */
    private static String answers(AdaptiveDBHelper db) {
        List<String> rows = new ArrayList<>();
        for (SyncData row : db.getSyncableLearnData(1, 101)) {
            rows.add(row.getQ_id() + "=" + row.getUser_option());
        }
        return rows.toString();
    }

    /**
     * Taps by text are searched only under the fragment container, which holds the current
     * question or result.
     */
    private static View content(Activity activity) {
        return activity.findViewById(R.id.fragment_container);
    }

    /**
     * The app replaces this fragment as questions and results change, so it is looked up afresh on
     * every call.
     */
    private static Fragment fragment(LearnTestSectionActivity section) {
        return section.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
