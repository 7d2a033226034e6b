/*
 * Starts the app a second time after registering and checks the signed-in path. The splash shows
 * no terms, the loading screen shows no skip, and a welcome popup shows the first name before the
 * home screen starts.
 */
package com.jalvivik.app.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvivik.app.homesections.NewHomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeBackTest {

    /** A signed-in user starts the app again: no terms, a welcome back, then the home screen. */
    @Test
    public void welcomeBackOnTheNextStart() throws Exception {
        AppRun.registerAndReachHome("Ravi Kumar", "ravi@example.com", "ravi123");
        SplashScreen splash = AppRun.launch();
        assertTrue(AppRun.visibleTexts(splash).stream().noneMatch(t -> t.contains("Terms and Conditions")));
        // Up to 20000 ms are allowed for the splash to start the loading screen.
        LoadingScreen loading = AppRun.start(AppRun.expect(LoadingScreen.class, AppRun.started(20000)));
        // Skip is hidden for a signed-in user.
        assertEquals(View.GONE, loading.findViewById(R.id.skip).getVisibility());
        assertTrue(AppRun.waitFor(() -> shadowOf(loading.getApplication()).getLatestPopupWindow() != null, 1000));
        PopupWindow welcome = shadowOf(loading.getApplication()).getLatestPopupWindow();
        // Only the first name is shown, followed by a space.
        assertEquals("Ravi ", ((TextView) welcome.getContentView().findViewById(R.id.textViewshow)).getText().toString());
        AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(5000)));
        assertEquals("[]", AppServer.failures().toString());
    }
}
