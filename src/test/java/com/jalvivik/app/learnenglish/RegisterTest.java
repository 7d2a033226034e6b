/*
 * Registers through AppRun, then checks the server's user and device records, the sign-in
 * preferences and the name shown in the home screen's drawer.
 */
package com.jalvivik.app.learnenglish;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** Register by email, pick the language, and the home screen's drawer greets the user. */
    @Test
    public void registerByEmailReachesHomeSignedIn() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Asha Rao", "asha@example.com", "secret1");
        Map<String, String> user = AppRun.prepare().userByEmail("asha@example.com");
        assertEquals("secret1", user.get("password"));
        // The device record is found by the device_id the app stored, and its language is the one
        // picked while registering.
        assertEquals("hi", AppRun.prepare().device(PreferenceConnector.readString(home, "device_id", "")).get("language"));
        assertEquals("yes", SharedPrefrnceJalviVik.getSharedPrefData(home, "isLogin"));
        // The stored userId must match the id the server gave the new user.
        assertEquals(user.get("id"), SharedPrefrnceJalviVik.getSharedPrefData(home, "userId"));
        // Lets 2000 ms pass so the drawer header has been filled.
        AppRun.waitFor(() -> false, 2000);
        assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.nameTV)).getText().toString());
        assertEquals("[]", AppServer.failures().toString());
    }
}
