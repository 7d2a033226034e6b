/*
 * Clicks the Facebook button on one LoginScreen three times, with more of the stub sign-in account
 * set through system properties each time. With no account, FacebookActivity finishes and nothing
 * else starts. With an id and name but no email, RegisterScreen opens with the name filled in.
 * With an email as well, LanguageSelectionScreen and then NewHomeScreen follow. The properties
 * build up across the three clicks, so the order of the steps matters.
 */
package com.jalvivik.app.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
public class FacebookSignInTest {

    /**
     * System properties are shared by the whole JVM, so they are cleared after each test to keep a
     * later test from starting with this account set.
     */
    @After
    public void signOutOfMedia() {
        System.clearProperty("stub.signin.id");
        System.clearProperty("stub.signin.name");
        System.clearProperty("stub.signin.email");
    }

    /**
     * Facebook: with no account the session closes and the user stays on LoginScreen; an account
     * without an email goes to RegisterScreen with the name; one with an email signs in.
     */
    @Test
    public void facebookSignIn() throws Exception {
        LoginScreen login = AppRun.openLoginScreen();
        // No stub.signin property is set yet, so this attempt has no account.
        login.findViewById(R.id.facebookLoginBtn).performClick();
        FacebookActivity facebook = AppRun.start(AppRun.expect(FacebookActivity.class, AppRun.started(5000)));
        // FacebookActivity must finish on its own within 5000 ms. The started call that follows
        // must give null within 500 ms, so no further screen is opened.
        assertTrue(AppRun.waitFor(facebook::isFinishing, 5000));
        assertNull(AppRun.started(500));

        // The id and name are set without an email, which routes the next attempt to registration.
        System.setProperty("stub.signin.id", "fb-771");
        System.setProperty("stub.signin.name", "Kiran Das");
        login.findViewById(R.id.facebookLoginBtn).performClick();
        // FacebookActivity has to be started again here before RegisterScreen appears.
        AppRun.start(AppRun.expect(FacebookActivity.class, AppRun.started(5000)));
        RegisterScreen register = AppRun.start(AppRun.expect(RegisterScreen.class, AppRun.started(10000)));
        assertEquals("Kiran Das", ((EditText) register.findViewById(R.id.nameET)).getText().toString());

        // Only the email is added; the id and name set above still apply, so the account now has
        // all three.
        System.setProperty("stub.signin.email", "kiran@example.com");
        login.findViewById(R.id.facebookLoginBtn).performClick();
        AppRun.start(AppRun.expect(FacebookActivity.class, AppRun.started(5000)));
        LanguageSelectionScreen languages = AppRun.start(AppRun.expect(LanguageSelectionScreen.class, AppRun.started(10000)));
        // Picks the first language in the list before confirming.
        languages.selectListItem(0);
        languages.findViewById(R.id.confirmBtn).performClick();
        NewHomeScreen home = AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(60000)));
        Map<String, String> user = AppRun.prepare().userByEmail("kiran@example.com");
        // The server's user record found by the email must store the Facebook id under fb_id.
        assertEquals("fb-771", user.get("fb_id"));
        assertEquals(user.get("id"), SharedPrefrnceJalviVik.getSharedPrefData(home, "userId"));
        // The Isloginformedia preference records "Facebook" as the sign-in route.
        assertEquals("Facebook", PreferenceConnector.readString(home, "Isloginformedia", ""));
        assertEquals("[]", AppServer.failures().toString());
    }
}
