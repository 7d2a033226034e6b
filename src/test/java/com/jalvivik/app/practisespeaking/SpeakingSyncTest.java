/*
 * Runs one end-to-end scenario for speaking practice under Robolectric. A registered user reaches
 * home, and the content sync service adds topics and lines to the local database. The audio
 * download service turns the pending clip list into files, and the UI lists and opens the new
 * topic. The progress upload then reports the completed line to the stub server. Every stage
 * shares one database, one preferences object and one home activity, so each stage relies on the
 * stages before it. The last two stages override stub server routes to show which replies leave
 * the stored last-update timestamps untouched.
 */
package com.jalvivik.app.practisespeaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.practisespeaking.bo.LanguageFunctionDataBeans;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SpeakingSyncTest {

    /**
     * The content sync that LoadingScreen starts brings the server's newer topic and lines, the
     * audio prefetch that the home screen starts fetches their clips, the user practises the new
     * topic, and the progress upload leaves the completed line on the server.
     */
    @Test
    public void newContentIsSyncedPractisedAndUploaded() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Ravi Kumar", "ravi@example.com", "secret1");
        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(home);
        // Two level-1 topics exist before any sync, so the later count of three shows that the
        // sync added exactly one.
        assertEquals(2, db.getLanguageFunctionMasterData(1).size());

        AppRun.runService(SyncBackDataService.class);
        // The wait requires three level-1 topics, two lines for topic 7 on level 1 and four
        // pending clip URLs together, so the assertions below run only once every table the sync
        // fills has its rows.
        AppRun.waitFor(() -> db.getLanguageFunctionMasterData(1).size() == 3
                && db.getConversationData(7, 1).size() == 2 && db.getAudioFileUrl().size() == 4, 20000);
        List<LanguageFunctionDataBeans> level1 = db.getLanguageFunctionMasterData(1);
        // Index 2 is the third row, the topic the sync added.
        assertEquals("Ordering food", level1.get(2).getName());
        assertEquals(4, db.getAudioFileUrl().size());
        MyPreferences prefs = MyPreferences.getInstance(home);
        // Both stored last-update values must equal the reply's timestamp, because a later sync
        // uses them to decide what to ask for again.
        assertEquals("2026-11-02 09:00:00", prefs.getLanguageFunctionLastUpdate());
        assertEquals("2026-11-02 09:00:00", prefs.getLanguageTopicDataLastUpdate());

        // The prefetch takes the clips of the new lines into new_raw, and their rows are done.
        File newRaw = new File(home.getFilesDir(), "new_raw");
        AppRun.runService(PracticsAudioDownloadService.class);
        // An empty pending-URL table means every clip row was handled. File.length() returns 0 for
        // a missing file, so the check below catches both absent and empty clips.
        AppRun.waitFor(() -> db.getAudioFileUrl().isEmpty(), 20000);
        for (String clip : new String[] {"pc_125.mp3", "pc_126.mp3", "lt_1037.mp3", "lt_1038.mp3"}) {
            assertTrue(clip, new File(newRaw, clip).length() > 0);
        }

        AppRun.deviceMedia();
        AppRun.tapHomeGridItem(home, HomeEnumModule.PRACTICE_SPEAKING.sectionName);
        PracticeSpeakingLevelActivity levels = AppRun.start(AppRun.expect(PracticeSpeakingLevelActivity.class, AppRun.started(5000)));
        levels.findViewById(R.id.beginner_layout).performClick();
        PracticeLevelScreen topics = AppRun.start(AppRun.expect(PracticeLevelScreen.class, AppRun.started(5000)));
        ListView list = topics.findViewById(R.id.listcatagory);
        // The three rows are the two seeded topics plus the synced one.
        assertEquals(3, list.getAdapter().getCount());
        // A ListView creates child views only during layout, so without this call getChildAt(2)
        // and the click below would have no row to act on.
        AppRun.layout(topics);
        // Position 2 and id 2 select the third topic, the synced one.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent practiceIntent = AppRun.started(5000);
        assertEquals("Ordering food", practiceIntent.getStringExtra("ttl_txt"));
        PracticeScreenRenewActivtiy practice = AppRun.start(practiceIntent);
        AppRun.layout(practice);
        ListView lines = practice.findViewById(R.id.listView);
        // The expected text keeps the trailing space and newline that the row's TextView holds.
        assertEquals("Are you ready to order? \n",
                ((TextView) lines.getChildAt(0).findViewById(R.id.Message)).getText().toString());

        // The progress upload that the home screen started sends the line now completed.
        AppRun.runService(TrainingMasterSyncService.class);
        // The stub server's speaker record is looked up by the userId the app stored in
        // preferences; "0" is only the read default.
        Store.Speaker speaker = AppRun.prepare().speaker(PreferenceConnector.readString(home, "userId", "0"));
        AppRun.waitFor(() -> speaker.practiceDone.contains(125), 20000);
        // The whole set is compared as text, so an extra or duplicated line id would fail the
        // check. The upload must also leave frequency at 0.
        assertEquals("[125]", speaker.practiceDone.toString());
        assertEquals(0, speaker.frequency);
        // An empty failures list is checked after every request of the flow has been made, so it
        // covers all of them.
        assertEquals("[]", AppServer.failures().toString());

        // A sync whose row lacks a field keeps the stored timestamp, so the next one asks again.
        AppServer.on("practicespeaking/get_language_function_data", p -> "{\"error\":false,\"basic_total_time\":4321,"
                + "\"intermediate_total_time\":1,\"advanced_total_time\":1,\"last_updated\":\"2026-12-01 00:00:00\","
                + "\"data\":[{\"lang_func_id\":9}]}");
        home.startService(new Intent(home, SyncBackDataService.class));
        AppRun.runService(SyncBackDataService.class);
        // The value 4321 exists only in the overriding reply, so seeing it proves this rerun of
        // the sync has been handled.
        AppRun.waitFor(() -> prefs.getBasicTotalDuration() == 4321, 20000);
        assertEquals(4321, prefs.getBasicTotalDuration());
        assertEquals("2026-11-02 09:00:00", prefs.getLanguageFunctionLastUpdate());

        // An error reply from the two live-topic feeds stores none of their timestamps.
        String topicsUpdated = prefs.getLanguageFunctionTopicLastUpdate();
        String linesUpdated = prefs.getLanguageTopicDataLastUpdate();
        // Counts the requests to both overridden feeds together.
        AtomicInteger asked = new AtomicInteger();
        for (String feed : new String[] {"peertopeer/get_topic_list", "peertopeer/get_coversation_data"}) {
            AppServer.on(feed, p -> {
                asked.incrementAndGet();
                return "{\"error\":true,\"message\":\"busy\",\"last_updated\":\"2026-12-01 00:00:00\"}";
            });
        }
        home.startService(new Intent(home, SyncBackDataService.class));
        AppRun.runService(SyncBackDataService.class);
        // Two requests mean each feed was asked once. The fixed pause that follows gives any late
        // timestamp write a chance to happen before the comparisons.
        AppRun.waitFor(() -> asked.get() == 2, 20000);
        AppRun.waitFor(() -> false, 1000);
        assertEquals(topicsUpdated, prefs.getLanguageFunctionTopicLastUpdate());
        assertEquals(linesUpdated, prefs.getLanguageTopicDataLastUpdate());
    }
}
