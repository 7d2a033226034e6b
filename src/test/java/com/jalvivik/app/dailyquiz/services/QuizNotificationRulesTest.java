package com.jalvivik.app.dailyquiz.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class QuizNotificationRulesTest {

    private static Notification posted(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /** The actions of the broadcasts the app has sent so far. */
    private static List<String> broadcasts() {
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return sent;
    }

    /**
     * The 19:00 reminder's rules, at 20:00: nothing before the day's reset; after it, with today's
     * quiz not downloaded, nothing offline and the sync online, whose download (past the quiz hour)
     * tells the quiz screens and posts the notification at once; a quiz already notified is not
     * notified again.
     */
    @Test
    public void reminderWaitsForTheDayAndTheDownloadAndNotifiesOnce() throws Exception {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(20 - utcHour + 12, 24) - 12)));
        NewHomeScreen home = AppRun.registerAndReachHome("Latha Iyer", "latha@example.com", "secret1");
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();

        // Before the day's reset (00:01) the reminder does nothing.
        AppRun.fire(AppRun.alarm(DailyQuizBroadcast.class, 4567892));
        assertEquals("[]", AppRun.runStartedServices(DailyQuizSyncService.class).toString());
        AppRun.fire(AppRun.alarm(IsDownloadBroadcast.class, 101));

        // Today's quiz not downloaded and no network: nothing is started.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppRun.fire(AppRun.alarm(DailyQuizBroadcast.class, 4567892));
        assertEquals("[]", AppRun.runStartedServices(DailyQuizSyncService.class).toString());
        assertNull(posted(5349));

        // Online: it starts the sync, which downloads the quiz; past the quiz hour the download
        // tells the quiz screens and sends the reminder, which posts the notification.
        shadowOf(cm).setActiveNetworkInfo(online);
        AppRun.fire(AppRun.alarm(DailyQuizBroadcast.class, 4567892));
        assertEquals("[DailyQuizSyncService, DownloadDailyQuizService]",
                AppRun.runStartedServices(DailyQuizSyncService.class, DownloadDailyQuizService.class).toString());
        List<String> sent = broadcasts();
        assertTrue(sent.toString(), sent.contains(Engine.QUIZ_DOWNLOAD_ACTION));
        assertTrue(sent.toString(), sent.contains(DailyQuizBroadcast.class.getName()));
        String title = AdaptiveDBHelper.getInstance(home).getTodayQuiz().quizTitle;
        assertEquals(title, posted(5349).extras.getString(Notification.EXTRA_TEXT));
        // From Android 8 the system shows a notification only in a channel that the app has made.
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(posted(5349).getChannelId()));

        // Dismissed, it does not come again for the same quiz.
        AppRun.fire(posted(5349).actions[1].actionIntent);
        AppRun.fire(AppRun.alarm(DailyQuizBroadcast.class, 4567892));
        assertNull(posted(5349));
        assertEquals("[]", AppServer.failures().toString());
    }
}
