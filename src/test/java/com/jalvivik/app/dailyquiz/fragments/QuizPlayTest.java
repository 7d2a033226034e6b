package com.jalvivik.app.dailyquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.homesections.beanandenum.HomeScreenBean;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.ReviewQuizActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class QuizPlayTest {

    /** The badge stat kept for a root and code. */
    private static String badgeStat(AdaptiveDBHelper db, int root, String code) {
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "select value from badge_stats_table where badge_root_id = ? and stats_code = ?",
                new String[] {String.valueOf(root), code})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Answers every question of the quiz by taps (the right option where answerRight says so, else
     * a wrong one) and Check; at question backAt, Back first asks to leave and "No" stays. Returns
     * the option rows tapped.
     */
    public static int[] answerAll(QuestionActivity play, JSONArray questions, boolean[] answerRight, int backAt) throws Exception {
        int[] tapped = new int[questions.length()];
        for (int q = 0; q < questions.length(); q++) {
            String question = questions.getJSONObject(q).getString("question");
            TextView shown = (TextView) play.findViewById(R.id.question_txt);
            assertTrue(AppRun.waitFor(() -> shown.getText().toString().contains(question), 5000));
            if (q == backAt) {
                play.onBackPressed();
                Dialog exit = ShadowDialog.getLatestDialog();
                assertTrue(exit.isShowing());
                exit.findViewById(R.id.noTv).performClick();
            }
            // The options are the question's four, in order; the row of the one to tap is shown.
            RecyclerView options = (RecyclerView) play.findViewById(R.id.question_recycler);
            String correct = questions.getJSONObject(q).getString("correct_answer");
            int row = 0;
            while (questions.getJSONObject(q).getString("option" + (row + 1)).equals(correct) != answerRight[q]) {
                row++;
            }
            int tap = row;
            tapped[q] = row;
            options.scrollToPosition(tap);
            assertTrue(AppRun.waitFor(() -> options.findViewHolderForAdapterPosition(tap) != null, 5000));
            TextView option = (TextView) options.findViewHolderForAdapterPosition(tap).itemView.findViewById(R.id.optionTxt);
            assertEquals(questions.getJSONObject(q).getString("option" + (tap + 1)), option.getText().toString());
            options.findViewHolderForAdapterPosition(tap).itemView.performClick();
            play.findViewById(R.id.checkBtnLayout).performClick();
        }
        return tapped;
    }

    /**
     * Today's quiz played by taps (right, wrong, right): the result scores 2 points of 3 as 66%,
     * the attempt is saved and uploaded, the badges and home progress follow, and Start on the
     * attempted quiz opens its review.
     */
    @Test
    public void playTodaysQuizScoresSavesAndUploads() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Meena Das", "meena@example.com", "secret1");
        Store store = AppRun.prepare();
        String userId = store.userByEmail("meena@example.com").get("id");
        DailyQuizHomePager pager = AppRun.openHomeGridItem(home, "Quiz of the Day");
        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(pager);
        assertTrue(AppRun.waitFor(() -> pager.findViewById(R.id.startBtn).isEnabled(), 15000));
        DailyQuizDataBeans quiz = db.getTodayQuiz();
        String quizzesBefore = badgeStat(db, 20, "dailyQuiz");

        pager.findViewById(R.id.startBtn).performClick();
        QuestionActivity play = AppRun.start(AppRun.expect(QuestionActivity.class, AppRun.started(5000)));
        JSONArray questions = new JSONArray(quiz.questionData);
        int[] tapped = answerAll(play, questions, new boolean[] {true, false, true}, 1);
        assertTrue(AppRun.waitFor(() -> play.findViewById(R.id.resultMsgTV) != null, 5000));
        assertEquals(pager.getString(R.string.very_good),
                ((TextView) play.findViewById(R.id.resultMsgTV)).getText().toString());

        // Saved: attempted with its score, and the answers in the quiz's questions.
        DailyQuizDataBeans saved = db.getQuizByQuizId(quiz.quizId);
        assertEquals("1", saved.isAttempted);
        assertEquals("66.0", saved.score);
        for (int q = 0; q < questions.length(); q++) {
            assertEquals(String.valueOf(tapped[q]), new JSONArray(saved.questionData).getJSONObject(q).getString("selected_option"));
        }
        // Uploaded: the server keeps the attempt for the user, and the row is marked synced.
        assertTrue(AppRun.waitFor(() -> "true".equals(db.getQuizByQuizId(quiz.quizId).isSync), 10000));
        JsonObject upload = store.quizAttempts.get(userId).get(quiz.quizId);
        assertEquals("66.0", upload.get("final_score").getAsString());
        assertEquals(3, new JSONArray(upload.get("questions").getAsString()).length());
        // Badges and home progress.
        assertEquals(String.valueOf(Integer.parseInt(quizzesBefore) + 1), badgeStat(db, 20, "dailyQuiz"));
        assertEquals("66", badgeStat(db, 21, "dailyScore"));
        for (HomeScreenBean section : db.getHomeScreenData(new ArrayList<>())) {
            if (section.getAppModule() == HomeEnumModule.DAILY_QUIZZES) {
                assertEquals(66, section.getSectionProgress());
            }
        }
        assertTrue(MyApplication.getInstance().getQuizList().get(0).isPlayed());

        // Home leaves the result; on the first tab again, Start opens the review instead.
        play.findViewById(R.id.homeLayout).performClick();
        assertTrue(play.isFinishing());
        ((ViewPager) pager.findViewById(R.id.viewpager)).setCurrentItem(0);
        AppRun.waitFor(() -> false, 300);
        pager.findViewById(R.id.startBtn).performClick();
        Intent review = AppRun.started(5000);
        AppRun.expect(ReviewQuizActivity.class, review);
        assertEquals("[]", AppServer.failures().toString());
    }
}
