/*
 * Plays today's daily quiz with every answer right as a newly registered user, then opens the
 * share dialog from the result screen once for each network row. Each row must close the dialog
 * and start its share activity with the score sentence as the "msg" extra. Starting that activity
 * must then show the same sentence in the message box of the fragment it hosts. shareDialog is
 * called once per row because a row click closes the dialog, and messageBox waits for the
 * fragment's view before reading it.
 */
package com.jalvivik.app.dialogs.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.fragments.DailyQuizHomePager;
import com.jalvivik.app.dailyquiz.fragments.QuestionActivity;
import com.jalvivik.app.dailyquiz.fragments.QuizPlayTest;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.FacebookShareActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.TwitterShareActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {

    /** The latest dialog, which must be the share-and-invite dialog, showing. */
    private static Dialog shareDialog(QuestionActivity result) {
        // getLatestDialog returns the most recently created dialog, so it must be read right after
        // this click to get the share dialog.
        result.findViewById(R.id.shareLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The daily quiz's result shares its score through ShareAndInviteDialog: its Facebook row opens
     * FacebookShareActivity and its Twitter row TwitterShareActivity, each with the score text,
     * which the hosted FacebookScreenInvite / TwitterScreenInvite put in their message box.
     */
    @Test
    public void quizResultSharesThroughFacebookAndTwitter() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Ravi Kumar", "ravi@example.com", "secret1");
        DailyQuizHomePager pager = AppRun.openHomeGridItem(home, "Quiz of the Day");
        // The start button becomes enabled once today's quiz is ready, waited for up to 15
        // seconds; getTodayQuiz is read only after that so it is not null.
        assertTrue(AppRun.waitFor(() -> pager.findViewById(R.id.startBtn).isEnabled(), 15000));
        DailyQuizDataBeans quiz = AdaptiveDBHelper.getInstance(pager).getTodayQuiz();
        pager.findViewById(R.id.startBtn).performClick();
        QuestionActivity play = AppRun.start(AppRun.expect(QuestionActivity.class, AppRun.started(5000)));
        // The question data comes from the stored quiz, and all three answers given right make the
        // 100.0% score that the expected sentence holds.
        QuizPlayTest.answerAll(play, new JSONArray(quiz.questionData), new boolean[] {true, true, true}, -1);
        // The result message view exists only once the result screen is shown, and the share
        // layout is on that screen.
        assertTrue(AppRun.waitFor(() -> play.findViewById(R.id.resultMsgTV) != null, 5000));
        // The expected sentence is built from the stored quiz title, so it matches whichever quiz
        // the server sent.
        String text = "I scored 100.0% in the " + quiz.quizTitle
                + " Quiz on the JalviVik App. Get it now:- app-download.example";

        Dialog dialog = shareDialog(play);
        dialog.findViewById(R.id.invite_fb_Layout).performClick();
        // The Facebook row closes the dialog, which is why the Twitter check below opens it again
        // through shareDialog.
        assertFalse(dialog.isShowing());
        Intent fb = AppRun.expect(FacebookShareActivity.class, AppRun.started(3000));
        assertEquals(text, fb.getStringExtra("msg"));
        // AppRun.start launches the captured intent, and the hosted fragment must copy the msg
        // extra into its message box.
        assertEquals(text, messageBox(AppRun.start(fb)));

        dialog = shareDialog(play);
        dialog.findViewById(R.id.invite_twitter_Layout).performClick();
        assertFalse(dialog.isShowing());
        Intent tw = AppRun.expect(TwitterShareActivity.class, AppRun.started(3000));
        assertEquals(text, tw.getStringExtra("msg"));
        assertEquals(text, messageBox(AppRun.start(tw)));
        assertEquals("[]", AppServer.failures().toString());
    }

    /** The text in the message box of the share fragment that the host screen shows. */
    private static String messageBox(AppCompatActivity host) throws InterruptedException {
        // The result of waitFor is not checked here; if the box never appears, the next line
        // throws on the null view.
        AppRun.waitFor(() -> host.findViewById(R.id.msgBoxET) != null, 3000);
        return ((EditText) host.findViewById(R.id.msgBoxET)).getText().toString();
    }
}
