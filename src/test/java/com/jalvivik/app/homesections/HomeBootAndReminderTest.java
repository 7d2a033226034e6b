/*
 * Sets a daily learning reminder for 12:15 through the settings screen. It then cancels every
 * scheduled alarm and sends the boot-completed broadcast. It checks that the four daily alarms and
 * the reminder are armed again at their times. Finally it fires the reminder and follows its
 * notification to the home screen. The alarm and time helpers from the alarms test find alarms by
 * class and request code and read them as HH:mm. The reminder is set before the reboot, so the
 * re-armed set must include it.
 */
package com.jalvivik.app.homesections;

import static com.jalvivik.app.homesections.HomeAlarmsTest.alarm;
import static com.jalvivik.app.homesections.HomeAlarmsTest.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.dailyquiz.services.DailyQuizBroadcast;
import com.jalvivik.app.dailyquiz.services.DailyQuizSyncService;
import com.jalvivik.app.dailyquiz.services.IsCustomNotificationBroadcast;
import com.jalvivik.app.dailyquiz.services.IsDownloadBroadcast;
import com.jalvivik.app.dailyquiz.services.MyLearningTimeReceiver;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.settings.fragments.NotificationSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomeBootAndReminderTest {

    /**
     * A daily reminder set in Settings for 12:15 PM; after a reboot (which clears every alarm) the
     * boot broadcast arms the daily alarms and the reminder again, and the reminder posts its
     * notification, which opens the home screen.
     */
    @Test
    public void bootRearmsAlarmsAndTheReminder() throws Exception {
        NewHomeScreen home = AppRun.skipToHome();
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);

        // Settings opens NotificationSettings in the home's content frame, which may appear after
        // the tap, hence the wait.
        HomeDrawerTest.clickGroup(home, (ExpandableListView) home.findViewById(R.id.right_drawer), DrawerEnumModule.SETTINGS);
        AppRun.waitFor(() -> HomeDrawerTest.content(home) instanceof NotificationSettings, 5000);
        NotificationSettings settings = (NotificationSettings) HomeDrawerTest.content(home);
        settings.getView().findViewById(R.id.settings3).performClick();
        settings.getView().findViewById(R.id.reminderTime).performClick();
        // Tapping settings3 and then reminderTime brings up the time picker, taken as the latest
        // dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TimePickerDialog) picker).updateTime(12, 15);
        ((TimePickerDialog) picker).getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        // The condition is always true, so this waitFor only gives the confirm tap a turn before
        // the label is read.
        AppRun.waitFor(() -> true, 200);
        // 12:15 shows with spaces around the colon and two spaces before PM.
        assertEquals("12 : 15  PM", ((TextView) settings.getView().findViewById(R.id.timeTV)).getText().toString());
        assertTrue(MyPreferences.getInstance(home).getReminder());
        // The reminder alarm is keyed by MyLearningTimeReceiver and request code 10111 and, like
        // the others, must repeat daily.
        assertEquals("12:15", time(alarm(alarms, MyLearningTimeReceiver.class, 10111)));

        // Reboot: the alarms are gone until the boot broadcast reaches the manifest's receivers.
        for (ShadowAlarmManager.ScheduledAlarm armed : new ArrayList<>(shadowOf(alarms).getScheduledAlarms())) {
            alarms.cancel(armed.operation);
        }
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // Sent through the application, the broadcast reaches receivers declared for
        // BOOT_COMPLETED.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Five alarms are expected: the four daily ones plus the reminder.
        AppRun.waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() >= 5, 5000);
        assertEquals("00:01", time(alarm(alarms, IsDownloadBroadcast.class, 101)));
        assertEquals("09:01", time(alarm(alarms, IsCustomNotificationBroadcast.class, 101110)));
        assertEquals("19:00", time(alarm(alarms, DailyQuizBroadcast.class, 4567892)));
        String sync = time(alarm(alarms, DailyQuizSyncService.class, 12546989));
        assertTrue(sync, sync.compareTo("01:00") >= 0 && sync.compareTo("06:59") <= 0);
        ShadowAlarmManager.ScheduledAlarm reminder = alarm(alarms, MyLearningTimeReceiver.class, 10111);
        assertEquals("12:15", time(reminder));

        shadowOf(alarms).fireAlarm(reminder);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        AppRun.waitFor(() -> shadowOf(notifications).getNotification(12345) != null, 3000);
        Notification posted = shadowOf(notifications).getNotification(12345);
        // From Android 8 the system shows a notification only in a channel that the app has made.
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));
        assertEquals("It is time for you to start using the JalviVik App",
                String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The two actions are checked by title only; their intents are not sent here.
        assertEquals("Lets Go", posted.actions[0].title.toString());
        assertEquals("Remind me in 1 hour", posted.actions[1].title.toString());
        // The tap on the body, contentIntent, not either action, is what must start the home
        // screen.
        posted.contentIntent.send();
        AppRun.expect(NewHomeScreen.class, AppRun.started(3000));
        assertEquals("[]", AppServer.failures().toString());
    }
}
