/*
 * Plays a practice quiz of one topic, then saves a second session of it on the server, dated 40
 * days back. It then opens the topic's progress graph and checks its bars and labels for the
 * default period and for a longer one. Finally it checks that practice more starts a new quiz of
 * the same topic and finishes the graph screen. The helper bars reads the drawn chart's x labels
 * sorted by x, so the checks compare stable strings.
 */
package com.jalvivik.app.intellegentlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PractiseGraphTest {

    /**
     * A topic's "progress" graph: one bar per day with practice of the topic in the period picked,
     * from the sessions the server kept (one played now, one sent 40 days ago); "practice more"
     * opens a new quiz of the topic.
     */
    @Test
    public void graphShowsTheStoredScoresOfThePeriodPicked() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Kiran Shah", "kiran@example.com", "secret1");
        String userId = PreferenceConnector.readString(home, "userId", "0");
        QuestionsforPractiseActivity topics = AppRun.openPracticeTopics(home);
        ListView list = (ListView) topics.findViewById(R.id.listQuestPractise);
        list.getChildAt(1).findViewById(R.id.practise_lay).performClick();
        Intent played = AppRun.expect(PracticeQuestionActivity.class, AppRun.started(20000));
        PracticeQuestionActivity quiz = AppRun.start(played);
        JSONArray questions = new JSONObject(played.getStringExtra("response")).getJSONArray("data");
        // The first answer is wrong and the rest are right, so with four questions the played
        // session scores 3 of 4, which is the 75.0 bar checked later.
        for (int i = 0; i < questions.length(); i++) {
            AppRun.answerPractice(quiz, questions.getJSONObject(i), i != 0);
        }
        AppRun.practiceResult(quiz).getView().findViewById(R.id.backLayout).performClick();
        // The server is already running, so this only hands back its store, whose practiceSessions
        // shows when the played session has been saved.
        Store store = AppRun.prepare();
        AppRun.waitFor(() -> store.practiceSessions.containsKey(userId), 10000);
        // An earlier session of the same topic, 40 days ago: two of its four questions right.
        String earlier = LocalDate.now().minusDays(40).toString();
        Map<String, Object> old = new HashMap<>();
        old.put("practice_quiz_data", "{\"user_id\":\"" + userId + "\",\"device_id\":\"d\",\"date\":\"" + earlier
                + " 10:00:00\",\"questions\":[{\"question_id\":2001,\"option_id\":20012},{\"question_id\":2002,\"option_id\":20022},"
                + "{\"question_id\":2003,\"option_id\":20031},{\"question_id\":2004,\"option_id\":20043}]}");
        // Sent straight to the server's save endpoint, as another run of the app would send it, so
        // the graph reads it along with the played session.
        new WebServiceHandler(null).makeServiceCall("https://api.quizapp.example/api_new/reportcardnew/save_practice_quiz_data", 2, old);

        list.getChildAt(1).findViewById(R.id.progress_lay).performClick();
        PractiseGraphActivity graph = AppRun.start(AppRun.expect(PractiseGraphActivity.class, AppRun.started(5000)));
        LinearLayout chart = (LinearLayout) graph.findViewById(R.id.chart);
        AppRun.waitFor(() -> chart.getChildCount() > 0, 10000);
        String today = new SimpleDateFormat("d MMM", Locale.ENGLISH).format(new Date());
        // The default period holds only today's session, which gives one bar at x 0.
        assertEquals("{0.0=" + today + "}", bars(chart));

        ((Spinner) graph.findViewById(R.id.spinnerDay)).setSelection(2);
        String then = new SimpleDateFormat("d MMM", Locale.ENGLISH).format(java.sql.Date.valueOf(earlier));
        // The chart is not redrawn at once after the new selection, so this waits until its first
        // label is the older day. Asserting straight away would read the old chart.
        AppRun.waitFor(() -> bars(chart).startsWith("{0.0=" + then), 10000);
        assertEquals("{0.0=" + then + ", 1.0=" + today + "}", bars(chart));
        BarChart drawn = ((GraphicalView) chart.getChildAt(0)).getChart();
        // Bars follow date order: the older session's 2 of 4 right gives 50.0, and today's 3 of 4
        // gives 75.0.
        assertEquals(50.0, drawn.getDataset().getSeriesAt(0).getY(0), 0);
        assertEquals(75.0, drawn.getDataset().getSeriesAt(0).getY(1), 0);

        graph.findViewById(R.id.practice_more).performClick();
        Intent more = AppRun.expect(PracticeQuestionActivity.class, AppRun.started(20000));
        assertEquals("102", more.getStringExtra("assessment_header_id"));
        // Starting the new quiz also finishes the graph screen.
        assertTrue(graph.isFinishing());
        assertEquals("[]", AppServer.failures().toString());
    }

    /** The x labels of the chart drawn last, by x. */
    private static String bars(LinearLayout chart) {
        // Returns an empty string when no chart is drawn yet. The TreeMap orders the labels by x,
        // so the first entry is the earliest bar.
        return chart.getChildCount() == 0 ? ""
                : new TreeMap<>(((GraphicalView) chart.getChildAt(0)).getChart().getRenderer().getXTextLabels()).toString();
    }
}
