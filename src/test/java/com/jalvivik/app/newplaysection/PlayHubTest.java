package com.jalvivik.app.newplaysection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.modelclasses.PlayLanguageService;
import com.app.modelclasses.UpdateTopicService;
import com.google.gson.JsonObject;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LoadingScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PlayHubTest {

    /**
     * Home grid → play: the Requests tab counts the challenge a friend has sent, the topics show
     * from the seeded tables with the language's topic from the server, and a topic marked with the
     * heart stays first when the hub opens again, after the next start has added the server's new topic.
     */
    @Test
    public void hubShowsTopicsFavouriteAndPendingCount() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Nisha Jain", "nisha@example.com", "secret1");
        Store store = AppRun.prepare();
        String me = SharedPrefrnceJalviVik.getSharedPrefData(home, "userId");
        // The topic services as LoadingScreen and NewHomeScreen started them: before the hub has
        // seeded its topics, only the language's topic is stored.
        AppRun.runStartedServices(UpdateTopicService.class, PlayLanguageService.class);
        Map<String, String> ravi = PlayRun.otherUser(store, "Ravi Kumar", "9876500001");
        JsonObject quiz = PlayRun.call("playnew/asyn_quiz_challenge_friend", "user_id", ravi.get("id"), "user_2", me,
                "topic_id", "901", "date_added", "2026-12-16 10:00:00", "user_language", "hi").getAsJsonObject("data");
        String quizId = quiz.get("quiz_id").getAsString();
        PlayRun.call("playnew/start_async_quiz", "quiz_id", quizId, "player_label", "1", "date_added", "2026-12-16 10:00:00");
        PlayRun.call("playnew/done_asynch_quiz", "quiz_id", quizId, "player_label", "1", "total_points", "0",
                "date_added", "2026-12-16 10:01:00");

        PlaySectionHome play = PlayRun.openPlay(home);
        TabLayout tabs = play.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Requests (1)", tabs.getTabAt(2).getText().toString());

        RecyclerView topics = play.findViewById(R.id.topic_recycler);
        assertTrue(AppRun.waitFor(() -> PlayRun.rows(topics, 6), 20000));
        assertEquals("[Articles, Hindi Words in English, Modal Verbs, Prepositions, Simple Past Tense, Simple Present Tense]",
                sorted(titles(topics)).toString());
        // The heart of "Prepositions" marks it a favourite: it moves to the top, and stays there.
        int row = titles(topics).indexOf("Prepositions");
        topics.getChildAt(row).findViewById(R.id.fav).performClick();
        assertTrue(AppRun.waitFor(() -> PlayRun.rows(topics, 6), 5000));
        assertEquals("Prepositions", titles(topics).get(0));
        play.finish();
        AppRun.close(play);
        // Closed, the hub no longer hears the broadcast that switches its tabs.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(PlaySectionHome.broadcastFilter)).isEmpty());

        // The next start: UpdateTopicService adds the topic that the server has beyond the bundled ones.
        AppRun.launch();
        AppRun.start(AppRun.expect(LoadingScreen.class, AppRun.started(20000)));
        AppRun.runStartedServices(UpdateTopicService.class);
        PlaySectionHome again = PlayRun.openPlay(AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(5000))));
        RecyclerView topicsAgain = again.findViewById(R.id.topic_recycler);
        assertTrue(AppRun.waitFor(() -> PlayRun.rows(topicsAgain, 7), 20000));
        assertEquals("Prepositions", titles(topicsAgain).get(0));
        assertTrue(titles(topicsAgain).toString(), titles(topicsAgain).contains("Conjunctions"));
        assertEquals("[]", AppServer.failures().toString());
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        copy.sort(null);
        return copy;
    }
}
