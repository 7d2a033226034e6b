/*
 * Drives the email sign-in flow on LoginScreen twice in one test, first with a refused password
 * and then with the accepted one. The second attempt is checked on the home screen. It reads the
 * login flag and language from preferences and the first sub-level from AdaptiveDBHelper, then
 * compares the server's device record with the user it finds by email. Both sign-ins reuse the
 * same LoginScreen instance, so the second click runs against whatever state the refusal left
 * behind.
 */
package com.jalvivik.app.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.app.modelclasses.LearnSubLevelBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class EmailSignInTest {

    /**
     * A registered user signs in by email: a wrong password is refused, the right one brings the
     * user's language and the learn history the server holds into the app's tables.
     */
    @Test
    public void signInByEmailBringsBackProgress() throws Exception {
        LoginScreen login = AppRun.openLoginScreen();
        ((EditText) login.findViewById(R.id.emailIdET)).setText("meera@example.com");
        ((EditText) login.findViewById(R.id.passwordET)).setText("wrong12");
        // The wrong password has to be refused before the right one is tried, so this click comes
        // first.
        login.findViewById(R.id.signInBtn).performClick();
        // Gives the refused sign-in up to 10000 ms to make the error text visible.
        assertTrue(AppRun.waitFor(() -> login.findViewById(R.id.error_txt).getVisibility() == View.VISIBLE, 10000));
        assertTrue(AppRun.visibleTexts(login).contains(login.getString(R.string.login_error_txt)));
        // After the refusal the isLogin value still reads as an empty string, so no login was
        // recorded.
        assertEquals("", SharedPrefrnceJalviVik.getSharedPrefData(login, "isLogin"));

        ((EditText) login.findViewById(R.id.passwordET)).setText("meera123");
        login.findViewById(R.id.signInBtn).performClick();
        // The successful sign-in has up to 60000 ms to start NewHomeScreen, which is then started
        // for the checks below.
        NewHomeScreen home = AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(60000)));
        assertEquals("yes", SharedPrefrnceJalviVik.getSharedPrefData(home, "isLogin"));
        assertEquals("hi", PreferenceConnector.readString(home, "Language_prefix", ""));
        // Takes the first sub-level under level 1. Its id 101, rating 3 and 100 percent must match
        // the history the server holds for this user.
        LearnSubLevelBean lesson = AdaptiveDBHelper.getInstance(home).getSubLevels(1).get(0);
        assertEquals(101, lesson.getSubLevelId());
        assertEquals(3f, lesson.getRating(), 0f);
        assertEquals(100, lesson.getAchievedPercent());
        String userId = AppRun.prepare().userByEmail("meera@example.com").get("id");
        // The server's record for this device's device_id must carry the same user id that the
        // lookup by email returned.
        assertEquals(userId, AppRun.prepare().device(PreferenceConnector.readString(home, "device_id", "")).get("user_id"));
        // The stub server's failures must print as the empty list "[]".
        assertEquals("[]", AppServer.failures().toString());
    }
}
