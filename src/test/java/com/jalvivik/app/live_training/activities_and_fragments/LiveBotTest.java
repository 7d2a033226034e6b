package com.jalvivik.app.live_training.activities_and_fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.services.LiveAudioUploadService;
import com.jalvivik.app.practisespeaking.RatingUserSyncService;
import com.jalvivik.app.practisespeaking.SyncBackDataService;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.MyFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LiveBotTest {

    /**
     * Practice with a stranger when nobody waits on the topic: the server pairs the user with a
     * bot, whose lines are downloaded and played; the user's recorded lines are uploaded; switch
     * role (after rating) brings the other side of the conversation, and leaving early reports
     * the surrender; a topic that the content sync adds is matched too.
     */
    @Test
    public void conversationWithABot() throws Exception {
        Activity chooser = AppRun.reachLivePartnerChooser("Nikhil Jain", "nikhil@example.com");
        AppRun.openStrangerTopic(chooser, 0);
        Intent botIntent = AppRun.started(10000);
        LiveTrainingWithBot bot = AppRun.start(AppRun.expect(LiveTrainingWithBot.class, botIntent));
        Store store = AppRun.prepare();
        String userId = PreferenceConnector.readString(bot, "userId", "0");
        Map<String, String> practice = store.practices.get("1");
        assertEquals(userId, practice.get("user_id"));
        assertEquals("true", practice.get("is_bot"));

        File dir = new File(MyFileManager.getConversationDirectory());
        assertEquals(6, AppRun.speakLiveLines(bot, new File(dir, "lt_1002.mp3"), new File(dir, "lt_1004.mp3"), new File(dir, "lt_1006.mp3")));
        for (String clip : new String[] {"lt_1001.mp3", "lt_1003.mp3", "lt_1005.mp3"}) {
            assertTrue(clip, new File(dir, clip).length() > 0);
        }
        AppRun.runService(LiveAudioUploadService.class);
        Store.Speaker speaker = store.speaker(userId);
        AppRun.waitFor(() -> speaker.audios.size() == 3, 10000);
        assertEquals("[1/lt_1002.mp3, 1/lt_1004.mp3, 1/lt_1006.mp3]", new java.util.TreeSet<>(speaker.audios.keySet()).toString());

        // Switch role: the rating first, then the bot's side of the conversation is the user's.
        bot.findViewById(R.id.switch_btn).performClick();
        Intent rateIntent = AppRun.started(5000);
        LiveTrainingRatingActivity rating = AppRun.start(AppRun.expect(LiveTrainingRatingActivity.class, rateIntent));
        rating.findViewById(R.id.done).performClick();
        AppRun.finishTo(bot, rateIntent, rating);
        ListView lines = bot.findViewById(R.id.listView1);
        AppRun.waitFor(() -> "Receiver".equals(practice.get("user_speaks")) && lines.getAdapter() != null
                && lines.getAdapter().getCount() == 1, 10000);
        AppRun.play(600);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals(0, lines.getAdapter().getItemViewType(0));

        // Leaving before the end: the exit dialog, then the server is told.
        bot.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.yesTv).performClick();
        assertTrue(bot.isFinishing());
        AppRun.waitFor(() -> practice.containsKey("surrendered"), 10000);
        assertEquals("A", practice.get("surrendered"));
        AppRun.runService(RatingUserSyncService.class);
        AppRun.waitFor(() -> speaker.ratings.size() == 1, 10000);
        assertEquals("1", speaker.ratings.get(0).get("practice_id"));

        // A topic that the content sync adds (7, listed first by name) is matched with its conversation too.
        AppRun.runService(SyncBackDataService.class);
        AppRun.waitFor(() -> AdaptiveDBHelper.getInstance(bot).getConversationTopic(1).size() == 3, 20000);
        AppRun.openStrangerTopic(chooser, 0);
        LiveTrainingWithBot restaurant = AppRun.start(AppRun.expect(LiveTrainingWithBot.class, AppRun.started(10000)));
        assertEquals("7", store.practices.get("2").get("topic"));
        assertEquals(2, AppRun.speakLiveLines(restaurant, new File(dir, "lt_1037.mp3")));
        assertTrue(new File(dir, "lt_1038.mp3").length() > 0);
        assertEquals("[]", AppServer.failures().toString());
    }
}
