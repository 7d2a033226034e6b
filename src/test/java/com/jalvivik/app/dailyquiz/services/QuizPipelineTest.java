package com.jalvivik.app.dailyquiz.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.fragments.DailyQuizHomePager;
import com.jalvivik.app.dailyquiz.fragments.QuestionActivity;
import com.jalvivik.app.dailyquiz.fragments.QuizPlayTest;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.firebasepushnotification.MyFirebaseMessagingService;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.TimeZone;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class QuizPipelineTest {

    /** The machine's clock shown in a time zone where it is now this hour of the day. */
    private static void localHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(hour - utcHour + 12, 24) - 12)));
        assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    /** The notification posted under this id, or null. */
    private static Notification posted(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /**
     * A day of the quiz's alarms as NewHomeScreen arms them, at 10 in the morning: 00:01 starts a
     * new day, the night's sync downloads today's quiz, 19:00 posts its notification, whose tap
     * opens today's quiz. Played offline, the attempt goes up with the next sync. The server's
     * template notification and the push buttons do what their code says.
     */
    @Test
    public void alarmsDownloadTodaysQuizNotifyAndSyncAttempts() throws Exception {
        localHour(10);
        NewHomeScreen home = AppRun.registerAndReachHome("Sunil Jain", "sunil@example.com", "secret1");
        Store store = AppRun.prepare();
        String userId = store.userByEmail("sunil@example.com").get("id");
        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(home);
        assertNull(db.getTodayQuiz());

        // 00:01, then the night's sync: nothing to send, so it downloads today's quiz.
        AppRun.fire(AppRun.alarm(IsDownloadBroadcast.class, 101));
        AppRun.fire(AppRun.alarm(DailyQuizSyncService.class, 12546989));
        assertEquals("[DownloadDailyQuizService]",
                AppRun.runStartedServices(DailyQuizSyncService.class, DownloadDailyQuizService.class).toString());
        DailyQuizDataBeans quiz = db.getTodayQuiz();
        assertEquals(String.valueOf(LocalDate.now().toEpochDay()), quiz.quizId);
        assertEquals(3, db.getAllPreviousQuiz().size());
        assertNull(posted(5349));

        // 19:00: the notification of today's quiz; tapped, it opens the quiz on the home screen.
        AppRun.fire(AppRun.alarm(DailyQuizBroadcast.class, 4567892));
        Notification notification = posted(5349);
        assertEquals("JalviVik - Quiz of the Day", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(quiz.quizTitle, notification.extras.getString(Notification.EXTRA_TEXT));
        NewHomeScreen fromNotification = (NewHomeScreen) AppRun.fire(notification.contentIntent);
        assertTrue(fromNotification.getIntent().getBooleanExtra("isfromtodaysdailyquiz", false));
        DailyQuizHomePager pager = AppRun.start(AppRun.expect(DailyQuizHomePager.class, AppRun.started(10000)));
        assertEquals(quiz.quizTitle, ((TextView) pager.findViewById(R.id.heading)).getText().toString());
        // Its "Later" button takes it away.
        AppRun.fire(notification.actions[1].actionIntent);
        assertNull(posted(5349));

        // Played with no network, the attempt is only kept on the device...
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pager.findViewById(R.id.startBtn).performClick();
        QuestionActivity play = AppRun.start(AppRun.expect(QuestionActivity.class, AppRun.started(5000)));
        QuizPlayTest.answerAll(play, new JSONArray(quiz.questionData), new boolean[] {true, true, true}, -1);
        assertTrue(AppRun.waitFor(() -> "1".equals(db.getQuizByQuizId(quiz.quizId).isAttempted), 5000));
        assertEquals("false", db.getQuizByQuizId(quiz.quizId).isSync);
        assertNull(store.quizAttempts.get(userId));
        // ...and the next night's sync sends it; today's quiz is held, so nothing is downloaded.
        shadowOf(cm).setActiveNetworkInfo(online);
        AppRun.fire(AppRun.alarm(DailyQuizSyncService.class, 12546989));
        assertEquals("[]", AppRun.runStartedServices(DailyQuizSyncService.class, DownloadDailyQuizService.class).toString());
        assertEquals("true", db.getQuizByQuizId(quiz.quizId).isSync);
        assertEquals("100.0", store.quizAttempts.get(userId).get(quiz.quizId).get("final_score").getAsString());

        // The server's template notification (nothing in the app starts its service; started here
        // as the system would start it): it tells the user's score, and "Open the app" opens home.
        AppRun.fire(PendingIntent.getService(home, 1,
                new Intent(home, DownloadNotificationService.class), 0));
        Notification template = posted(5329);
        assertEquals("JalviVik - Quiz of the Day", template.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You scored 100.0% in " + quiz.quizTitle + ". A new quiz comes tomorrow.",
                template.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Open the app", template.actions[0].title.toString());
        AppRun.fire(template.actions[0].actionIntent);
        AppRun.expect(NewHomeScreen.class, AppRun.started(5000));

        // A pushed message with buttons: "later" re-arms the day's alarms, "home" opens home.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        push.putExtra("data", "{\"alert\":\"custom\",\"msg\":\"Your quiz is waiting\",\"button1\":\"Go|Home\","
                + "\"button2\":\"Later|SRV_DAILYQUIZ\"}");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> posted(110011) != null, 5000));
        Notification pushed = posted(110011);
        AppRun.fire(pushed.actions[1].actionIntent);
        assertNull(posted(110011));
        assertNotNull(AppRun.alarm(DailyQuizBroadcast.class, 0));
        assertNotNull(AppRun.alarm(DailyQuizSyncService.class, 0));
        assertNotNull(AppRun.alarm(IsDownloadBroadcast.class, 101));
        assertNotNull(AppRun.alarm(IsCustomNotificationBroadcast.class, 101110));
        AppRun.fire(pushed.actions[0].actionIntent);
        AppRun.expect(NewHomeScreen.class, AppRun.started(5000));
        assertEquals("[]", AppServer.failures().toString());
    }
}
