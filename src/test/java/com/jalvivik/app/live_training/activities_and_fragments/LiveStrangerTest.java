package com.jalvivik.app.live_training.activities_and_fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import stubserver.ChatServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LiveStrangerTest {

    /**
     * Practice with a stranger when another learner waits on the topic: the server pairs them,
     * the app registers and logs in on the chat server (prosody), plays each line the other
     * learner sends as a file and sends each of its own recorded lines the same way, to the end of
     * the conversation; when the chat server then goes down, the app offers the master instead.
     */
    @Test
    public void conversationWithAWaitingLearner() throws Exception {
        Activity chooser = AppRun.reachLivePartnerChooser("Arjun Mehta", "arjun@example.com");
        Store store = AppRun.prepare();
        Map<String, String> other = store.newUser("Ravi Iyer", "ravi.iyer@example.com");
        store.waitingPlayers.put(1, other.get("id"));
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(printed, true));
        AppRun.openStrangerTopic(chooser, 0);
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
        File log = new File(practice.get("opponent_log"));
        AppRun.waitFor(() -> opponentSaid(log).contains("done"), 30000);
        assertEquals("[received lt_1002.mp3, received lt_1004.mp3, received lt_1006.mp3, done]", opponentSaid(log).toString());
        System.setOut(out);
        assertFalse("the chat traffic is not logged", printed.toString().contains(LiveTrainingWithStranger.PASSWORD));

        // The chat server goes down: the app offers to practise with the master instead.
        ChatServer.stop();
        android.app.Dialog[] lost = new android.app.Dialog[1];
        AppRun.waitFor(() -> (lost[0] = ShadowDialog.getLatestDialog()) != null && lost[0].isShowing()
                && lost[0].findViewById(R.id.negativeTv) != null, 20000);
        lost[0].findViewById(R.id.okTv).performClick();
        assertTrue(stranger.isFinishing());
        LiveTrainingConect master = AppRun.start(AppRun.expect(LiveTrainingConect.class, AppRun.started(5000)));
        assertEquals("At the tea stall", master.getIntent().getStringExtra("header_text"));
        AppRun.play(1200);
        AppRun.expect(LiveTrainingActivtiy.class, AppRun.started(5000));
        assertEquals("[]", AppServer.failures().toString());
    }

    private static java.util.List<String> opponentSaid(File log) {
        try {
            java.util.List<String> said = new java.util.ArrayList<>();
            for (String line : java.nio.file.Files.readAllLines(log.toPath())) {
                if (line.startsWith("received ") || line.equals("done")) {
                    said.add(line);
                }
            }
            return said;
        } catch (java.io.IOException e) {
            return java.util.Collections.emptyList();
        }
    }
}
