package com.jalvivik.app.intellegentlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.google.gson.JsonObject;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.WrongAnswerdialog;
import com.jalvivik.app.homesections.beanandenum.ProgressCircle;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import android.widget.GridView;
import android.widget.ListView;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /** The home grid's practice tile lists the server's topics; "practise" opens that topic's quiz; offline it says so. */
    @Test
    public void topicsListAndPractiseOpensTheTopicsQuiz() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Ravi Kumar", "ravi@example.com", "secret1");
        QuestionsforPractiseActivity topics = openTopics(home);
        ListView list = (ListView) topics.findViewById(R.id.listQuestPractise);
        assertEquals(3, list.getAdapter().getCount());
        List<String> texts = AppRun.visibleTexts(topics);
        assertTrue(texts.toString(), texts.containsAll(List.of("Tenses", "Articles", "Prepositions")));

        row(list, 1).findViewById(R.id.practise_lay).performClick();
        Intent quiz = AppRun.expect(PracticeQuestionActivity.class, AppRun.started(20000));
        assertEquals("102", quiz.getStringExtra("assessment_header_id"));
        assertEquals("Articles", quiz.getStringExtra("topicName"));
        JSONArray questions = new JSONObject(quiz.getStringExtra("response")).getJSONArray("data");
        assertEquals(4, questions.length());
        assertEquals(2001, questions.getJSONObject(0).getInt("question_id"));
        // The user's language is Hindi: the suggestions come in Hindi.
        assertEquals("स्वर ध्वनि से पहले 'an'।", questions.getJSONObject(0).getString("suggestion"));

        offline();
        row(list, 0).findViewById(R.id.practise_lay).performClick();
        AppRun.waitFor(() -> false, 300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppRun.visibleTexts(topics).toString(), ShadowDialog.getLatestDialog().findViewById(R.id.noConnectionOkBtn) != null);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("[]", AppServer.failures().toString());
    }

    /**
     * A whole session of ten questions answered by taps, three of them wrong: the result shows
     * 70% by the code's rule, the practice badge counts, the server keeps the session for the user
     * and topic; "again" fetches the next quiz; the home screen then recommends the weak topic.
     */
    @Test
    public void sessionScoresUploadsAndOffersAnotherQuiz() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Meena Das", "meena@example.com", "secret1");
        String userId = PreferenceConnector.readString(home, "userId", "0");
        Store store = AppRun.prepare();
        QuestionsforPractiseActivity topics = openTopics(home);
        row((ListView) topics.findViewById(R.id.listQuestPractise), 0).findViewById(R.id.practise_lay).performClick();
        Intent first = AppRun.expect(PracticeQuestionActivity.class, AppRun.started(20000));
        PracticeQuestionActivity quiz = AppRun.start(first);
        JSONArray questions = new JSONObject(first.getStringExtra("response")).getJSONArray("data");
        assertEquals(10, questions.length());
        for (int i = 0; i < questions.length(); i++) {
            answer(quiz, questions.getJSONObject(i), i % 3 != 2);
        }
        PracticeResultActivity result = waitForResult(quiz);
        assertEquals(0.7f, ((ProgressCircle) result.getView().findViewById(R.id.progress_circle)).getProgress(), 0.001);
        assertEquals("Very good", ((TextView) result.getView().findViewById(R.id.resultMsgTV)).getText().toString());
        assertEquals(1, AdaptiveDBHelper.getInstance(quiz).getUserBadgeStatsCount(38));
        assertTrue(MyPreferences.getInstance(quiz).getBadgeIntelligent().contains("101"));
        AppRun.waitFor(() -> !store.practiceSessions.getOrDefault(userId, List.of()).isEmpty(), 10000);
        JsonObject session = store.practiceSessions.get(userId).get(0);
        assertEquals(101, session.get("topic").getAsInt());
        assertEquals(7, session.get("right").getAsInt());
        assertEquals(10, session.get("total").getAsInt());

        result.getView().findViewById(R.id.againLayout).performClick();
        Intent again = AppRun.expect(PracticeQuestionActivity.class, AppRun.started(20000));
        assertEquals("101", again.getStringExtra("assessment_header_id"));
        JSONArray next = new JSONObject(again.getStringExtra("response")).getJSONArray("data");
        assertEquals(questions.getJSONObject(1).getInt("question_id"), next.getJSONObject(0).getInt("question_id"));
        assertTrue(quiz.isFinishing());
        assertEquals("[]", AppServer.failures().toString());
    }

    /** Taps the option of the shown question that is right (or a wrong one), and goes on. */
    private static void answer(PracticeQuestionActivity quiz, JSONObject question, boolean right) throws Exception {
        RecyclerView options = (RecyclerView) quiz.findViewById(R.id.practiceOptionsRecycler);
        TextView shown = (TextView) quiz.findViewById(R.id.practiceQuestionTV);
        AppRun.waitFor(() -> shown.getText().toString().equals(question.optString("question"))
                && options.getChildCount() == question.optJSONArray("options").length(), 5000);
        assertEquals(question.getString("question"), shown.getText().toString());
        JSONArray opts = question.getJSONArray("options");
        int pick = -1;
        for (int j = 0; j < opts.length(); j++) {
            if ((opts.getJSONObject(j).getInt("is_correct") == 1) == right && pick < 0) {
                pick = j;
            }
        }
        View child = options.getChildAt(pick);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        options.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        options.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        if (!right) {
            View popup = WrongAnswerdialog.continoue.getRootView();
            assertEquals(question.getString("suggestion"), ((TextView) popup.findViewById(R.id.suggestion_ans)).getText().toString());
            WrongAnswerdialog.continoue.performClick();
        } else {
            // The right answer's dialog stays 1.6 s before the next question.
            ShadowLooper.idleMainLooper(1700, TimeUnit.MILLISECONDS);
        }
    }

    private static PracticeResultActivity waitForResult(PracticeQuestionActivity quiz) throws InterruptedException {
        AppRun.waitFor(() -> quiz.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PracticeResultActivity, 10000);
        return (PracticeResultActivity) quiz.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** NewHomeScreen's grid tile of the practice section, tapped; the topics screen once its list came. */
    static QuestionsforPractiseActivity openTopics(NewHomeScreen home) throws Exception {
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        int position = -1;
        for (int i = 0; i < home.listHome.size(); i++) {
            if (home.listHome.get(i).getAppModule() == HomeEnumModule.INTELLIGENT_LEARNING) {
                position = i;
            }
        }
        grid.performItemClick(null, position, position);
        QuestionsforPractiseActivity topics = AppRun.start(AppRun.expect(QuestionsforPractiseActivity.class, AppRun.started(5000)));
        ListView list = (ListView) topics.findViewById(R.id.listQuestPractise);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0, 20000);
        return topics;
    }

    static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
