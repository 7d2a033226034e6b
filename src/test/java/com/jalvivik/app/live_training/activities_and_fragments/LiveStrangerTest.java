package com.jalvivik.app.live_training.activities_and_fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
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
public class LiveStrangerTest {

    /**
     * Practice with a stranger when another learner waits on the topic: the server pairs them,
     * the app registers and logs in on the chat server (prosody), plays the lines the other
     * learner sends as files and sends each of its own recorded lines the same way.
     */
    @Test
    public void conversationWithAWaitingLearner() throws Exception {
        Activity chooser = AppRun.reachLivePartnerChooser("Arjun Mehta", "arjun@example.com");
        Store store = AppRun.prepare();
        Map<String, String> other = store.newUser("Ravi Iyer", "ravi.iyer@example.com");
        store.waitingPlayers.put(1, other.get("id"));
        chooser.findViewById(R.id.stranger_layout).performClick();
        LivePractiseListingActivity topics = AppRun.start(AppRun.expect(LivePractiseListingActivity.class, AppRun.started(5000)));
        ShadowDialog.getLatestDialog().findViewById(R.id.cross).performClick();
        AppRun.layout(topics);
        AppRun.tapRow((RecyclerView) topics.findViewById(R.id.live_topic_list), 0);
        AppRun.start(AppRun.expect(LiveTrainingConect.class, AppRun.started(5000)));
        LiveTrainingWithStranger stranger = AppRun.start(AppRun.expect(LiveTrainingWithStranger.class, AppRun.started(20000)));
        Map<String, String> practice = store.practices.get("1");
        assertEquals(other.get("id"), practice.get("opp_id"));

        ListView lines = stranger.findViewById(R.id.listView1);
        AppRun.waitFor(() -> lines.getAdapter() != null, 30000);
        File dir = new File(MyFileManager.getConversationDirectory());
        assertEquals(6, AppRun.speakLiveLines(stranger, new File(dir, "lt_1002.mp3"), new File(dir, "lt_1004.mp3"), new File(dir, "lt_1006.mp3")));
        for (String clip : new String[] {"lt_1001.mp3", "lt_1003.mp3", "lt_1005.mp3"}) {
            assertTrue(clip, new File(dir, clip).length() > 0);
        }
        AppRun.waitFor(() -> "true".equals(practice.get("opponent_done")), 10000);
        assertEquals("lt_1002.mp3,lt_1004.mp3,lt_1006.mp3", practice.get("opponent_received"));
        assertEquals("[]", AppServer.failures().toString());
    }
}
