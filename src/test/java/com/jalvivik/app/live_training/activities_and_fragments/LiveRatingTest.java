/*
 * Checks the rating step that follows a finished live conversation with a bot on the second
 * stranger topic. The user speaks all three own lines, and Next finishes the conversation and
 * opens LiveTrainingRatingActivity while live training progress moves from 0 to 1. The rating
 * screen is then driven through back, a report choice, a missing reason and a given reason. After
 * RatingUserSyncService runs, the sent rating is read from the store.
 */
package com.jalvivik.app.live_training.activities_and_fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.practisespeaking.RatingUserSyncService;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.MyFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LiveRatingTest {

    /**
     * After a whole live conversation, Next opens the rating: the topic is completed, back is
     * refused, a report without the reason asked for shows the app's message, and the rating with
     * its reason reaches the server.
     */
    @Test
    public void rateAfterALiveConversation() throws Exception {
        Activity chooser = AppRun.reachLivePartnerChooser("Pooja Nair", "pooja@example.com");
        AppRun.openStrangerTopic(chooser, 1);
        LiveTrainingWithBot bot = AppRun.start(AppRun.expect(LiveTrainingWithBot.class, AppRun.started(10000)));
        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(bot);
        assertEquals(0, db.getLiveTrainingProgress());
        File dir = new File(MyFileManager.getConversationDirectory());
        assertEquals(6, AppRun.speakLiveLines(bot, new File(dir, "lt_1008.mp3"), new File(dir, "lt_1010.mp3"), new File(dir, "lt_1012.mp3")));

        bot.findViewById(R.id.next_btn).performClick();
        assertTrue(bot.isFinishing());
        LiveTrainingRatingActivity rating = AppRun.start(AppRun.expect(LiveTrainingRatingActivity.class, AppRun.started(5000)));
        // The topic counts as completed once the rating screen opens, before any rating is given.
        assertEquals(1, db.getLiveTrainingProgress());
        // Back is refused here, so the activity stays open and the rating cannot be skipped.
        rating.onBackPressed();
        assertTrue(!rating.isFinishing());

        ((RadioButton) rating.findViewById(R.id.rate_5)).setChecked(true);
        // Choosing rate_5 reveals the problem section, where RG_3 then picks a problem.
        assertEquals(View.VISIBLE, rating.findViewById(R.id.relative_abuse).getVisibility());
        ((RadioButton) rating.findViewById(R.id.RG_3)).setChecked(true);
        rating.findViewById(R.id.done).performClick();
        // Done with an empty message box shows this toast and leaves the screen open; only after
        // the text is filled in does Done finish it.
        assertEquals("Please specify the problem in the text box.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString());
        assertTrue(!rating.isFinishing());
        ((EditText) rating.findViewById(R.id.msgBoxET)).setText("The bot spoke too fast");
        rating.findViewById(R.id.done).performClick();
        assertTrue(rating.isFinishing());

        AppRun.runService(RatingUserSyncService.class);
        Store.Speaker speaker = AppRun.prepare().speaker(PreferenceConnector.readString(rating, "userId", "0"));
        AppRun.waitFor(() -> speaker.ratings.size() == 1, 10000);
        Map<String, String> sent = speaker.ratings.get(0);
        // rate_5 is sent as rating 0 and RG_3 as problem 3, with is_script_not_followed set to 1
        // and the typed text as the reason.
        assertEquals("0", sent.get("rating"));
        assertEquals("1", sent.get("is_script_not_followed"));
        assertEquals("3", sent.get("problem"));
        assertEquals("The bot spoke too fast", sent.get("reason_of_abuse"));
        // A bot is never blocked by a report.
        assertEquals(0, AppRun.prepare().speaker(AppRun.prepare().practices.get(sent.get("practice_id")).get("opp_id")).abuseReports);
        assertEquals("[]", AppServer.failures().toString());
    }
}
