package com.jalvivik.app.newplaysection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.modelclasses.SyncPlayQuizBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.dailyquiz.bo.BotBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.intellegentlearning.PlaySyncService;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.newplaysection.fragments.FriendsFragments;
import com.jalvivik.app.newplaysection.fragments.RequestsFragments;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PlayBotGameTest {

    /**
     * Topic → Random player → a bot: five questions of the topic on the 20-second clock, one
     * answered right, one wrong, three left to the clock; the result by the code's rule, the
     * history, badge and sync rows, the sync kept by the server; then a second game surrendered.
     * Played as a guest, whom the Friends and Requests tabs ask to register.
     */
    @Test
    public void botGamePlayedSyncedThenSurrendered() throws Exception {
        NewHomeScreen home = PlayRun.guestHome();
        Store store = AppRun.prepare();
        PlaySectionHome play = PlayRun.openPlay(home);
        // A guest: no request count is fetched; Friends and Requests ask him to register.
        assertEquals("Requests", ((TabLayout) play.findViewById(R.id.tabs)).getTabAt(2).getText().toString());
        ((TabLayout) play.findViewById(R.id.tabs)).getTabAt(1).select();
        idle(100);
        assertEquals(View.VISIBLE, PlayFriendsTest.fragment(play, FriendsFragments.class).getView()
                .findViewById(R.id.register_now_lay).getVisibility());
        assertEquals(View.VISIBLE, PlayFriendsTest.fragment(play, RequestsFragments.class).getView()
                .findViewById(R.id.guest_user).getVisibility());
        ((TabLayout) play.findViewById(R.id.tabs)).getTabAt(0).select();
        idle(100);
        UserPlayBotActivity game = startBotGame(play, "Simple Present Tense");
        BotBeans bot = (BotBeans) game.getIntent().getSerializableExtra("bot_data");
        Set<String> topicQuestions = questionsOf(play, 901);

        int expectedUser = 0;
        Set<String> asked = new HashSet<>();
        for (int q = 1; q <= 5; q++) {
            final int shown = q;
            assertTrue("question " + shown + ": " + game.attemptedQstCount + " finishing " + game.isFinishing() + " time " + game.time,
                    AppRun.waitFor(() -> game.attemptedQstCount == shown && game.quesStr != null, 5000));
            asked.add(game.quesStr);
            idle(100);
            if (q == 1) {
                expectedUser += (int) game.time + 10;
                tapOption(game, game.rightAnswerIndex);
                assertEquals(String.valueOf(expectedUser), ((TextView) game.findViewById(R.id.user_score)).getText().toString());
            } else if (q == 2) {
                tapOption(game, (game.rightAnswerIndex + 1) % game.OptionList.size());
                assertEquals(String.valueOf(expectedUser), ((TextView) game.findViewById(R.id.user_score)).getText().toString());
            } else if (q == 3) {
                // Unanswered, the question stays on its clock (ticks of 2 s) until the 20 s are out.
                idle(17000);
                assertEquals(3, game.attemptedQstCount);
                int left = Integer.parseInt(text(game, R.id.timerTv));
                assertTrue("ticks left " + left, left >= 1 && left <= 2);
            }
            // The question ends when both have answered or the 20 s run out, then 1 s later the next.
            for (int s = 0; s < 44 && game.attemptedQstCount == shown && !game.isFinishing(); s++) {
                idle(500);
            }
        }
        assertEquals(topicQuestions.size(), union(asked, topicQuestions).size());
        assertEquals(5, asked.size());

        // The bot scores time_taken + 10 on each of its first right answers (count by its probability).
        int botRight = botRightCount(Integer.parseInt(bot.getCorrect_ques_prob()));
        int expectedBot = botRight * (Integer.parseInt(bot.getTime_taken()) + 10);
        PlayResult result = PlayRun.next(PlayResult.class, 5000);
        PlayRun.clockFree();
        assertEquals(String.valueOf(expectedUser), text(result, R.id.user_score));
        assertEquals(String.valueOf(expectedBot), text(result, R.id.other_user_score));
        assertEquals(expectedUser > expectedBot ? "YOU WIN!" : expectedUser < expectedBot ? "YOU LOSE!" : "IT'S A TIE!",
                text(result, R.id.status_txt));
        assertEquals(bot.getFirst_name(), text(result, R.id.other_user_name));

        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(result);
        assertEquals(1, db.getValueCount(Constants.QUIZ_WIZZ));
        assertEquals(5, db.getPlayReviewData(game.QUIZ_ID).size());
        List<SyncPlayQuizBean> waiting = db.getSyncQuiz();
        assertEquals(1, waiting.size());
        assertEquals(expectedUser, waiting.get(0).getUser_total_points());
        assertEquals("0", waiting.get(0).getIs_surrender());
        // Turned (the screen recreated after its stop), the same result shows, counted and stored once.
        String status = text(result, R.id.status_txt);
        result = AppRun.controller(result).recreate().get();
        assertEquals(status, text(result, R.id.status_txt));
        assertEquals(String.valueOf(expectedUser), text(result, R.id.user_score));
        assertEquals(1, db.getValueCount(Constants.QUIZ_WIZZ));
        assertEquals(1, db.getSyncQuiz().size());

        // Home: the new home screen starts the play sync, which hands the game to the server.
        result.findViewById(R.id.home_IV).performClick();
        NewHomeScreen homeAgain = PlayRun.next(NewHomeScreen.class, 5000);
        runService(PlaySyncService.class);
        String me = "device:" + com.app.modelclasses.Engine.getUniqueID(homeAgain);
        assertTrue(AppRun.waitFor(() -> store.botGames.containsKey(me) && db.getSyncQuiz().isEmpty(), 20000));
        JsonObject kept = store.botGames.get(me).get(0).getAsJsonObject();
        assertEquals(expectedUser, kept.get("user_total_points").getAsInt());
        assertEquals(bot.getBot_id(), kept.get("bot_id").getAsString());
        assertEquals(901, kept.get("topic_id").getAsInt());

        // A second game, given up at once: back, Yes in NewSurrenderDialog → a loss.
        PlaySectionHome playAgain = PlayRun.openPlay(homeAgain);
        UserPlayBotActivity second = startBotGame(playAgain, "Articles");
        assertTrue(AppRun.waitFor(() -> second.attemptedQstCount == 1, 5000));
        second.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesTv).performClick();
        PlayResult given = PlayRun.next(PlayResult.class, 5000);
        assertEquals("YOU SURRENDER!", text(given, R.id.status_txt));
        assertEquals("0", text(given, R.id.user_score));
        assertEquals("1", db.getSyncQuiz().get(0).getIs_surrender());
        assertEquals("[]", AppServer.failures().toString());
    }

    /** Taps the topic, then Random player; ConnectingActivity shows the bot after 6 s and starts the game. */
    private static UserPlayBotActivity startBotGame(PlaySectionHome play, String topic) throws Exception {
        PlayRun.clockOnlyAsTold();
        RecyclerView topics = play.findViewById(R.id.topic_recycler);
        assertTrue(AppRun.waitFor(() -> PlayRun.rows(topics, 5), 20000));
        topics.getChildAt(PlayHubTest.titles(topics).indexOf(topic)).findViewById(R.id.top_lay).performClick();
        ChooseOpponentActivity choose = PlayRun.next(ChooseOpponentActivity.class, 5000);
        assertEquals(topic, text(choose, R.id.topic_name));
        choose.findViewById(R.id.random_player_layout).performClick();
        ConnectingActivity connecting = PlayRun.next(ConnectingActivity.class, 5000);
        idle(4500);
        assertEquals(View.VISIBLE, connecting.findViewById(R.id.other_user_frame).getVisibility());
        idle(2000);
        return PlayRun.next(UserPlayBotActivity.class, 5000);
    }

    private static void tapOption(UserPlayBotActivity game, int option) {
        RecyclerView options = game.findViewById(R.id.recycler);
        assertTrue(PlayRun.rows(options, game.OptionList.size()));
        options.getChildAt(option).performClick();
    }

    /** Lets the app's clock run for this long, with the main looper doing what falls due. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the started service of this class as the system would (its intent handled once). */
    static void runService(Class<? extends android.app.IntentService> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                Robolectric.buildIntentService(type, intent).create().handleIntent();
                return;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private static int botRightCount(int probability) {
        return probability > 89 ? 5 : probability > 69 ? 4 : probability > 49 ? 3 : probability > 29 ? 2 : probability > 19 ? 1 : 0;
    }

    /** The question texts of a topic in the app's topicdata.txt. */
    private static Set<String> questionsOf(PlaySectionHome play, int topicId) throws Exception {
        Set<String> texts = new HashSet<>();
        try (InputStream in = play.getAssets().open("topicdata.txt")) {
            for (JsonElement e : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("data")) {
                if (e.getAsJsonObject().get("topic_id").getAsInt() == topicId) {
                    for (JsonElement q : e.getAsJsonObject().getAsJsonArray("q_data")) {
                        texts.add(q.getAsJsonObject().get("question").getAsString());
                    }
                }
            }
        }
        return texts;
    }

    private static Set<String> union(Set<String> a, Set<String> b) {
        Set<String> all = new HashSet<>(a);
        all.addAll(b);
        return all;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
