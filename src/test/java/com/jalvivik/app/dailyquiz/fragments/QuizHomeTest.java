package com.jalvivik.app.dailyquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvivik.app.dailyquiz.services.DailyQuizSyncService;
import com.jalvivik.app.dailyquiz.services.DownloadDailyQuizService;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class QuizHomeTest {

    /** The title of the server's quiz of the date (its data file's quizzes take turns, one a day). */
    static String serverQuizTitle(LocalDate date) throws Exception {
        JsonArray quizzes = AppRun.prepare().data("dailyquiz.json").getAsJsonObject().getAsJsonArray("quizzes");
        return ((JsonObject) quizzes.get((int) Math.floorMod(date.toEpochDay(), (long) quizzes.size()))).get("title").getAsString();
    }

    /**
     * Quiz of the Day from the home grid: today's quiz comes from the server; the previous quizzes,
     * with no network at first, show the app's message, and once the quizzes are held they are
     * listed newest first; a tap on an earlier one shows it on the first tab.
     */
    @Test
    public void quizHomeShowsTodaysAndPreviousQuizzes() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Ravi Kumar", "ravi@example.com", "secret1");
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        DailyQuizHomePager pager = AppRun.openHomeGridItem(home, "Quiz of the Day");
        Dialog noNetwork = ShadowDialog.getLatestDialog();
        assertEquals("There is no network \n connection available.",
                ((TextView) noNetwork.findViewById(R.id.msg)).getText().toString());
        TextView heading = (TextView) pager.findViewById(R.id.heading);
        String today = serverQuizTitle(LocalDate.now());
        assertTrue(AppRun.waitFor(() -> today.equals(heading.getText().toString()), 15000));
        assertTrue(pager.findViewById(R.id.startBtn).isEnabled());
        // Asked in the user's language: the questions carry the Hindi instructions.
        assertTrue(AdaptiveDBHelper.getInstance(pager).getTodayQuiz().questionData.contains("चुनिए"));

        // Back online, Retry starts the sync service (run as the system would), which finds
        // today's quiz already downloaded.
        shadowOf(cm).setActiveNetworkInfo(online);
        noNetwork.findViewById(R.id.yesTv).performClick();
        assertEquals("[DailyQuizSyncService]",
                AppRun.runStartedServices(DailyQuizSyncService.class, DownloadDailyQuizService.class).toString());

        // Opened again, the section lists the quizzes the app holds, newest first.
        pager.onBackPressed();
        pager = AppRun.openHomeGridItem(home, "Quiz of the Day");
        RecyclerView list = (RecyclerView) pager.findViewById(R.id.previous_QuizzesListView);
        AppRun.waitFor(() -> list.getChildCount() == 3, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.prevQuizAdapterTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.prevQuizAdapterDate)).getText());
        }
        List<String> expected = new ArrayList<>();
        for (int back = 0; back < 3; back++) {
            expected.add(serverQuizTitle(LocalDate.now().minusDays(back)) + " " + LocalDate.now().minusDays(back));
        }
        assertEquals(expected, rows);

        // Yesterday's quiz, tapped, is shown on the first tab with its date.
        list.getChildAt(1).performClick();
        AppRun.waitFor(() -> false, 500);
        assertEquals(serverQuizTitle(LocalDate.now().minusDays(1)),
                ((TextView) pager.findViewById(R.id.heading)).getText().toString());
        TabLayout tabs = (TabLayout) pager.findViewById(R.id.tabs);
        assertEquals("Quiz (" + LocalDate.now().minusDays(1) + ")", tabs.getTabAt(0).getText().toString());
        assertEquals(0, ((android.support.v4.view.ViewPager) pager.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("[]", AppServer.failures().toString());
    }
}
