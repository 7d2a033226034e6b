/*
 * Goes through the guest path: accepting terms, skipping sign-in, choosing the first language and
 * reaching home, all on a 360dp by 1000dp screen configuration. The test checks the Settings
 * toggles and the sign-in row, and for two account-only drawer items it checks that each shows a
 * dialog with the app's sign-in message. It then answers a lesson question and checks that no data
 * source reached a MediaPlayer and that the vibrator shadow recorded no duration.
 */
package com.jalvivik.app.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LanguageSelectionScreen;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.LoadingScreen;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class GuestSettingsTest {

    /**
     * A guest's Settings: sound and vibration show Off, the sign-in row asks to sign in (LoginDialog,
     * mode 2), and the drawer's payment history and feedback, which need an account, ask the same;
     * a lesson's answer then neither sounds nor buzzes.
     */
    @Test
    public void guestIsAskedToSignIn() throws Exception {
        LoadingScreen loading = AppRun.acceptTermsAndLoad();
        loading.findViewById(R.id.skip).performClick();
        LanguageSelectionScreen languages = AppRun.start(AppRun.expect(LanguageSelectionScreen.class, AppRun.started(5000)));
        AppRun.waitFor(() -> ((android.widget.ListView) languages.findViewById(R.id.listView)).getAdapter() != null, 20000);
        languages.selectListItem(0);
        languages.findViewById(R.id.confirmBtn).performClick();
        // The long timeout covers everything between confirming a language and the home screen
        // being started.
        NewHomeScreen home = AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(60000)));
        AppRun.waitFor(() -> false, 1000);
        // The expected message is read from the app's string resource, so the check follows
        // whatever that text is.
        String signIn = home.getString(R.string.sign_in_msg2);

        AppRun.tapDrawer(home, DrawerEnumModule.SETTINGS);
        TextView row = home.findViewById(R.id.sign_reg_TV);
        assertTrue(AppRun.waitFor(() -> ((TextView) home.findViewById(R.id.languageTV)).getText().length() > 0, 10000));
        // settings1 and settings2 are the sound and vibration toggles; a guest must see both
        // unchecked.
        assertFalse(((ToggleButton) home.findViewById(R.id.settings1)).isChecked());
        assertFalse(((ToggleButton) home.findViewById(R.id.settings2)).isChecked());
        row.performClick();
        assertEquals(signIn, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.signInMsgTV1)).getText().toString());
        // Dismissing before leaving Settings means any dialog later found showing must be a new
        // one.
        ShadowDialog.getLatestDialog().dismiss();
        home.onBackPressed();
        AppRun.waitFor(() -> false, 300);

        for (DrawerEnumModule needsAccount : new DrawerEnumModule[] {DrawerEnumModule.PAYMENTHISTORY, DrawerEnumModule.FEEDBACK}) {
            AppRun.tapDrawer(home, needsAccount);
            Dialog login = ShadowDialog.getLatestDialog();
            // isShowing on the latest dialog proves that this drawer item opened its own dialog,
            // since the previous one was already dismissed.
            assertTrue(login.isShowing());
            assertEquals(signIn, ((TextView) login.findViewById(R.id.signInMsgTV1)).getText().toString());
            login.dismiss();
        }

        // Sound and vibration are off as Settings shows them: a right answer neither plays a
        // sound nor buzzes.
        List<Object> played = new ArrayList<>();
        // Robolectric passes every data source given to a MediaPlayer through this provider, so
        // the list records any attempt to play a sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return null;
        });
        LearnTestSectionActivity lesson = AppRun.openLessonTest(home, "Simple Present Tense");
        AppRun.tap(lesson.findViewById(R.id.fragment_container), "goes");
        AppRun.tap(lesson.findViewById(R.id.fragment_container), "Check");
        // Q2 appearing means the answer was checked and the lesson moved on, so any sound or
        // vibration for it would already have been recorded.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(lesson).contains("Q2"), 4000));
        assertEquals("[]", played.toString());
        // Zero milliseconds on the vibrator shadow means no vibrate call with a duration was made.
        assertEquals(0, shadowOf((Vibrator) lesson.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("[]", AppServer.failures().toString());
    }
}
