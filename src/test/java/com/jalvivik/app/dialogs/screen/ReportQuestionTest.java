/*
 * Takes a guest through the first question of a lesson under Robolectric, answers it, opens the
 * report dialog and then runs the report upload. The dialog's send button is pressed twice, first
 * with no comment and then with one, and only the second press may store a row. That row must
 * exist before SendReportedQuestionService runs and be gone after it, while the stub server's list
 * shows the fields it received. The lesson moving on to its next question is checked last.
 */
package com.jalvivik.app.dialogs.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.service.SendReportedQuestionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.AppServer;

/**
 * The qualifiers fix the emulated screen at 360dp wide and 1000dp tall for every test in this
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ReportQuestionTest {

    /**
     * A guest reports the first MCQ of lesson 101: an empty comment is refused, a comment is
     * stored, sent to report/report_question_new (the server keeps it), the sent row is deleted,
     * and the lesson moves on to the next question.
     */
    @Test
    public void reportAQuestionFromTheLesson() throws Exception {
        NewHomeScreen home = AppRun.skipToHome();
        LearnTestSectionActivity section = AppRun.openLessonTest(home, "Simple Present Tense");
        // Tapping "going" answers the first question, and the upload below records it as the
        // user's answer beside the right answer "goes".
        AppRun.tap(section.findViewById(R.id.fragment_container), "going");
        AppRun.tap(section.findViewById(R.id.fragment_container), "Report question");

        // getLatestDialog returns the dialog created most recently, which here is the one the
        // "Report question" tap opened.
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        report.findViewById(R.id.continueTv).performClick();
        // An empty comment only shows this toast and leaves the dialog open; the count of 1 below
        // shows that this refused press stored no row.
        assertEquals("Please enter comment", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        ((EditText) report.findViewById(R.id.rightTV)).setText("The name is not shown right.");
        report.findViewById(R.id.continueTv).performClick();
        assertTrue(!report.isShowing());
        assertEquals(section.getString(R.string.report_submitMsg), AppRun.toastText());
        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(section);
        assertEquals(1, db.getAllReportQues().size());

        // Starting the service sends the stored report, and waitFor then polls for up to 10
        // seconds until the local table is empty, which is how the sent row is seen to be deleted.
        assertTrue(AppRun.runStartedService(SendReportedQuestionService.class));
        assertTrue(AppRun.waitFor(() -> db.getAllReportQues().isEmpty(), 10000));
        // The server's copy carries the question id, the comment under the key "Suggetion", both
        // answers and user id "0" for the guest; the answers are trimmed before comparing, so
        // surrounding spaces do not count.
        List<JsonObject> kept = AppRun.prepare().reportedQuestions;
        assertEquals(1, kept.size());
        assertEquals("1011", kept.get(0).get("QuestionId").getAsString());
        assertEquals("The name is not shown right.", kept.get(0).get("Suggetion").getAsString());
        assertEquals("goes", kept.get(0).get("RightAnswer").getAsString().trim());
        assertEquals("going", kept.get(0).get("UserAnswer").getAsString().trim());
        assertEquals("0", kept.get(0).get("UserId").getAsString());

        // The lesson shows "Q2" once it has moved past the reported question, polled for up to 4
        // seconds.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(section).contains("Q2"), 4000));
        // An empty failure list means the stub server recorded no failed request during the run.
        assertEquals("[]", AppServer.failures().toString());
    }
}
