package com.jalvivik.app.newplaysection;

import static com.jalvivik.app.newplaysection.PlayBotGameTest.idle;
import static com.jalvivik.app.newplaysection.PlayBotGameTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.newplaysection.fragments.HistoryFragments;
import com.jalvivik.app.newplaysection.fragments.RequestsFragments;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PlayRequestsTest {

    /**
     * A bot game played (a local game); two challenges from Ravi in the Requests tab: one ignored
     * (removed, and declined in Ravi's history), one accepted and played against his stored
     * answers (PlayResult by the code's rule, done_asynch_quiz); then the History tab joins the
     * server's rows and the local game, and a row of each opens PlayReviewActivity.
     */
    @Test
    public void requestsIgnoredAndAcceptedThenHistoryReviewed() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Tara Sen", "tara@example.com", "secret1");
        Store store = AppRun.prepare();
        String me = SharedPrefrnceJalviVik.getSharedPrefData(home, "userId");
        Map<String, String> ravi = PlayRun.otherUser(store, "Ravi Kumar", "9876500004");
        // Ravi plays "Simple Present Tense" (right at 9 and 8, wrong at 7, none, right at 9) and sends it; then "Articles", no answer.
        String first = challenge(ravi.get("id"), me, "901", "2026-12-16 09:00:00", new int[][] {{1, 9}, {1, 8}, {0, 7}, null, {1, 9}});
        challenge(ravi.get("id"), me, "903", "2026-12-16 09:30:00", new int[][] {null, null, null, null, null});

        // A bot game first: the first question answered right, the others left to the clock.
        PlaySectionHome play = PlayRun.openPlay(home);
        PlayRun.clockOnlyAsTold();
        RecyclerView topics = play.findViewById(R.id.topic_recycler);
        assertTrue(AppRun.waitFor(() -> PlayRun.rows(topics, 5), 20000));
        topics.getChildAt(PlayHubTest.titles(topics).indexOf("Articles")).findViewById(R.id.top_lay).performClick();
        PlayRun.next(ChooseOpponentActivity.class, 5000).findViewById(R.id.random_player_layout).performClick();
        PlayRun.next(ConnectingActivity.class, 5000);
        idle(6500);
        UserPlayBotActivity bot = PlayRun.next(UserPlayBotActivity.class, 5000);
        idle(100);
        int botRight = bot.rightAnswerIndex;
        RecyclerView options = bot.findViewById(R.id.recycler);
        assertTrue(PlayRun.rows(options, bot.OptionList.size()));
        options.getChildAt(botRight).performClick();
        for (int s = 0; s < 250 && !bot.isFinishing(); s++) {
            idle(500);
        }
        PlayResult botResult = PlayRun.next(PlayResult.class, 5000);
        PlayRun.clockFree();
        botResult.onBackPressed();

        // Requests: both challenges; Ignore the second.
        assertEquals("Requests (2)", ((TabLayout) play.findViewById(R.id.tabs)).getTabAt(2).getText().toString());
        ((TabLayout) play.findViewById(R.id.tabs)).getTabAt(2).select();
        RecyclerView requests = PlayFriendsTest.fragment(play, RequestsFragments.class).getView().findViewById(R.id.request_list);
        assertTrue(AppRun.waitFor(() -> PlayRun.rows(requests, 2), 10000));
        assertEquals("Ravi Kumar has requested you to play a quiz on the topic 'Articles'",
                ((TextView) requests.getChildAt(1).findViewById(R.id.msg)).getText().toString());
        requests.getChildAt(1).findViewById(R.id.ignore_btn).performClick();
        assertTrue(AppRun.waitFor(() -> requests.getAdapter().getItemCount() == 1, 10000));
        assertEquals("You declined Ravi Kumar's challenge.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString());
        assertEquals("Requests (1)", ((TabLayout) play.findViewById(R.id.tabs)).getTabAt(2).getText().toString());
        assertTrue(messages(PlayRun.call("playnew/get_user_quiz_historydata", "user_id", ravi.get("id"), "language", "hi"))
                .contains("Tara Sen declined your challenge on Articles"));

        // Accept the first: Ravi's answers are replayed; the user answers the first two questions right.
        PlayRun.clockOnlyAsTold();
        assertTrue(PlayRun.rows(requests, 1));
        requests.getChildAt(0).findViewById(R.id.accept_btn).performClick();
        AcceptChallengeActivity game = PlayRun.next(AcceptChallengeActivity.class, 10000);
        assertEquals("Ravi Kumar", text(game, R.id.other_user_name));
        idle(100);
        int mine = (int) game.time + 10;
        RecyclerView choices = game.findViewById(R.id.recycler);
        assertTrue(PlayRun.rows(choices, game.OptionList.size()));
        choices.getChildAt(game.rightAnswerIndex).performClick();
        // Ravi's first answer comes at its recorded time (tick 9), with his points then (19).
        for (int s = 0; s < 200 && !"19".equals(text(game, R.id.other_user_score)); s++) {
            idle(100);
        }
        assertEquals("19", text(game, R.id.other_user_score));
        // The second question answered at once: Ravi's answer (right, tick 8) still shows on its tick.
        for (int s = 0; s < 200 && game.attemptedQstCount < 2; s++) {
            idle(100);
        }
        idle(100);
        mine += (int) game.time + 10;
        assertTrue(PlayRun.rows(choices, game.OptionList.size()));
        choices.getChildAt(game.rightAnswerIndex).performClick();
        for (int s = 0; s < 200 && game.attemptedQstCount == 2 && !"37".equals(text(game, R.id.other_user_score)); s++) {
            idle(100);
        }
        assertEquals("37", text(game, R.id.other_user_score));
        assertEquals(2, game.attemptedQstCount);
        for (int s = 0; s < 250 && !game.isFinishing(); s++) {
            idle(500);
        }
        PlayResult result = PlayRun.next(PlayResult.class, 5000);
        PlayRun.clockFree();
        assertEquals(String.valueOf(mine), text(result, R.id.user_score));
        assertEquals("56", text(result, R.id.other_user_score));
        assertEquals("YOU LOSE!", text(result, R.id.status_txt));
        JsonObject accepted = store.challenges.get(Integer.parseInt(first));
        assertTrue(AppRun.waitFor(() -> "done".equals(accepted.get("status").getAsString()), 10000));
        assertEquals(mine, accepted.get("points_2").getAsInt());
        result.onBackPressed();

        // History, opened afresh: the server's two rows and the local bot game.
        play.finish();
        PlaySectionHome again = PlayRun.openPlay(home);
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(3);
        idle(100);
        RecyclerView history = PlayFriendsTest.fragment(again, HistoryFragments.class).getView().findViewById(R.id.history_list);
        assertTrue(AppRun.waitFor(() -> { idle(16); return PlayRun.rows(history, 3); }, 10000));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < history.getChildCount(); i++) {
            rows.add(((TextView) history.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
        }
        assertTrue(rows.toString(), rows.contains("Ravi Kumar beat you 56 to " + mine + " on 'Simple Present Tense'"));
        assertTrue(rows.toString(), rows.contains("You declined Ravi Kumar's challenge on 'Articles'"));
        int local = -1;
        for (int i = 0; i < rows.size(); i++) {
            local = rows.get(i).endsWith("in a quiz on the topic 'Articles'") ? i : local;
        }
        assertTrue(rows.toString(), local >= 0);

        // The local game's review: the five questions, the first with the option the user chose.
        history.getChildAt(local).findViewById(R.id.top_lay).performClick();
        PlayReviewActivity review = PlayRun.next(PlayReviewActivity.class, 5000);
        JsonArray questions = JsonParser.parseString(review.getIntent().getStringExtra("data")).getAsJsonObject().getAsJsonArray("data");
        assertEquals(5, questions.size());
        assertEquals(botRight, questions.get(0).getAsJsonObject().get("choosed_option").getAsInt());
        assertEquals(botRight, questions.get(0).getAsJsonObject().get("answer").getAsInt());
        assertEquals(5, ((ViewPager) review.findViewById(R.id.viewPager)).getAdapter().getCount());

        // The accepted challenge's review from the server: its questions and right answers.
        history.getChildAt(rows.indexOf("Ravi Kumar beat you 56 to " + mine + " on 'Simple Present Tense'"))
                .findViewById(R.id.top_lay).performClick();
        PlayReviewActivity served = PlayRun.next(PlayReviewActivity.class, 10000);
        JsonArray reviewed = JsonParser.parseString(served.getIntent().getStringExtra("data")).getAsJsonObject().getAsJsonArray("data");
        assertEquals(accepted.getAsJsonArray("questions").size(), reviewed.size());
        assertEquals(accepted.getAsJsonArray("questions").get(0).getAsJsonObject().get("answer"),
                reviewed.get(0).getAsJsonObject().get("answer"));
        assertEquals(accepted.getAsJsonArray("questions").get(0).getAsJsonObject().get("question"),
                reviewed.get(0).getAsJsonObject().get("question"));
        // Turned (the screen recreated), the first page still shows its question and options.
        String question = text(served, R.id.question_tv);
        assertTrue(question.length() > 0);
        PlayReviewActivity turned = AppRun.controller(served).recreate().get();
        idle(100);
        assertEquals(question, text(turned, R.id.question_tv));
        assertEquals(accepted.getAsJsonArray("questions").get(0).getAsJsonObject().getAsJsonArray("options").size(),
                ((RecyclerView) turned.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("[]", AppServer.failures().toString());

        // A restarted process has lost the friend that the Requests tab chose: the accept screen,
        // started again from its intent, still names Ravi, and Back asks whether to give up.
        PlaySectionHome.fndBeans = null;
        AcceptChallengeActivity restarted = Robolectric.buildActivity(AcceptChallengeActivity.class, game.getIntent()).setup().get();
        assertEquals("Ravi Kumar", text(restarted, R.id.other_user_name));
        restarted.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Ravi's side of a challenge through the server: each answer {right?, time} or none, then done. */
    private static String challenge(String from, String to, String topic, String date, int[][] answers) throws Exception {
        String quiz = PlayRun.call("playnew/asyn_quiz_challenge_friend", "user_id", from, "user_2", to, "topic_id", topic,
                "date_added", date, "user_language", "hi").getAsJsonObject("data").get("quiz_id").getAsString();
        JsonArray questions = PlayRun.call("playnew/start_async_quiz", "quiz_id", quiz, "player_label", "1", "date_added", date)
                .getAsJsonObject("data").getAsJsonArray("questions");
        int points = 0;
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] != null) {
                JsonObject q = questions.get(i).getAsJsonObject();
                int right = q.get("answer").getAsInt();
                int chosen = answers[i][0] == 1 ? right : (right + 1) % q.getAsJsonArray("options").size();
                points += answers[i][0] == 1 ? answers[i][1] + 10 : 0;
                PlayRun.call("playnew/async_store_my_update", "quiz_id", quiz, "player_label", "1",
                        "history_id", q.get("history_id").getAsString(), "is_correct", String.valueOf(answers[i][0]),
                        "time_taken", String.valueOf(answers[i][1]), "points", String.valueOf(points), "choose_ans", String.valueOf(chosen));
            }
        }
        PlayRun.call("playnew/done_asynch_quiz", "quiz_id", quiz, "player_label", "1", "total_points", String.valueOf(points), "date_added", date);
        return quiz;
    }

    private static List<String> messages(JsonObject history) {
        List<String> msgs = new ArrayList<>();
        for (JsonElement row : history.getAsJsonArray("activity_data")) {
            msgs.add(row.getAsJsonObject().get("msg").getAsString());
        }
        return msgs;
    }
}
