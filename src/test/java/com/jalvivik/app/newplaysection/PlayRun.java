package com.jalvivik.app.newplaysection;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.homesections.beanandenum.HomeScreenBean;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.Store;

/** Steps of the play section's tests: reaching it from the home grid, and the other player. */
final class PlayRun {

    private PlayRun() {
    }

    /** The first run as a guest: terms, Skip, the first language (Hindi); NewHomeScreen. */
    static NewHomeScreen guestHome() throws Exception {
        com.jalvivik.app.learnenglish.LoadingScreen loading = AppRun.acceptTermsAndLoad();
        loading.findViewById(R.id.skip).performClick();
        com.jalvivik.app.learnenglish.LanguageSelectionScreen languages =
                next(com.jalvivik.app.learnenglish.LanguageSelectionScreen.class, 5000);
        languages.selectListItem(0);
        languages.findViewById(R.id.confirmBtn).performClick();
        return next(NewHomeScreen.class, 60000);
    }

    /** Taps the Grammar Quiz (play) tile of the home grid and starts PlaySectionHome with its tabs. */
    static PlaySectionHome openPlay(NewHomeScreen home) throws Exception {
        GridView grid = home.findViewById(R.id.gridView);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((HomeScreenBean) adapter.getItem(i)).getAppModule() == HomeEnumModule.PLAY) {
                grid.performItemClick(adapter.getView(i, null, grid), i, i);
                PlaySectionHome play = AppRun.start(AppRun.expect(PlaySectionHome.class, AppRun.started(5000)));
                AppRun.waitFor(() -> ((ViewPager) play.findViewById(R.id.viewpager)).getAdapter() != null, 20000);
                return play;
            }
        }
        throw new AssertionError("no play tile on the home grid");
    }

    /** A second registered user, known to the server only (his phone given). */
    static Map<String, String> otherUser(Store store, String name, String phone) {
        Map<String, String> user = store.newUser(name, name.toLowerCase().replace(' ', '.') + "@example.com");
        user.put("phone", phone);
        return user;
    }

    /** A call that the other user's app makes to the server: a form POST; the JSON reply. */
    static JsonObject call(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://quizapp.example/api_new/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            in.transferTo(body);
        }
        return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
    }

    /** The recycler's rows laid out, once it has at least this many. */
    static boolean rows(RecyclerView list, int atLeast) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast && list.getChildCount() >= atLeast;
    }

    /**
     * The game screens' 20-second ring animations: Robolectric's Choreographer moves the clock on by
     * itself for each animation frame, which would run a question's 20 s at once; paused, the clock
     * moves only as the test lets it (so the countdown ticks when the test says).
     */
    static void clockOnlyAsTold() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    /**
     * Back to Robolectric's Choreographer that runs frames by itself (a pending frame holds back
     * the main looper's other messages until it runs), once a game is over.
     */
    static void clockFree() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        PlayBotGameTest.idle(50);
    }

    /** The started intent of the given screen, started. */
    static <T extends android.app.Activity> T next(Class<T> screen, long millis) throws Exception {
        // The clock moves a frame at a time meanwhile, so that a pending frame lets the looper on.
        AppRun.waitFor(() -> {
            PlayBotGameTest.idle(16);
            return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                    .peekNextStartedActivity() != null;
        }, millis);
        Intent intent = AppRun.started(100);
        return AppRun.start(AppRun.expect(screen, intent));
    }
}
