/*
 * Checks the daily quiz's review screen, reached three ways: from the result after play, from
 * Start on the attempted quiz, and from the previous-quizzes list. The test plays today's quiz
 * through QuizPlayTest.answerAll with wrong, right and wrong answers and never presses Back.
 * expected builds each page's text from the quiz JSON and the tapped rows, and page reads the same
 * format off the review's fragments. Both use the format "Q<n> | question | instruction |
 * suggestion | " followed by four options, each marked R, X or -.
 */
package com.jalvivik.app.dailyquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.ReviewQuizActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class QuizReviewTest {

    /**
     * The review's page for question pos: its number, question, instruction and suggestion, then
     * each option with its mark (R = right answer, X = the user's wrong answer, - = other).
     */
    private static String page(ReviewQuizActivity review, int pos) throws Exception {
        // Pages are matched by their pos argument because the ViewPager also keeps neighbouring
        // fragments alive. They are looked up under the child manager of the fragment tagged
        // "prevquizzes".
        ViewPager pages = (ViewPager) review.findViewById(R.id.viewPager);
        pages.setCurrentItem(pos);
        // A one-element array lets the lambda hand the found view back; if none appears within 5
        // seconds it stays null and findViewById throws.
        View[] view = new View[1];
        AppRun.waitFor(() -> {
            for (Fragment f : review.getSupportFragmentManager().findFragmentByTag("prevquizzes")
                    .getChildFragmentManager().getFragments()) {
                if (f instanceof QuizDataDisplayFragment && f.getArguments().getInt("pos") == pos && f.getView() != null) {
                    view[0] = f.getView();
                    return true;
                }
            }
            return false;
        }, 5000);
        StringBuilder shown = new StringBuilder();
        // Each of the four header fields is trimmed and followed by " | ".
        for (int id : new int[] {R.id.questionNoLeft, R.id.question_tv, R.id.instruction_tv, R.id.suggetionTxtView}) {
            shown.append(((TextView) view[0].findViewById(id)).getText().toString().trim()).append(" | ");
        }
        RecyclerView options = (RecyclerView) view[0].findViewById(R.id.recyclerDailyQuiz);
        // Each option is scrolled into view first, because findViewHolderForAdapterPosition
        // returns null for rows that are not bound.
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            int row = i;
            options.scrollToPosition(row);
            AppRun.waitFor(() -> options.findViewHolderForAdapterPosition(row) != null, 5000);
            TextView option = (TextView) options.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.optionTxt);
            int color = option.getCurrentTextColor();
            // The mark comes from text colour alone: leapColor gives R, textwrongcolor gives X and
            // any other colour gives -.
            String mark = color == ContextCompat.getColor(review, R.color.leapColor) ? "R"
                    : color == ContextCompat.getColor(review, R.color.textwrongcolor) ? "X" : "-";
            // No comma follows index 3, which matches the four options that expected builds.
            shown.append(option.getText()).append(' ').append(mark).append(i < 3 ? ", " : "");
        }
        return shown.toString();
    }

    /** The page expected for question pos of the quiz, answered with the given option row. */
    private static String expected(JSONObject question, int pos, int tapped) throws Exception {
        // The question number is pos + 1, so pos 0 gives "Q1".
        StringBuilder page = new StringBuilder("Q" + (pos + 1) + " | " + question.getString("question") + " | "
                + question.getString("instruction") + " | " + question.getString("suggestion") + " | ");
        for (int i = 0; i < 4; i++) {
            String option = question.getString("option" + (i + 1));
            // The right answer is tested first, so a correct tap shows R, not X. For example, with
            // the answer in option2 and a tap on row 0, option1 gets X, option2 gets R, and the
            // rest get -.
            String mark = option.equals(question.getString("correct_answer")) ? "R" : i == tapped ? "X" : "-";
            page.append(option).append(' ').append(mark).append(i < 3 ? ", " : "");
        }
        return page.toString();
    }

    /**
     * The review from the result, from Start on the attempted quiz and from the previous quizzes:
     * one page per question with the user's answer and the right one.
     */
    @Test
    public void reviewShowsEachAnswerAndTheRightOne() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Kiran Rao", "kiran@example.com", "secret1");
        DailyQuizHomePager pager = AppRun.openHomeGridItem(home, "Quiz of the Day");
        assertTrue(AppRun.waitFor(() -> pager.findViewById(R.id.startBtn).isEnabled(), 15000));
        DailyQuizDataBeans quiz = AdaptiveDBHelper.getInstance(pager).getTodayQuiz();
        JSONArray questions = new JSONArray(quiz.questionData);
        pager.findViewById(R.id.startBtn).performClick();
        QuestionActivity play = AppRun.start(AppRun.expect(QuestionActivity.class, AppRun.started(5000)));
        int[] tapped = QuizPlayTest.answerAll(play, questions, new boolean[] {false, true, false}, -1);
        // reviewLayout exists only once the result screen is shown.
        assertTrue(AppRun.waitFor(() -> play.findViewById(R.id.reviewLayout) != null, 5000));

        // The expected pages come from the quiz JSON and the tapped rows, not from the screen.
        List<String> expected = new ArrayList<>();
        for (int q = 0; q < questions.length(); q++) {
            expected.add(expected(questions.getJSONObject(q), q, tapped[q]));
        }
        play.findViewById(R.id.reviewLayout).performClick();
        ReviewQuizActivity review = AppRun.start(AppRun.expect(ReviewQuizActivity.class, AppRun.started(5000)));
        assertTrue(play.isFinishing());
        // Three questions give three pages.
        assertEquals(3, ((ViewPager) review.findViewById(R.id.viewPager)).getAdapter().getCount());
        List<String> pages = new ArrayList<>();
        for (int q = 0; q < questions.length(); q++) {
            pages.add(page(review, q));
        }
        assertEquals(expected, pages);
        review.onBackPressed();
        assertTrue(review.isFinishing());

        // Start on the attempted quiz: the same review, read from today's quiz in the database.
        ((ViewPager) pager.findViewById(R.id.viewpager)).setCurrentItem(0);
        // This is a fixed 300 ms pause to let the tab switch settle, and its false result is
        // ignored.
        AppRun.waitFor(() -> false, 300);
        pager.findViewById(R.id.startBtn).performClick();
        review = AppRun.start(AppRun.expect(ReviewQuizActivity.class, AppRun.started(5000)));
        // Only the third page is compared for this entry point.
        assertEquals(expected.get(2), page(review, 2));
        review.onBackPressed();

        // Opened again, the previous quizzes list today's, attempted: a tap opens its review.
        pager.onBackPressed();
        // Opening the section again refreshes the list, where row 0 is today's quiz because the
        // list runs newest first.
        DailyQuizHomePager again = AppRun.openHomeGridItem(home, "Quiz of the Day");
        RecyclerView list = (RecyclerView) again.findViewById(R.id.previous_QuizzesListView);
        assertTrue(AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        review = AppRun.start(AppRun.expect(ReviewQuizActivity.class, AppRun.started(5000)));
        // Only the first page is compared for the list entry point.
        assertEquals(expected.get(0), page(review, 0));
        // The run ends with an empty failure list from the server.
        assertEquals("[]", AppServer.failures().toString());
    }
}
