/*
 * Walks the speaking-practice path in Robolectric: level, topic list, conversation screen, then
 * back through each screen to the home screen. The topic search must narrow two topics to one and
 * restore both when cleared. Each of two passes checks the top line, plays the expert audio,
 * records the highlighted line into the file given to AppRun.microphone, plays it back and presses
 * Next. Afterwards the database must show progress 2 for speaking practice and 1 on its home grid
 * section, and try-live must put the plan fragment in the home screen's content frame.
 */
package com.jalvivik.app.practisespeaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.homesections.beanandenum.HomeScreenBean;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.activities_and_fragments.PickYourPlanFragment;
import com.jalvivik.app.utils.MyFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PracticeSpeakingTest {

    /**
     * Speaking Practice from the home grid: the beginner level, its topics (search finds one), the
     * conversation two lines at a time with the expert audio, the user's recording played back,
     * and at the end "try live" reaches the plan screen through NewHomeScreen.
     */
    @Test
    public void practiseAConversationAndTryLive() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Meena Das", "meena@example.com", "secret1");
        AppRun.deviceMedia();
        AppRun.tapHomeGridItem(home, HomeEnumModule.PRACTICE_SPEAKING.sectionName);
        // Each screen is reached by taking the next started intent and starting it by hand; the
        // intents are kept for the finishTo calls at the end.
        Intent levelIntent = AppRun.started(5000);
        PracticeSpeakingLevelActivity levels = AppRun.start(AppRun.expect(PracticeSpeakingLevelActivity.class, levelIntent));
        levels.findViewById(R.id.beginner_layout).performClick();
        Intent topicsIntent = AppRun.started(5000);
        PracticeLevelScreen topics = AppRun.start(AppRun.expect(PracticeLevelScreen.class, topicsIntent));

        ListView list = topics.findViewById(R.id.listcatagory);
        // The beginner level lists two topics before any search.
        assertEquals(2, list.getAdapter().getCount());
        topics.searchEdt.setQuery("Intro", false);
        // The filter may apply after setQuery returns, so the count is polled; waitFor's result is
        // not checked, so the assertion below does the checking.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 1, 5000);
        assertEquals(1, list.getAdapter().getCount());
        topics.searchEdt.setQuery("", false);
        AppRun.waitFor(() -> list.getAdapter().getCount() == 2, 5000);
        // Layout gives the list real child views, so getChildAt(0) returns a row for
        // performItemClick.
        AppRun.layout(topics);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent practiceIntent = AppRun.started(5000);
        // The first topic's title travels in the "ttl_txt" extra.
        assertEquals("Greeting people", practiceIntent.getStringExtra("ttl_txt"));
        PracticeScreenRenewActivtiy practice = AppRun.start(AppRun.expect(PracticeScreenRenewActivtiy.class, practiceIntent));

        // One file path serves the recordings of both passes.
        File recording = new File(MyFileManager.getConversationDirectory(), "Practice_User_File.mp3");
        ListView lines = practice.findViewById(R.id.listView);
        // With the media volume at zero, the app asks for more; its popup raises it.
        practice.findViewById(R.id.expert_recording).performClick();
        // The popup is read from the application's shadow, which keeps the most recently shown
        // popup window.
        PopupWindow low = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(low.isShowing());
        assertEquals(Engine.AUDIO_MSG, ((TextView) low.getContentView().findViewById(R.id.msg)).getText().toString());
        low.getContentView().findViewById(R.id.increaseVol).performClick();
        assertFalse(low.isShowing());
        // Pass 0 expects the greeting at the top of the list and pass 1 the reply, since Next
        // moves the conversation on by a pair.
        for (int pair = 0; pair < 2; pair++) {
            AppRun.layout(practice);
            assertTrue(((TextView) lines.getChildAt(0).findViewById(R.id.Message)).getText().toString()
                    .startsWith(pair == 0 ? "Hello! How are you today?" : "I am well."));
            // The expert's two lines play one after the other.
            practice.findViewById(R.id.expert_recording).performClick();
            // Six seconds of playback lets both expert lines finish before the user's row shows
            // its actions.
            AppRun.play(6000);
            AppRun.layout(practice);
            // Rows are fetched again after each layout, because the list may bind a different view
            // to the same position.
            View row = lines.getChildAt(1);
            assertEquals(View.VISIBLE, row.findViewById(R.id.action_layout).getVisibility());
            assertEquals(View.VISIBLE, practice.findViewById(R.id.below_layout3).getVisibility());
            // The user records the highlighted line, plays it back and says done.
            row.findViewById(R.id.record).performClick();
            AppRun.layout(practice);
            // While recording, the button's label reads Stop; the second tap on the same button
            // ends the recording.
            assertEquals("Stop", ((TextView) lines.getChildAt(1).findViewById(R.id.txt_rcd)).getText().toString());
            AppRun.microphone(recording);
            lines.getChildAt(1).findViewById(R.id.record).performClick();
            AppRun.layout(practice);
            assertEquals(View.VISIBLE, lines.getChildAt(1).findViewById(R.id.action_layout2).getVisibility());
            lines.getChildAt(1).findViewById(R.id.play).performClick();
            // Three seconds of playback for the user's own recording before Done.
            AppRun.play(3000);
            AppRun.layout(practice);
            lines.getChildAt(1).findViewById(R.id.done).performClick();
            assertEquals(View.VISIBLE, practice.findViewById(R.id.below_layout2).getVisibility());
            practice.findViewById(R.id.nextBtn).performClick();
            // Half a second lets the next pair load before the next pass lays out the list.
            AppRun.play(500);
        }
        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(practice);
        // Two finished pairs leave the practice counter at 2, while the home grid's section
        // progress reads 1.
        assertEquals(2, db.getPracticsSpeekingProgress());
        assertEquals(1, progressOf(db, HomeEnumModule.PRACTICE_SPEAKING));

        // After the last pair the practice screen shows the end dialog with the try-live button.
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        TextView tryLive = more.findViewById(R.id.positivebtn);
        assertEquals(practice.getString(R.string.try_live_str), tryLive.getText().toString());
        tryLive.performClick();
        // Each screen is finished back to the one that started it, innermost first, using the
        // intent kept when it was opened, so control returns step by step to NewHomeScreen.
        AppRun.finishTo(topics, practiceIntent, practice);
        AppRun.finishTo(levels, topicsIntent, topics);
        AppRun.finishTo(home, levelIntent, levels);
        // The fragment swap is polled first; the assertion below fails if it never happened.
        AppRun.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PickYourPlanFragment, 5000);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PickYourPlanFragment);
        assertEquals("[]", AppServer.failures().toString());
    }

    private static int progressOf(AdaptiveDBHelper db, HomeEnumModule module) {
        // Home-screen beans are matched by section name; -1 when none matches makes the progress
        // assertion fail.
        for (HomeScreenBean bean : db.getHomeScreenData(new ArrayList<>())) {
            if (bean.getSectionName().equals(module.sectionName)) {
                return bean.getSectionProgress();
            }
        }
        return -1;
    }
}
