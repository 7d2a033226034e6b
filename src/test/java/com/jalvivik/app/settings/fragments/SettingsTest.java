/*
 * Checks the signed-in Settings screen. The sound and vibration toggles write "true" or "false" to
 * shared preferences on each tap. The reminder toggle reveals a time row, and the time picked
 * there is shown and armed as a repeating daily RTC_WAKEUP alarm aimed at MyLearningTimeReceiver.
 * The test finds that alarm through Robolectric's alarm shadow and fires it to get one
 * notification. Finally, the sign-in row must start ForgotPasswordScreen for a signed-in user.
 */
package com.jalvivik.app.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvivik.app.dailyquiz.services.MyLearningTimeReceiver;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.ForgotPasswordScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Settings from the drawer: sound and vibration are stored as tapped, a reminder time arms the
     * daily MyLearningTimeReceiver alarm, which notifies when it fires, and the sign-in row of a
     * signed-in user opens the password reset.
     */
    @Test
    public void soundVibrationReminderAndReset() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Ravi Kumar", "ravi.settings@example.com", "secret1");
        AppRun.tapDrawer(home, DrawerEnumModule.SETTINGS);
        TextView language = home.findViewById(R.id.languageTV);
        assertTrue(AppRun.waitFor(() -> language != null && language.getText().length() > 0, 10000));
        // A registered user's language label must start with "Hindi".
        assertTrue(language.getText().toString(), language.getText().toString().startsWith("Hindi"));

        ToggleButton sound = home.findViewById(R.id.settings1);
        ToggleButton vibration = home.findViewById(R.id.settings2);
        // Both on, as the sign-in reply gives them; each tap is stored.
        assertTrue(sound.isChecked() && vibration.isChecked());
        sound.performClick();
        vibration.performClick();
        // Each toggle stores its state as the string "false" or "true" rather than as a boolean.
        assertEquals("false", SharedPrefrnceJalviVik.getSharedPrefData(home, "sound_effect"));
        assertEquals("false", SharedPrefrnceJalviVik.getSharedPrefData(home, "vibration"));
        assertFalse(sound.isChecked());
        // A second tap turns vibration back on and stores "true", so each tap toggles the setting
        // rather than only clearing it.
        vibration.performClick();
        assertEquals("true", SharedPrefrnceJalviVik.getSharedPrefData(home, "vibration"));
        assertTrue(vibration.isChecked());

        View timeRow = home.findViewById(R.id.reminderTime);
        // The time row stays hidden until the reminder toggle settings3 is turned on.
        assertEquals(View.GONE, timeRow.getVisibility());
        home.findViewById(R.id.settings3).performClick();
        assertEquals(View.VISIBLE, timeRow.getVisibility());
        timeRow.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(19, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> false, 200);
        // 19:45 must appear as "7 : 45  PM", with the spacing the label uses.
        assertEquals("7 : 45  PM", ((TextView) home.findViewById(R.id.timeTV)).getText().toString());

        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Keeps the last alarm whose saved intent names MyLearningTimeReceiver; intents without an
        // explicit component are skipped. If none matches, alarm stays null.
        for (ShadowAlarmManager.ScheduledAlarm each : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(each.operation).getSavedIntent();
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(MyLearningTimeReceiver.class.getName())) {
                alarm = each;
            }
        }
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The trigger time is converted in the default time zone to recover hour 19 and minute 45.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        // Sending the PendingIntent delivers it as the alarm would when it goes off, and exactly
        // one notification must result.
        alarm.operation.send();
        AppRun.waitFor(() -> false, 300);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // For a signed-in user this row opens the password reset screen, whereas for a guest it
        // opens the sign-in dialog.
        home.findViewById(R.id.sign_reg_TV).performClick();
        AppRun.expect(ForgotPasswordScreen.class, AppRun.started(2000));
        assertEquals("[]", AppServer.failures().toString());
    }
}
