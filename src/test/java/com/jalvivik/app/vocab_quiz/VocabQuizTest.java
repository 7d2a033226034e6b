/*
 * Tests the vocabulary quiz started from VocabHome and offers the helpers that VocabSyncTest
 * reuses (masterAWord, vocabDb, count). open builds each quiz activity with Robolectric and waits
 * for its loader to hide; askedWord, options, tapOption and next then read and drive one question
 * at a time. meanings maps each word of vocab.db to its meaning, so the right option can be found
 * by its text. Assertions read the app's SQLite files directly: vocab.db for attempts, sessions
 * and MyWords, and adaptive_db.db for badges.
 */
package com.jalvivik.app.vocab_quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.CongratsBadgeActivity;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VocabQuizTest {

    /**
     * Home grid → VocabHome → Start: each question asks a word of vocab.db with its meaning among
     * two other meanings; right and wrong taps are counted, the first batch has 20 new words, the
     * next launch mixes new words with answered ones, and the third right answer in a row for a
     * word masters it (a MyWords row). Three right answers for three different words master none.
     * The badge that the quizzes earn is congratulated once.
     */
    @Test
    public void quizAsksWordsCountsAnswersAndMastersAWord() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Vera Quiz", "vera@example.com", "secret1");
        AppRun.tapHomeGridItem(home, "Test Your Vocabulary");
        VocabHome vocabHome = AppRun.start(AppRun.expect(VocabHome.class, AppRun.started(5000)));
        vocabHome.findViewById(R.id.start_quiz).performClick();
        ActivityController<VocabTestActivity> quiz = open(AppRun.started(5000));
        VocabTestActivity test = quiz.get();
        // Meanings come from the same database the quiz reads, so the option whose text equals a
        // word's entry is the right one.
        Map<String, String> meanings = meanings(test);

        // Next before any answer does nothing.
        String first = askedWord(test);
        // Next with no option tapped must leave the same question on screen.
        test.findViewById(R.id.next_lay).performClick();
        assertEquals(first, askedWord(test));

        // First launch: the first three words right, all others wrong, 20 new words, then a new batch.
        Set<String> rightWords = new HashSet<>();
        List<String> asked = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            String word = askedWord(test);
            asked.add(word);
            List<TextView> options = options(test);
            assertEquals(3, options.size());
            int right = -1;
            // The right index is found by matching text; if two options had equal text, the later
            // index would win.
            for (int j = 0; j < 3; j++) {
                if (options.get(j).getText().toString().equals(meanings.get(word))) {
                    right = j;
                }
            }
            assertTrue(word + " has its meaning among the options", right >= 0);
            if (i < 3) {
                rightWords.add(word);
                tapOption(test, right);
            } else {
                // (right + 1) % 3 always picks a different option: right 0 gives 1, and right 2
                // gives 0.
                tapOption(test, (right + 1) % 3);
                assertEquals(test.getColor(R.color.red), options(test).get((right + 1) % 3).getCurrentTextColor());
            }
            // Whether the tap was right or wrong, the right option is shown in leapColor.
            assertEquals(test.getColor(R.color.leapColor), options(test).get(right).getCurrentTextColor());
            next(test);
        }
        // The 20 words must all differ, and the 21st question, which opens a new batch, must be a
        // word not asked yet.
        assertEquals(20, new HashSet<>(asked).size());
        assertFalse(asked.contains(askedWord(test)));
        // 3 right plus 17 wrong gives the 20 questions answered.
        assertEquals("3", text(test, R.id.right_answer_count));
        assertEquals("17", text(test, R.id.wrong_answer_count));
        // The stored count is of questions answered.
        assertEquals(20, MyPreferences.getIntegerPrefData(test, "vocab_question_count"));
        SQLiteDatabase vocab = vocabDb(test);
        // Each word was asked once: right answers are stored as attempt 1 with success 1, and
        // wrong ones as attempt 0 with success 0.
        assertEquals(3, count(vocab, "select * from el_user_words where attempt = 1 and attempt_success = 1"));
        assertEquals(17, count(vocab, "select * from el_user_words where attempt = 0 and attempt_success = 0"));
        assertEquals("three right words in a row master none", 0, count(vocab, "select * from MyWords"));
        test.onBackPressed();
        // Closing the activity through its controller must leave one unsynced session holding its
        // 20 session words.
        quiz.pause().stop().destroy();
        assertEquals(1, count(vocab, "select * from el_session where is_sync = 0"));
        assertEquals(20, count(vocab, "select * from el_session_words"));

        // Later launches: mixed batches; a word answered right three times in a row is mastered.
        Map<String, Integer> rightAnswers = new HashMap<>();
        String mastered = null;
        // At most two more launches, and the loop ends early once a word is mastered.
        for (int launch = 0; launch < 2 && mastered == null; launch++) {
            vocabHome.findViewById(R.id.start_quiz).performClick();
            quiz = open(AppRun.started(5000));
            test = quiz.get();
            Set<String> batch = new HashSet<>();
            // Later batches are read for up to 30 questions.
            for (int i = 0; i < 30 && mastered == null; i++) {
                String word = askedWord(test);
                // Set.add returns false for a repeated word, which fails the check.
                assertTrue(word + " is asked once in a launch", batch.add(word));
                int right = -1;
                List<TextView> options = options(test);
                for (int j = 0; j < options.size(); j++) {
                    if (options.get(j).getText().toString().equals(meanings.get(word))) {
                        right = j;
                    }
                }
                // Only the first batch's right words are answered right again; every other word is
                // answered wrong, so no other word can be mastered.
                if (rightWords.contains(word)) {
                    rightAnswers.merge(word, 1, Integer::sum);
                    tapOption(test, right);
                    // Mastery is checked right after the tap, before next is pressed.
                    if (count(vocab, "select * from MyWords where myword = '" + word + "'") > 0) {
                        mastered = word;
                    }
                } else {
                    tapOption(test, (right + 1) % options.size());
                }
                next(test);
            }
            assertTrue("a mixed batch asks answered words again", batch.stream().anyMatch(rightWords::contains));
            test.onBackPressed();
            quiz.pause().stop().destroy();
        }
        assertTrue("a word was mastered", mastered != null);
        // 1 right answer in the first batch plus 2 here makes 3 in a row, so mastery on the third
        // answer means exactly 2 counted here.
        assertEquals("mastered on its third right answer", 2, (int) rightAnswers.get(mastered));
        // A streak of 3 must show in both MyWords and el_user_words, and only one word may reach
        // it.
        assertEquals(1, count(vocab, "select * from MyWords where attempt_success = 3 and myword = '" + mastered + "'"));
        assertEquals(1, count(vocab, "select * from el_user_words where attempt_success = 3"));

        // Badges: a quiz start earns Vocabulary Tester I (root 24).
        SQLiteDatabase adaptive = SQLiteDatabase.openDatabase(test.getDatabasePath("adaptive_db.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        assertEquals(1, count(adaptive, "select * from user_badges where badge_id = 47"));
        assertTrue(count(adaptive, "select * from badge_stats_table where badge_root_id = 24 and stats_code = 'vocabTest' and value >= 2") == 1);
        // Each badge earned is congratulated once, however many answers are synced after it.
        List<Integer> congratulated = new ArrayList<>();
        // Drains each started activity, waiting up to 2 s for each, and collects the badge ids
        // from the data list of every congratulation intent.
        for (android.content.Intent next = AppRun.started(2000); next != null; next = AppRun.started(2000)) {
            if (CongratsBadgeActivity.class.getName().equals(next.getComponent().getClassName())) {
                next.<BadgesBean>getParcelableArrayListExtra("data").forEach(b -> congratulated.add(b.getBadge_id()));
            }
        }
        // Exactly one congratulation, carrying one badge.
        assertEquals("[47]", congratulated.toString());
        assertEquals("[]", AppServer.failures().toString());
    }

    /**
     * Quizzes from VocabHome until a word is mastered: the first word of the first quiz right and
     * the rest of its 20 wrong, then that word right whenever it comes again. Returns the word.
     */
    public static String masterAWord(VocabHome vocabHome) throws Exception {
        String word = null;
        // Up to three launches: 20 questions in the first and up to 30 in each later one.
        for (int launch = 0; launch < 3; launch++) {
            vocabHome.findViewById(R.id.start_quiz).performClick();
            ActivityController<VocabTestActivity> quiz = open(AppRun.started(5000));
            VocabTestActivity test = quiz.get();
            Map<String, String> meanings = meanings(test);
            for (int i = 0; i < (launch == 0 ? 20 : 30); i++) {
                String asked = askedWord(test);
                // The first word asked becomes the target for mastery.
                if (word == null) {
                    word = asked;
                }
                List<TextView> options = options(test);
                // Linear scan for the option whose text equals the stored meaning.
                int right = 0;
                while (!options.get(right).getText().toString().equals(meanings.get(asked))) {
                    right++;
                }
                // Only the target gets its right option, so it is the only word that can build a
                // streak.
                tapOption(test, asked.equals(word) ? right : (right + 1) % options.size());
                next(test);
                // Checked after each next; on mastery the quiz is closed before returning, so no
                // quiz activity is left open for the caller.
                if (count(vocabDb(test), "select * from MyWords where myword = '" + word + "'") > 0) {
                    test.onBackPressed();
                    quiz.pause().stop().destroy();
                    return word;
                }
            }
            test.onBackPressed();
            quiz.pause().stop().destroy();
        }
        // Three launches without mastery fail the caller.
        throw new AssertionError("no word mastered");
    }

    public static ActivityController<VocabTestActivity> open(android.content.Intent intent) throws Exception {
        // Checks that the intent targets VocabTestActivity, builds and fully sets up the activity,
        // then waits up to 10 s for the loader to hide, which means the first question is ready.
        ActivityController<VocabTestActivity> c = Robolectric.buildActivity(VocabTestActivity.class,
                AppRun.expect(VocabTestActivity.class, intent)).setup();
        AppRun.waitFor(() -> c.get().findViewById(R.id.loader).getVisibility() == View.GONE, 10000);
        return c;
    }

    /** The word of the question on screen, as the database holds it. */
    public static String askedWord(VocabTestActivity test) {
        String q = text(test, R.id.question_tv);
        // The word sits between the first and the last single quote of the question, so a word
        // with its own apostrophe stays whole; for a question such as What does 'Apple' mean?,
        // this gives Apple, and then apple once the first letter is lowercased.
        String word = q.substring(q.indexOf('\'') + 1, q.lastIndexOf('\''));
        return word.substring(0, 1).toLowerCase() + word.substring(1);
    }

    public static List<TextView> options(VocabTestActivity test) {
        RecyclerView recycler = test.findViewById(R.id.recycler);
        // The recycler is laid out first, so its option rows exist as children to read.
        layout(recycler);
        List<TextView> options = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Each laid-out child row adds its option TextView, in child order.
            options.add(recycler.getChildAt(i).findViewById(R.id.optionTxt));
        }
        return options;
    }

    public static void tapOption(VocabTestActivity test, int index) {
        RecyclerView recycler = test.findViewById(R.id.recycler);
        // Layout before the click so the child exists, and again after it so the rows show their
        // new colours.
        layout(recycler);
        recycler.getChildAt(index).performClick();
        layout(recycler);
    }

    public static void next(VocabTestActivity test) throws InterruptedException {
        test.findViewById(R.id.next_lay).performClick();
        // Waits up to 10 s for the loader to hide, which means the next question has loaded.
        AppRun.waitFor(() -> test.findViewById(R.id.loader).getVisibility() == View.GONE, 10000);
    }

    public static void layout(View view) {
        // A fixed 1080x1920 exact size matches the other layouts in these tests.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static SQLiteDatabase vocabDb(android.content.Context c) {
        // Each call opens a new read-write handle on the app's database file.
        return SQLiteDatabase.openDatabase(c.getDatabasePath("vocab.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public static Map<String, String> meanings(android.content.Context c) {
        Map<String, String> meanings = new HashMap<>();
        try (Cursor cursor = vocabDb(c).rawQuery("select word, word_meaning from el_words", null)) {
            while (cursor.moveToNext()) {
                // If a word appears in more than one row, the last row's meaning is kept.
                meanings.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return meanings;
    }

    public static int count(SQLiteDatabase db, String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            // The row count comes from the cursor, which try-with-resources closes even if
            // getCount throws.
            return cursor.getCount();
        }
    }
}
