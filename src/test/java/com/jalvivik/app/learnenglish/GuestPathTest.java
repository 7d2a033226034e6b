/*
 * Follows the guest path, skipping sign-in on LoadingScreen and choosing the first language. It
 * checks the stored language, the level count and the server's device record, then starts
 * NewHomeScreen and looks for its section titles. Each screen change is read as an Intent and
 * checked by class name before that screen is started.
 */
package com.jalvivik.app.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class GuestPathTest {

    /** Skip, pick a language, and the home screen shows its sections for the guest. */
    @Test
    public void skipPickLanguageAndReachHome() throws Exception {
        LoadingScreen loading = AppRun.acceptTermsAndLoad();
        loading.findViewById(R.id.skip).performClick();
        // The next screen is read as an Intent so its class can be checked before it is started.
        Intent next = AppRun.started(5000);
        assertEquals(LanguageSelectionScreen.class.getName(), next.getComponent().getClassName());

        LanguageSelectionScreen languages = AppRun.start(next);
        // The list header must state that 12 languages are offered.
        assertTrue(AppRun.visibleTexts(languages).contains("Total 12 Languages"));
        languages.selectListItem(0);
        languages.findViewById(R.id.confirmBtn).performClick();
        // Confirming can take up to 60000 ms before the home screen's Intent appears.
        next = AppRun.started(60000);
        assertEquals(NewHomeScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("hi", PreferenceConnector.readString(languages, "Language_prefix", ""));
        // Picking the first language leaves exactly 2 levels in AdaptiveDBHelper.
        assertEquals(2, AdaptiveDBHelper.getInstance(languages).getLevels().size());
        String deviceId = PreferenceConnector.readString(languages, "device_id", "");
        assertEquals("hi", AppRun.prepare().device(deviceId).get("language"));

        NewHomeScreen home = AppRun.start(next);
        // The condition is never true, so this just lets 3000 ms pass while the home screen fills
        // in; the returned value is ignored.
        AppRun.waitFor(() -> false, 3000);
        List<String> texts = AppRun.visibleTexts(home);
        // The text list is passed as the message, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.contains("Grammar Lessons"));
        assertTrue(texts.toString(), texts.contains("Quiz of the Day"));
        assertEquals("[]", AppServer.failures().toString());
    }
}
