package com.jalvivik.app.live_training.activities_and_fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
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
     * the app registers and logs in on the chat server (prosody), plays the line the other
     * learner sends as a file and sends its own recorded line the same way; when the chat server
     * goes down, the app offers the master instead.
     */
    @Test
    public void conversationWithAWaitingLearner() throws Exception {
        Activity chooser = AppRun.reachLivePartnerChooser("Arjun Mehta", "arjun@example.com");
        Store store = AppRun.prepare();
        Map<String, String> other = store.newUser("Ravi Iyer", "ravi.iyer@example.com");
        store.waitingPlayers.put(1, other.get("id"));
        AppRun.openStrangerTopic(chooser, 0);
        LiveTrainingWithStranger stranger = AppRun.start(AppRun.expect(LiveTrainingWithStranger.class, AppRun.started(20000)));
        Map<String, String> practice = store.practices.get("1");
        assertEquals(other.get("id"), practice.get("opp_id"));

        ListView lines = stranger.findViewById(R.id.listView1);
        AppRun.waitFor(() -> lines.getAdapter() != null, 30000);
        File dir = new File(MyFileManager.getConversationDirectory());
        // The other learner's first line comes as a file and plays; then the user's line shows.
        AppRun.waitFor(() -> {
            AppRun.play(200);
            return lines.getAdapter().getCount() == 2;
        }, 30000);
        assertTrue(new File(dir, "lt_1001.mp3").length() > 0);
        AppRun.layout(stranger);
        View row = lines.getChildAt(1);
        row.findViewById(R.id.record_lay_sender).performClick();
        AppRun.microphone(new File(dir, "lt_1002.mp3"));
        AppRun.layout(stranger);
        lines.getChildAt(1).findViewById(R.id.record_lay_sender).performClick();
        AppRun.layout(stranger);
        lines.getChildAt(1).findViewById(R.id.ok_lay_sender).performClick();
        // The recorded line goes to the other learner as a file transfer.
        File log = new File(practice.get("opponent_log"));
        AppRun.waitFor(() -> opponentSaid(log).contains("received lt_1002.mp3"), 30000);
        assertEquals("[received lt_1002.mp3]", opponentSaid(log).toString());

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
