/*
 * Checks the language switch end to end. The test seeds a play topic row and its shared-preference
 * list, then picks row 1 of the Settings language dialog. It then reads the stub server's device
 * and user records, the app's preferences, the learn tables and Robolectric's record of started
 * services. The seeded topic exists only so that its removal can be seen. Finally it runs the
 * audio download service found among the started intents, so that service's requests are included
 * in the failure check.
 */
package com.jalvivik.app.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.AudioFileDownloadService;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageTest {

    /**
     * Settings → language row → Urdu: the learn data is rebuilt from the Urdu file, the vernacular
     * play topics are cleared, the audio download service runs, and the server keeps Urdu for the
     * device and the user, whose later sign-in elsewhere gets Urdu.
     */
    @Test
    public void pickUrduReloadsLearnDataAndTellsServer() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Sana Mirza", "sana.lang@example.com", "secret1");
        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(home);
        ContentValues topic = new ContentValues();
        topic.put("topic_title", "Cricket");
        topic.put("topic_id", 7);
        // A topic row and a play list naming it are created so that clearing both can be observed.
        db.getWritableDatabase().insert("topic_table", null, topic);
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(home, "topic_play_list", "[7]");
        // The instruction is checked before the switch, so the later check shows that the switch
        // replaced it.
        assertTrue(instruction(db, 1011).startsWith("सही"));

        AppRun.tapDrawer(home, DrawerEnumModule.SETTINGS);
        TextView language = home.findViewById(R.id.languageTV);
        // The settings screen is used only after its language label has text.
        assertTrue(AppRun.waitFor(() -> language.getText().length() > 0, 10000));
        home.findViewById(R.id.currentLan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        assertEquals(12, list.getAdapter().getCount());
        // getView builds a fresh row view for position 1, and clicking it fires whatever listener
        // the adapter put on that row.
        list.getAdapter().getView(1, null, list).performClick();

        String deviceId = SharedPrefrnceJalviVik.getSharedPrefData(home, "deviceId");
        stubserver.Store store = AppRun.prepare();
        // The server-side device record is polled because the language update reaches the stub
        // store only after the request completes.
        assertTrue(AppRun.waitFor(() -> "ur".equals(store.device(deviceId).get("language")), 20000));
        assertTrue(AppRun.waitFor(() -> "ur".equals(PreferenceConnector.readString(home, "Language_prefix", "")), 10000));
        assertTrue(language.getText().toString(), language.getText().toString().startsWith("Urdu"));
        Map<String, String> device = AppRun.prepare().device(deviceId);
        assertEquals(AppRun.prepare().userByEmail("sana.lang@example.com").get("id"), device.get("user_id"));
        // The device stays bound to the same user id, and is_guest must read "2".
        assertEquals("2", device.get("is_guest"));
        assertEquals("ur", AppRun.signInElsewhere("sana.lang@example.com", "secret1").getJSONObject("data").getString("user_language"));
        assertTrue(instruction(db, 1011), instruction(db, 1011).startsWith("درست"));
        // An empty string here means the play list preference was cleared.
        assertEquals("", SharedPrefrnceJalviVik.getSharedPrefData(home, "topic_play_list"));
        try (Cursor topics = db.getReadableDatabase().rawQuery("select * from topic_table", null)) {
            assertEquals(0, topics.getCount());
        }

        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // getNextStartedService takes and removes the next recorded intent. Intents skipped while
        // searching for the audio download service are therefore gone for any later read.
        while (download != null && !download.getComponent().getClassName().equals(AudioFileDownloadService.class.getName())) {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // create followed by startCommand with flags 0 and start id 1 runs the service's lifecycle
        // directly on the intent the app started.
        Robolectric.buildService(AudioFileDownloadService.class, download).create().startCommand(0, 1);
        AppRun.waitFor(() -> false, 1500);
        assertEquals("[]", AppServer.failures().toString());
    }

    /** The instruction of the question, as the learn tables hold it. */
    private static String instruction(AdaptiveDBHelper db, int question) {
        // Reads the first matching row. When no row has that id the helper returns an empty
        // string, so a missing question fails the startsWith checks instead of throwing.
        try (Cursor row = db.getReadableDatabase().rawQuery(
                "select question_title from Question_language_cross_ref where question_unique_id = ?",
                new String[] {String.valueOf(question)})) {
            return row.moveToFirst() ? row.getString(0) : "";
        }
    }
}
