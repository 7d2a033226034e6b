/*
 * Robolectric test that plays one practice session from the topic list through
 * PracticeQuestionActivity to PracticeResultActivity. It checks the score shown, the badge count
 * in AdaptiveDBHelper and the session that the stub server keeps per user. It then starts another
 * quiz from the result, leaves it through Up and home, and restarts the app to check that the home
 * pager now holds a practice card for the topic. Question data is read from each quiz intent's
 * response extra, and AppRun helpers answer the questions and reach the result screen.
 */
package com.jalvivik.app.intellegentlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.google.gson.JsonObject;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.ProgressCircle;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LoadingScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PracticeSessionTest {

    /**
     * A whole session of ten questions answered by taps, three of them wrong: the result shows
     * 70% by the code's rule, the practice badge counts, the server keeps the session for the user
     * and topic; "again" fetches the next quiz; the home screen then recommends the weak topic.
     */
    @Test
    public void sessionScoresUploadsAndOffersAnotherQuiz() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Meena Das", "meena@example.com", "secret1");
        // The user id keys the stub server's list of practice sessions.
        String userId = PreferenceConnector.readString(home, "userId", "0");
        Store store = AppRun.prepare();
        QuestionsforPractiseActivity topics = AppRun.openPracticeTopics(home);
        ((ListView) topics.findViewById(R.id.listQuestPractise)).getChildAt(0).findViewById(R.id.practise_lay).performClick();
        Intent first = AppRun.expect(PracticeQuestionActivity.class, AppRun.started(20000));
        PracticeQuestionActivity quiz = AppRun.start(first);
        // The quiz receives its questions as JSON in the response extra, under data.
        JSONArray questions = new JSONObject(first.getStringExtra("response")).getJSONArray("data");
        assertEquals(10, questions.length());
        for (int i = 0; i < questions.length(); i++) {
            // i % 3 is 2 for i = 2, 5 and 8, so three answers are wrong and seven right, which
            // gives the 0.7 asserted next.
            AppRun.answerPractice(quiz, questions.getJSONObject(i), i % 3 != 2);
        }
        PracticeResultActivity result = AppRun.practiceResult(quiz);
        assertEquals(0.7f, ((ProgressCircle) result.getView().findViewById(R.id.progress_circle)).getProgress(), 0.001);
        assertEquals("Very good", ((TextView) result.getView().findViewById(R.id.resultMsgTV)).getText().toString());
        assertEquals(1, AdaptiveDBHelper.getInstance(quiz).getUserBadgeStatsCount(38));
        assertTrue(MyPreferences.getInstance(quiz).getBadgeIntelligent().contains("101"));
        // getOrDefault with an empty list keeps the poll from failing before the user has any
        // session.
        AppRun.waitFor(() -> !store.practiceSessions.getOrDefault(userId, List.of()).isEmpty(), 10000);
        JsonObject session = store.practiceSessions.get(userId).get(0);
        assertEquals(101, session.get("topic").getAsInt());
        assertEquals(7, session.get("right").getAsInt());
        assertEquals(10, session.get("total").getAsInt());

        result.getView().findViewById(R.id.againLayout).performClick();
        Intent again = AppRun.expect(PracticeQuestionActivity.class, AppRun.started(20000));
        assertEquals("101", again.getStringExtra("assessment_header_id"));
        JSONArray next = new JSONObject(again.getStringExtra("response")).getJSONArray("data");
        // The next quiz's first question is the second question of the first quiz.
        assertEquals(questions.getJSONObject(1).getInt("question_id"), next.getJSONObject(0).getInt("question_id"));
        assertTrue(quiz.isFinishing());

        // Up in the new quiz shows its result (nothing answered, nothing sent); its "home" opens
        // the home screen, which fetches the recommendations; the next start of the app shows them.
        PracticeQuestionActivity quiz2 = AppRun.start(again);
        // Clicking android.R.id.home in the menu acts as the Up button.
        shadowOf(quiz2).clickMenuItem(android.R.id.home);
        AppRun.practiceResult(quiz2).getView().findViewById(R.id.homeLayout).performClick();
        AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(5000)));
        // Waits until a recommendation of type il is stored.
        AppRun.waitFor(() -> AdaptiveDBHelper.getInstance(quiz2).getRecommendation().stream().anyMatch(r -> r.getType().equals("il")), 10000);
        // The second quiz sent nothing, so the server still keeps only the first session.
        assertEquals(1, store.practiceSessions.get(userId).size());
        // Launching again goes through the loading screen to a fresh home screen whose pager is
        // read below.
        AppRun.launch();
        AppRun.start(AppRun.expect(LoadingScreen.class, AppRun.started(20000)));
        NewHomeScreen later = AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(60000)));
        ViewPager cards = (ViewPager) later.findViewById(R.id.viewpager);
        // The practice card comes after the lesson cards: the user swipes to the last one.
        cards.setCurrentItem(cards.getAdapter().getCount() - 1);
        // A short pause lets the pager lay out the pages around the new current item.
        AppRun.waitFor(() -> false, 200);
        View card = null;
        // Only pages the pager has built are its children, which is why it was scrolled first; the
        // loop keeps the last child whose header matches.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (((TextView) cards.getChildAt(i).findViewById(R.id.recom_txt_header)).getText().toString().equals("Practise Tenses again")) {
                card = cards.getChildAt(i);
            }
        }
        // The 70% shown is the 0.7 score of the first session.
        assertEquals("Your last score: 70%", ((TextView) card.findViewById(R.id.recom_txt)).getText().toString());
        card.performClick();
        Intent recommended = AppRun.expect(QuestionsforPractiseActivity.class, AppRun.started(5000));
        // The card passes topic 101 as recomnd_id to the topic list, which then opens a quiz named
        // Tenses.
        assertEquals("101", recommended.getStringExtra("recomnd_id"));
        AppRun.start(recommended);
        Intent third = AppRun.expect(PracticeQuestionActivity.class, AppRun.started(20000));
        assertEquals("Tenses", third.getStringExtra("topicName"));
        assertEquals("[]", AppServer.failures().toString());
    }
}
