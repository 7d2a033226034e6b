package com.jalvivik.app.learnenglish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher under Robolectric, its host here, with the stand-in server, and
 * prints what the first screen shows (its texts and those of the dialog on it). Not a test: run it
 * with mvn test -Dtest=StartApp (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashScreen splash = AppRun.launch();
        AppRun.waitFor(() -> false, 1000);
        System.out.println("Screen " + splash.getClass().getSimpleName() + " shows:");
        for (String text : AppRun.visibleTexts(splash)) {
            System.out.println("  " + text);
        }
    }
}
