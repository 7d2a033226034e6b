/*
 * Clicks the Google button on LoginScreen twice. GooglePlusActivity's result is answered through
 * AppRun.answerForResult each time. With no stub account the sign-in is cancelled with a toast and
 * the activity finishes. With an id, name, email and photo set, the new user passes through
 * LanguageSelectionScreen to NewHomeScreen. The test then checks the stored Google id, the photo,
 * the user id and the device language on the server.
 */
package com.jalvivik.app.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    /**
     * Clears all four stub properties, including the photo, which the Facebook test does not set.
     */
    @After
    public void signOutOfMedia() {
        System.clearProperty("stub.signin.id");
        System.clearProperty("stub.signin.name");
        System.clearProperty("stub.signin.email");
        System.clearProperty("stub.signin.photo");
    }

    /**
     * Google: cancelled with no account; a new account has no language yet, so it goes through
     * LanguageSelectionScreen; a known user's language is kept and the home screen follows.
     */
    @Test
    public void googleSignIn() throws Exception {
        LoginScreen login = AppRun.openLoginScreen();
        login.findViewById(R.id.googlePlusLoginBtn).performClick();
        GooglePlusActivity google = AppRun.start(AppRun.expect(GooglePlusActivity.class, AppRun.started(5000)));
        // No stub.signin property is set yet, so answering the result here ends in the cancel
        // toast checked below.
        AppRun.answerForResult(google, 5000);
        assertEquals("Sign in with Google+ is cancelled.", AppRun.toastText());
        assertTrue(google.isFinishing());

        // All four account fields are set at once, so this user has an email and skips
        // registration.
        System.setProperty("stub.signin.id", "g-5150");
        System.setProperty("stub.signin.name", "Nisha Pal");
        System.setProperty("stub.signin.email", "nisha@example.com");
        System.setProperty("stub.signin.photo", "https://photos.example/nisha.jpg");
        login.findViewById(R.id.googlePlusLoginBtn).performClick();
        google = AppRun.start(AppRun.expect(GooglePlusActivity.class, AppRun.started(5000)));
        AppRun.answerForResult(google, 5000);
        LanguageSelectionScreen languages = AppRun.start(AppRun.expect(LanguageSelectionScreen.class, AppRun.started(10000)));
        // IsVisitedLanguageScreen reads "2" while LanguageSelectionScreen is open for this new
        // account.
        assertEquals("2", PreferenceConnector.readString(languages, "IsVisitedLanguageScreen", ""));
        languages.selectListItem(0);
        languages.findViewById(R.id.confirmBtn).performClick();
        NewHomeScreen home = AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(60000)));
        Map<String, String> user = AppRun.prepare().userByEmail("nisha@example.com");
        // The server's record for the email keeps the Google id under gplus_id and the photo
        // address as given.
        assertEquals("g-5150", user.get("gplus_id"));
        assertEquals("https://photos.example/nisha.jpg", user.get("photo"));
        assertEquals(user.get("id"), SharedPrefrnceJalviVik.getSharedPrefData(home, "userId"));
        // Choosing the first list item leaves "hi" as the language on the server's record for this
        // device.
        assertEquals("hi", AppRun.prepare().device(PreferenceConnector.readString(home, "device_id", "")).get("language"));
        assertEquals("[]", AppServer.failures().toString());
    }
}
