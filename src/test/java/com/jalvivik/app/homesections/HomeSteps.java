package com.jalvivik.app.homesections;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.AppRun;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Steps the home-screen tests share: reading dialogs and coming back to the app. */
final class HomeSteps {

    private HomeSteps() {
    }

    /** The dialog now showing whose texts include this one, or null. */
    static Dialog showing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The next service the app started of this class (those of other classes are passed over), or null. */
    static android.content.Intent startedService(Class<?> service, long millis) throws InterruptedException {
        android.content.Intent[] found = new android.content.Intent[1];
        AppRun.waitFor(() -> {
            android.content.Intent next;
            while ((next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                    .getNextStartedService()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(service.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0];
    }

    /** Lets the app's delayed posts (timers on the main looper) come due. */
    static void pass(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** A guest starts the app again from the launcher: SplashScreen, LoadingScreen, Skip, home. */
    static NewHomeScreen relaunchAsGuest() throws Exception {
        AppRun.launch();
        android.app.Activity loading = AppRun.start(AppRun.expect(com.jalvivik.app.learnenglish.LoadingScreen.class, AppRun.started(20000)));
        loading.findViewById(com.jalvivik.app.learnenglish.R.id.skip).performClick();
        return AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(10000)));
    }

    /**
     * A signed-in user starts the app again from the launcher: SplashScreen, LoadingScreen with its
     * welcome back, then the home screen.
     */
    static NewHomeScreen relaunchSignedIn() throws Exception {
        AppRun.launch();
        AppRun.start(AppRun.expect(com.jalvivik.app.learnenglish.LoadingScreen.class, AppRun.started(20000)));
        AppRun.waitFor(() -> false, 500);
        pass(3);
        return AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(10000)));
    }
}
