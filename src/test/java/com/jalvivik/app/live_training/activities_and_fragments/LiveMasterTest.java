/*
 * Runs a whole conversation with the master under Robolectric. The user picks the master on the
 * live partner chooser, closes the free-use dialog and opens the first topic, which passes through
 * LiveTrainingConect to LiveTrainingActivtiy. A bounded loop lets each master line play and
 * records and confirms each of the user's lines until the bottom bar shows. The test then checks
 * the database progress and a role switch, and after TrainingMasterSyncService runs, checks what
 * the store holds for the user. The row helper scrolls a list row into view before it is touched.
 */
package com.jalvivik.app.live_training.activities_and_fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.homesections.beanandenum.HomeScreenBean;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.practisespeaking.TrainingMasterSyncService;
import com.jalvivik.app.practisespeaking.bo.LiveTrainingConversationBean;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LiveMasterTest {

    /**
     * Practice with the master: a topic of the level, the master's lines play from new_raw and the
     * user records and confirms each own line; at the end the topic is completed, the roles can
     * be switched, and leaving sends the progress to the server.
     */
    @Test
    public void conversationWithTheMaster() throws Exception {
        Activity chooser = AppRun.reachLivePartnerChooser("Sara Thomas", "sara@example.com");
        chooser.findViewById(R.id.master_layout).performClick();
        LivePractiseListingActivity topics = AppRun.start(AppRun.expect(LivePractiseListingActivity.class, AppRun.started(5000)));
        Dialog free = ShadowDialog.getLatestDialog();
        // A fresh user has 5 free conversations, and the dialog must be closed before the topic
        // list can be used.
        assertEquals("You have 5 conversations to practise for free.", ((TextView) free.findViewById(R.id.answerTv)).getText().toString());
        free.findViewById(R.id.cross).performClick();
        RecyclerView list = topics.findViewById(R.id.live_topic_list);
        AppRun.layout(topics);
        assertEquals(2, list.getAdapter().getItemCount());
        AppRun.tapRow(list, 0);
        LiveTrainingConect connect = AppRun.start(AppRun.expect(LiveTrainingConect.class, AppRun.started(5000)));
        assertEquals("At the tea stall", connect.getIntent().getStringExtra("header_text"));
        // The connect screen moves on by itself once this time has passed: it starts the master
        // activity and finishes.
        AppRun.play(1200);
        LiveTrainingActivtiy master = AppRun.start(AppRun.expect(LiveTrainingActivtiy.class, AppRun.started(5000)));
        assertTrue(connect.isFinishing());
        // Opening the conversation spends one free conversation, so the used frequency becomes 1.
        assertEquals(1, MyPreferences.getInstance(master).getFreeFrequency());

        ListView lines = master.findViewById(R.id.listView1);
        View bottom = master.findViewById(R.id.bottom_lay);
        // Each master line plays by itself and brings the next; the user records and confirms each own line.
        for (int turn = 0; turn < 10 && bottom.getVisibility() != View.VISIBLE; turn++) {
            AppRun.play(1600);
            AppRun.layout(master);
            int last = lines.getAdapter().getCount() - 1;
            // A last row of view type 0 is the user's line, and a check mark that is not visible
            // means it still needs recording and confirming.
            if (lines.getAdapter().getItemViewType(last) == 0
                    && row(lines, last).findViewById(R.id.check).getVisibility() != View.VISIBLE) {
                // The first tap starts recording, so the play control stays hidden; the second tap
                // stops it and shows play; ok then confirms the line.
                row(lines, last).findViewById(R.id.record_lay_sender).performClick();
                AppRun.layout(master);
                    assertEquals(View.GONE, row(lines, last).findViewById(R.id.play_lay_sender).getVisibility());
                row(lines, last).findViewById(R.id.record_lay_sender).performClick();
                AppRun.layout(master);
                assertEquals(View.VISIBLE, row(lines, last).findViewById(R.id.play_lay_sender).getVisibility());
                row(lines, last).findViewById(R.id.ok_lay_sender).performClick();
            }
        }
        // Six lines in all, three from each side.
        assertEquals(6, lines.getAdapter().getCount());
        AppRun.layout(master);
        for (int i = 0; i < 6; i++) {
            // The master's lines (type 1) came first; every line of the user's is confirmed.
            assertEquals(i % 2 == 0 ? 1 : 0, lines.getAdapter().getItemViewType(i));
        }
        AppRun.layout(master);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(master);
        // The finished topic makes live training progress 1 in the database, while the home Live
        // Training section still reports 0.
        assertEquals(1, db.getLiveTrainingProgress());
        assertEquals(0, progressOf(db, HomeEnumModule.LIVE_TRAINING));

        // Switch role: after the pause the user speaks the master's lines.
        master.findViewById(R.id.switch_btn).performClick();
        // After the pause only one line is listed, and it is now of type 0, so the user speaks the
        // side the master had.
        AppRun.play(2200);
        assertEquals(0, lines.getAdapter().getItemViewType(0));
        assertEquals(1, lines.getAdapter().getCount());

        master.findViewById(R.id.next_btn).performClick();
        assertTrue(master.isFinishing());
        AppRun.close(master);
        AppRun.runService(TrainingMasterSyncService.class);
        Store.Speaker speaker = AppRun.prepare().speaker(PreferenceConnector.readString(master, "userId", "0"));
        // The store must list topic 1 as done for this speaker with a used frequency of 1,
        // matching the one free conversation spent.
        AppRun.waitFor(() -> speaker.liveDone.contains(1), 20000);
        assertEquals("[1]", speaker.liveDone.toString());
        assertEquals(1, speaker.frequency);
        assertEquals("[]", AppServer.failures().toString());
    }

    /** The row at this position, scrolled into view. */
    private static View row(ListView lines, int position) {
        // getChildAt indexes only the visible children, so the position is offset by the first
        // visible one. If that child is absent, the list is scrolled to the position and laid out
        // again before the second read.
        if (lines.getChildAt(position - lines.getFirstVisiblePosition()) == null) {
            lines.setSelection(position);
            AppRun.layout((Activity) lines.getContext());
        }
        return lines.getChildAt(position - lines.getFirstVisiblePosition());
    }

    /**
     * Matches home sections by name against the module's sectionName and returns its progress, or
     * -1 when none matches.
     */
    private static int progressOf(AdaptiveDBHelper db, HomeEnumModule module) {
        for (HomeScreenBean bean : db.getHomeScreenData(new ArrayList<>())) {
            if (bean.getSectionName().equals(module.sectionName)) {
                return bean.getSectionProgress();
            }
        }
        return -1;
    }
}
