/*
 * Drives the app under Robolectric from registration to the vocabulary home, plays two quizzes
 * while recording which asked words were answered right or wrong, then checks the overall-score
 * and previous-score screens against those records. play() runs one quiz with the VocabQuizTest
 * helpers: it looks up each asked word's correct meaning and taps either that option or another
 * one. list() finds the RecyclerView in the tab fragment of a given type and lays it out, and
 * words() reads the names it shows. The quizzes must be played before the score screens open, and
 * AppServer must report no failures at the end.
 */
package com.jalvivik.app.vocab_quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvivik.app.dictionarysection.DictionarySearchWordActivity;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.vocab_quiz.fragments.AnswerCorrectly;
import com.jalvivik.app.vocab_quiz.fragments.AnswerIncorrectly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VocabScoresTest {

    /**
     * Two quizzes (2 right and 2 wrong, then 1 right and 1 wrong): the overall score lists the
     * right and wrong words of both, the previous score those of the last one; the star adds and
     * removes a word in My words; a tapped word opens the word lookup, or the no-connection
     * dialog when offline.
     */
    @Test
    public void scoresListRightAndWrongWordsAndStarTogglesMyWords() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Sam Score", "sam@example.com", "secret1");
        AppRun.tapHomeGridItem(home, "Test Your Vocabulary");
        VocabHome vocabHome = AppRun.start(AppRun.expect(VocabHome.class, AppRun.started(5000)));
        List<String> right = new ArrayList<>();
        List<String> wrong = new ArrayList<>();
        // The first quiz gives right = [w1, w3] and wrong = [w2, w4] in asked order. The second
        // gives lastRight = [its 2nd word] and lastWrong = [its 1st word].
        play(vocabHome, new boolean[] {true, false, true, false}, right, wrong);
        List<String> lastRight = new ArrayList<>();
        List<String> lastWrong = new ArrayList<>();
        play(vocabHome, new boolean[] {false, true}, lastRight, lastWrong);
        // Merging both quizzes gives 3 right and 3 wrong, which is what the overall tab titles
        // below must show.
        right.addAll(lastRight);
        wrong.addAll(lastWrong);

        vocabHome.findViewById(R.id.overall_score).performClick();
        UserAnsActivity overall = AppRun.start(AppRun.expect(UserAnsActivity.class, AppRun.started(5000)));
        assertEquals("Your Overall Score", overall.getSupportActionBar().getTitle().toString());
        TabLayout tabs = overall.findViewById(R.id.tabs);
        assertEquals("Answer Correctly\n3", tabs.getTabAt(0).getText().toString());
        assertEquals("Answer Incorrectly\n3", tabs.getTabAt(1).getText().toString());
        // Only the contents are asserted, not the display order, so both sides are sorted.
        // Duplicates are kept, so a word asked twice must be listed twice.
        assertEquals(sorted(right), sorted(words(list(overall, AnswerCorrectly.class))));
        assertEquals(sorted(wrong), sorted(words(list(overall, AnswerIncorrectly.class))));

        // The star adds the word to My words, and a second tap removes it.
        RecyclerView correct = list(overall, AnswerCorrectly.class);
        // The first row's word is read before tapping its star, because the database check below
        // needs the word itself.
        String word = ((TextView) correct.getChildAt(0).findViewById(R.id.dictionary_adapter_name)).getText().toString();
        SQLiteDatabase vocab = VocabQuizTest.vocabDb(overall);
        correct.getChildAt(0).findViewById(R.id.dictionary_adapter_Favorite).performClick();
        assertEquals(1, VocabQuizTest.count(vocab, "select * from MyWords where myword = '" + word + "'"));
        assertTrue(AppRun.toastText().contains("has been added to 'My Words'"));
        // The list is fetched and laid out again, so the second tap reaches the row as it is after
        // the first tap.
        correct = list(overall, AnswerCorrectly.class);
        correct.getChildAt(0).findViewById(R.id.dictionary_adapter_Favorite).performClick();
        // This counts every MyWords row, so removing the word must leave the new user's table
        // empty.
        assertEquals(0, VocabQuizTest.count(vocab, "select * from MyWords"));
        assertTrue(AppRun.toastText().contains("has been removed from 'My Words'"));

        // A tapped word opens its lookup; offline, the no-connection dialog instead.
        list(overall, AnswerIncorrectly.class).getChildAt(0).performClick();
        Intent lookup = AppRun.expect(DictionarySearchWordActivity.class, AppRun.started(2000));
        assertTrue(wrong.contains(lookup.getStringExtra("word")));
        ConnectivityManager cm = (ConnectivityManager) overall.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        list(overall, AnswerCorrectly.class).getChildAt(0).performClick();
        // Every further started intent is drained, waiting 500 ms each time, until none comes.
        // None of them may be the lookup activity.
        for (Intent next; (next = AppRun.started(500)) != null; ) {
            assertTrue(!next.getComponent().getClassName().equals(DictionarySearchWordActivity.class.getName()));
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.noConnectionOkBtn) != null);

        vocabHome.findViewById(R.id.previous_score).performClick();
        UserAnsActivity previous = AppRun.start(AppRun.expect(UserAnsActivity.class, AppRun.started(5000)));
        assertEquals("Previous Quiz Score", previous.getSupportActionBar().getTitle().toString());
        tabs = previous.findViewById(R.id.tabs);
        assertEquals("Answer Correctly\n1", tabs.getTabAt(0).getText().toString());
        assertEquals("Answer Incorrectly\n1", tabs.getTabAt(1).getText().toString());
        // Each list holds one word here, so the exact-order comparison checks only the contents.
        assertEquals(lastRight, words(list(previous, AnswerCorrectly.class)));
        assertEquals(lastWrong, words(list(previous, AnswerIncorrectly.class)));
        // Any failure recorded by AppServer during the run shows up here as a non-empty list.
        assertEquals("[]", AppServer.failures().toString());
    }

    /** One quiz from VocabHome: answers right or wrong in the given order, then back. */
    static void play(VocabHome vocabHome, boolean[] answers, List<String> right, List<String> wrong) throws Exception {
        // Starting a quiz launches VocabTestActivity; open() builds a controller from the started
        // intent.
        vocabHome.findViewById(R.id.start_quiz).performClick();
        ActivityController<VocabTestActivity> quiz = VocabQuizTest.open(AppRun.started(5000));
        VocabTestActivity test = quiz.get();
        // Correct meanings are read once per quiz, keyed by word, before any question is answered.
        Map<String, String> meanings = VocabQuizTest.meanings(test);
        for (boolean answer : answers) {
            String word = VocabQuizTest.askedWord(test);
            List<TextView> options = VocabQuizTest.options(test);
            int index = 0;
            // This scans for the option showing the correct meaning. If none matches, get() throws
            // IndexOutOfBoundsException and the test fails.
            while (!options.get(index).getText().toString().equals(meanings.get(word))) {
                index++;
            }
            // A wrong answer takes the next option modulo 3, which assumes three options: index 2
            // gives 0, and index 0 gives 1.
            VocabQuizTest.tapOption(test, answer ? index : (index + 1) % 3);
            (answer ? right : wrong).add(word);
            VocabQuizTest.next(test);
        }
        // Back ends the quiz. The controller then takes the activity through pause, stop and
        // destroy before the next quiz or score screen.
        test.onBackPressed();
        quiz.pause().stop().destroy();
    }

    /**
     * Returns the first attached fragment of the given type, laid out by VocabQuizTest.layout so
     * that its children exist for getChildAt and getChildCount.
     */
    static RecyclerView list(UserAnsActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                RecyclerView r = f.getView().findViewById(R.id.recycler);
                VocabQuizTest.layout(r);
                return r;
            }
        }
        // This fails the test when the score screen has no fragment of that type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * This reads only the laid-out children, so rows outside the laid-out area are not counted.
     */
    static List<String> words(RecyclerView r) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            words.add(((TextView) r.getChildAt(i).findViewById(R.id.dictionary_adapter_name)).getText().toString());
        }
        return words;
    }

    /**
     * A copy is sorted so the caller's list keeps its order.
     */
    static List<String> sorted(List<String> list) {
        List<String> s = new ArrayList<>(list);
        java.util.Collections.sort(s);
        return s;
    }
}
