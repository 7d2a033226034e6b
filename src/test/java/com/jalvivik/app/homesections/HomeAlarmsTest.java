/*
 * Checks the home screen's four repeating daily alarms and what each does when fired through the
 * AlarmManager shadow. Alarms are found by target class and request code and read as HH:mm in the
 * default time zone. The firings run in an order where each step reads state the one before left:
 * the download alarm clears today's flag, the reminder then starts the sync, and the sync, run by
 * hand, starts the download service. Three firings of the 09:01 alarm then step through its
 * notifications. The last one's action leads through the home screen to the dictionary search on
 * the notified word. alarm and time are also used by the boot test.
 */
package com.jalvivik.app.homesections;

import static com.jalvivik.app.homesections.HomeSteps.startedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalvivik.app.dailyquiz.services.DailyQuizBroadcast;
import com.jalvivik.app.dailyquiz.services.DailyQuizSyncService;
import com.jalvivik.app.dailyquiz.services.DownloadDailyQuizService;
import com.jalvivik.app.dailyquiz.services.IsCustomNotificationBroadcast;
import com.jalvivik.app.dailyquiz.services.IsDownloadBroadcast;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.dictionarysection.DictionaryAndPronunciationActivity;
import com.jalvivik.app.dictionarysection.DictionarySearchWordActivity;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomeAlarmsTest {

    /**
     * The home screen arms its four daily alarms; each, fired as AlarmManager fires it, does its
     * work, and the word of the day's "Learn Now" opens the dictionary on that word.
     */
    @Test
    public void dailyAlarmsArmedAndEachDoesItsWork() throws Exception {
        NewHomeScreen home = AppRun.skipToHome();
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

        // Each alarm is identified by its receiver or service class plus its request code; alarm
        // fails the test when none matches and also requires a daily interval.
        ShadowAlarmManager.ScheduledAlarm download = alarm(alarms, IsDownloadBroadcast.class, 101);
        ShadowAlarmManager.ScheduledAlarm reminder = alarm(alarms, DailyQuizBroadcast.class, 4567892);
        ShadowAlarmManager.ScheduledAlarm sync = alarm(alarms, DailyQuizSyncService.class, 12546989);
        ShadowAlarmManager.ScheduledAlarm custom = alarm(alarms, IsCustomNotificationBroadcast.class, 101110);
        assertEquals("00:01", time(download));
        assertEquals("19:00", time(reminder));
        assertEquals("09:01", time(custom));
        // The sync time is only bounded: any value from 01:00 to 06:59 passes, and since HH:mm is
        // zero-padded, a string compare orders it like a clock time, so "03:42" falls between both
        // bounds.
        assertTrue(time(sync), time(sync).compareTo("01:00") >= 0 && time(sync).compareTo("06:59") <= 0);

        // Past midnight: today's quiz is not downloaded yet, and the reminder starts the sync instead.
        new SavePref(home).saveIsTodaysQuizDownloaded(true);
        shadowOf(alarms).fireAlarm(download);
        // The download alarm's work may finish after fireAlarm returns, hence the wait for the
        // flag to turn false.
        AppRun.waitFor(() -> !new ReadPref(home).getTodaysQuizDownloaded(), 3000);
        assertFalse(new ReadPref(home).getTodaysQuizDownloaded());
        assertTrue(new ReadPref(home).getisfirstTime());
        shadowOf(alarms).fireAlarm(reminder);
        // startedService returns the intent of a started DailyQuizSyncService, or null if none
        // appears within 3 s.
        assertNotNull(startedService(DailyQuizSyncService.class, 3000));

        // The sync alarm starts the sync service, which goes on to download today's quiz.
        shadowOf(alarms).fireAlarm(sync);
        Intent syncIntent = startedService(DailyQuizSyncService.class, 3000);
        // Robolectric records a service start without running it, so the service is built from the
        // recorded intent and its start command is driven by hand; that run is what starts the
        // download service.
        Robolectric.buildService(DailyQuizSyncService.class, syncIntent).create().startCommand(0, 1);
        assertNotNull(startedService(DownloadDailyQuizService.class, 10000));

        // The 09:01 alarm, day by day (a fired repeating alarm is set again for the next day): the vocabulary test, a play quiz, then a word of the day.
        shadowOf(alarms).fireAlarm(alarm(alarms, IsCustomNotificationBroadcast.class, 101110));
        // Every firing posts under the same id, 12345, so each message replaces the last and the
        // text helper always reads the newest.
        AppRun.waitFor(() -> shadowOf(notifications).getNotification(12345) != null, 3000);
        assertEquals("How good is your vocabulary?", text(notifications));
        shadowOf(alarms).fireAlarm(alarm(alarms, IsCustomNotificationBroadcast.class, 101110));
        AppRun.waitFor(() -> text(notifications).startsWith("Do you want to play the quiz"), 3000);
        // The quiz's name varies, so only the opening of the message, up to and including its
        // first quote, is checked.
        assertTrue(text(notifications), text(notifications).startsWith("Do you want to play the quiz '"));
        shadowOf(alarms).fireAlarm(alarm(alarms, IsCustomNotificationBroadcast.class, 101110));
        AppRun.waitFor(() -> text(notifications).startsWith("Do you know the meaning of"), 3000);
        Notification word = shadowOf(notifications).getNotification(12345);
        String text = text(notifications);
        // The word must be lower-case letters in single quotes; for "Do you know the meaning of
        // 'apt'?" the text between the first and last quote gives apt.
        assertTrue(text, text.matches("Do you know the meaning of '[a-z]+'\\?"));
        String theWord = text.substring(text.indexOf('\'') + 1, text.lastIndexOf('\''));

        assertEquals("Learn Now", word.actions[0].title.toString());
        // Sending the first action's PendingIntent starts the home screen with the word as its
        // isword extra, and afterwards no notification 12345 remains.
        word.actions[0].actionIntent.send();
        Intent again = AppRun.expect(NewHomeScreen.class, AppRun.started(3000));
        assertEquals(theWord, again.getStringExtra("isword"));
        assertEquals(null, shadowOf(notifications).getNotification(12345));
        // Starting the home screen from that intent makes it open the dictionary and then the
        // search on the word.
        AppRun.start(again);
        // The dictionary home, then its search on the word over it (the latest started comes first).
        Intent search = AppRun.expect(DictionarySearchWordActivity.class, AppRun.started(3000));
        AppRun.expect(DictionaryAndPronunciationActivity.class, AppRun.started(3000));
        // The search screen receives the same word, as its word extra, that the notification
        // showed.
        assertEquals(theWord, search.getStringExtra("word"));
        assertEquals("[]", AppServer.failures().toString());
    }

    /**
     * Walks every scheduled alarm and matches the saved intent's component class and the
     * PendingIntent's request code; a match must repeat every day, and no match fails with the
     * whole alarm list in the message.
     */
    static ShadowAlarmManager.ScheduledAlarm alarm(AlarmManager alarms, Class<?> target, int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(target.getName())
                    && shadowOf(alarm.operation).getRequestCode() == requestCode) {
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + target.getSimpleName() + " " + shadowOf(alarms).getScheduledAlarms());
    }

    /**
     * Turns the trigger time into zero-padded HH:mm in the default time zone, so a trigger one
     * minute after local midnight reads "00:01".
     */
    static String time(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        return String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    /**
     * Reads the body text of notification 12345, or an empty string when none is posted, so
     * callers can use startsWith without a null check.
     */
    static String text(NotificationManager notifications) {
        Notification n = shadowOf(notifications).getNotification(12345);
        return n == null ? "" : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
