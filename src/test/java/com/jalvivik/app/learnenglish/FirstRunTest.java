/*
 * Follows a fresh install from the terms on SplashScreen to LoadingScreen. It checks the local
 * seed data: audio files under new_raw, rows in two seeded tables, the country database, and no
 * badge data yet. It then waits for the placement question count that LoadingScreen fetches.
 */
package com.jalvivik.app.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /** The terms come first; once accepted, the data is seeded and LoadingScreen fetches the rest. */
    @Test
    public void termsThenSeedingThenLoadingScreen() throws Exception {
        SplashScreen splash = AppRun.launch();
        // The terms text must be on screen before anything is accepted.
        assertTrue(AppRun.visibleTexts(splash).toString().contains("Terms and Conditions"));

        LoadingScreen loading = AppRun.acceptTermsAndLoad();
        // listFiles gives null when new_raw is not a directory, so the null check below has to
        // come before the length check.
        File[] audio = new File(loading.getFilesDir(), "new_raw").listFiles();
        assertTrue(audio != null && audio.length > 0);
        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(loading);
        assertTrue(db.getPeerToPeerCount("language_function_master_table") > 0);
        assertTrue(db.getPeerToPeerCount("live_training_conversation_table") > 0);

        // Neither badge table is filled by seeding, so both count checks give false at this point.
        assertFalse(db.getBadgeMasterCount());
        assertFalse(db.getBadgeStatsCount());
        assertTrue(loading.getDatabasePath("country.db").exists());
        // The placement count is fetched after loading starts, so the test waits up to 20000 ms
        // for a value above 0 before asserting it is exactly 10.
        assertTrue(AppRun.waitFor(() -> PreferenceConnector.readInteger(loading, "PlacementtotalQuestion", 0) > 0, 20000));
        assertEquals(10, PreferenceConnector.readInteger(loading, "PlacementtotalQuestion", 0));
        assertTrue(AppRun.visibleTexts(loading).contains("Skip"));
        assertEquals("[]", AppServer.failures().toString());
    }
}
