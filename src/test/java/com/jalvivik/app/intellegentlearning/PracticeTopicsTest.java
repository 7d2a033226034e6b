/*
 * Drives the app from registration to the practice topics screen. It checks that the list holds
 * the three topics the server sends, and that tapping a row's practise area starts the quiz screen
 * with that topic's id, name and fetched questions in the intent. It also checks that, with no
 * active network, the same tap shows the offline message and starts nothing.
 */
package com.jalvivik.app.intellegentlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PracticeTopicsTest {

    /** The home grid's practice tile lists the server's topics; "practise" opens that topic's quiz; offline it says so. */
    @Test
    public void topicsListAndPractiseOpensTheTopicsQuiz() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Ravi Kumar", "ravi@example.com", "secret1");
        QuestionsforPractiseActivity topics = AppRun.openPracticeTopics(home);
        ListView list = (ListView) topics.findViewById(R.id.listQuestPractise);
        assertEquals(3, list.getAdapter().getCount());
        List<String> texts = AppRun.visibleTexts(topics);
        assertTrue(texts.toString(), texts.containsAll(List.of("Tenses", "Articles", "Prepositions")));

        // Row 1 is the second topic, Articles, and the tap goes to its practise area rather than
        // the row itself. The quiz is fetched before the intent is sent, hence the 20 s wait.
        list.getChildAt(1).findViewById(R.id.practise_lay).performClick();
        Intent quiz = AppRun.expect(PracticeQuestionActivity.class, AppRun.started(20000));
        assertEquals("102", quiz.getStringExtra("assessment_header_id"));
        assertEquals("Articles", quiz.getStringExtra("topicName"));
        JSONArray questions = new JSONObject(quiz.getStringExtra("response")).getJSONArray("data");
        assertEquals(4, questions.length());
        assertEquals(2001, questions.getJSONObject(0).getInt("question_id"));
        // The user's language is Hindi: the suggestions come in Hindi.
        assertEquals("स्वर ध्वनि से पहले 'an'।", questions.getJSONObject(0).getString("suggestion"));

        ConnectivityManager network = (ConnectivityManager) topics.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees itself as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        list.getChildAt(0).findViewById(R.id.practise_lay).performClick();
        // The always-false condition only runs the looper for 300 ms, so the offline tap's
        // handling completes.
        AppRun.waitFor(() -> false, 300);
        assertTrue(AppRun.visibleTexts(topics).contains("You are offline. Please check your internet connection and try again."));
        // The earlier quiz intent was already taken by started(), so any intent here could only
        // come from the offline tap.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("[]", AppServer.failures().toString());
    }
}
