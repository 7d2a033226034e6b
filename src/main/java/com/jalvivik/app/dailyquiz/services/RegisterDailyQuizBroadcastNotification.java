/*
 * Handles a broadcast that either opens the home screen or arms the daily quiz alarms again. For
 * any action other than "home", it creates the preference helpers and sets two daily alarms:
 * IsDownloadBroadcast at 23:59 and IsCustomNotificationBroadcast at 09:01. It then fills in
 * missing quiz and random times, and arms a daily DailyQuizBroadcast alarm at the quiz time and a
 * daily DailyQuizSyncService alarm at the random time. Each alarm is built from a fixed request
 * code and intent, so each new run replaces the earlier alarm instead of adding another.
 */
package com.jalvivik.app.dailyquiz.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.homesections.NewHomeScreen;

import java.util.Calendar;
import java.util.Random;

public class RegisterDailyQuizBroadcastNotification extends BroadcastReceiver {

    /**
     * Assigned only in the non-"home" branch of onReceive. setupDailyQuizData reads these fields,
     * so it must run after that assignment.
     */
    ReadPref readPref;
    SavePref savePref;
    int randomMinuts=0;
    int randomHours=0;
    int randomNumber=0;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Sent on both paths, so the notification shade and any open system dialogs close before
        // an activity starts.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The action is compared by calling equals on it, so the intent must carry an action.
        if (action.equals("home")) {
            Engine.cancelNotification(context,110011);
            Intent intent1 = new Intent(context, NewHomeScreen.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent1);
        } else {
            readPref = new ReadPref(context);
            savePref = new SavePref(context);

            // The order affects the shared displayed flag. Both alarm helpers write true,
            // setupDailyQuizData may then write false while defaulting the quiz time, and
            // generateDailyQuizNotification writes true again after that.
            registerRecieverForCheckDownload(context);
            registerRecieverForCustomNotification(context);
            setupDailyQuizData(context);

            Engine.cancelNotification(context,110011);
        }

    }




    private void registerRecieverForCheckDownload(Context context) {
        savePref = new SavePref(context);
        // Only hour and minute are set, so seconds and milliseconds keep the values of the current
        // time.
        Calendar calendar = Calendar.getInstance();
        savePref.saveIsNotificationDisplayed(true);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);

        Intent intent = new Intent(context, IsDownloadBroadcast.class);
        // Request code 101 with FLAG_UPDATE_CURRENT gives back the same PendingIntent on every
        // call, so setRepeating replaces the previous 23:59 alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
    }

    /**
     * Same pattern as the download check, at 09:01 under request code 101110, except that a time
     * already past today starts tomorrow.
     */
    private void registerRecieverForCustomNotification(Context context) {
        savePref = new SavePref(context);
        Calendar calendar = Calendar.getInstance();
        savePref.saveIsNotificationDisplayed(true);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        // 01 is an octal literal equal to 1, so the alarm is at minute 1.
        calendar.set(Calendar.MINUTE, 01);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        Intent intent = new Intent(context, IsCustomNotificationBroadcast.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 101110, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
    }

    private void registerServiceForDownloadDailyquiz(Context context) {
        ReadPref readPref = new ReadPref(context);
        // Arms the quiz notification alarm first, then the sync service alarm below; both repeat
        // every day.
        generateDailyQuizNotification(context);
        Intent myIntent = new Intent(context, DailyQuizSyncService.class);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = null;
        // Request code 0 with no flags returns the existing PendingIntent for the same service
        // intent, so a repeat run replaces this alarm rather than duplicating it.
        pendingIntent = PendingIntent.getService(context, 0, myIntent, 0);
        Calendar calendar = Calendar.getInstance();
        // parseInt needs the stored random hour to be numeric, and setupDailyQuizData writes one
        // before this runs if it was empty. No day is added here when the time has passed.
        // Example: stored "3" and "5" give 03:05:00 today.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(readPref.getDailyQuizRandumHour()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(readPref.getDailyQuizRandumMinutes()));
        // 00 is octal zero. Only the seconds are cleared; the milliseconds keep their current
        // value.
        calendar.set(Calendar.SECOND, 00);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
    }

    private void generateDailyQuizNotification(Context context) {
        Calendar calendar = Calendar.getInstance();
        savePref = new SavePref(context);
        ReadPref readPref = new ReadPref(context);
        savePref.saveIsNotificationDisplayed(true);
        // Reads the "hour" and "minuts" values, which setupDailyQuizData defaults to 19:00.
        // Example: at 20:30 with 19:00 stored, today's 19:00 is before now, so the first trigger
        // is tomorrow at 19:00.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(readPref.getDailyQuizHour()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(readPref.getDailyQuizMinutes()));
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        Intent intent = new Intent(context, DailyQuizBroadcast.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
    }


    private void setupDailyQuizData(Context context) {
        // ReadPref returns "0" when the key is absent, so a missing hour, an empty hour and "0"
        // all fall to the 19:00 default.
        if (readPref.getDailyQuizHour().length()==0||readPref.getDailyQuizHour().equals("0")) {
            savePref.saveIsNotificationDisplayed(false);
            savePref.saveDailyQuizHour("19");
            savePref.saveDailyQuizMinut("00");
        }
        // ReadPref's default for the random hour is empty, so the draw happens only while no
        // random hour is stored; after that the saved sync time is reused.
        if (readPref.getDailyQuizRandumHour().length()==0) {
            // random sync time between 01:00 and 06:59
            randomNumber = new Random().nextInt(360);
            // Example: 125 gives randomHours 2 and randomMinuts 5 (both start from 0), stored as
            // hour "3" and minute "5", which is 03:05. A number under 60 keeps hour "01" and uses
            // the number as minutes.
            if (randomNumber>=60){
                randomHours = randomHours+(randomNumber/60);
                randomMinuts = randomMinuts+(randomNumber%60);
                savePref.saveDailyQuizRandumHour(""+(randomHours+1));
                savePref.saveDailyQuizRandumMinut(""+randomMinuts);
                savePref.saveDailyQuizRandumSecond("0");
            }else {
                savePref.saveDailyQuizRandumHour("01");
                savePref.saveDailyQuizRandumMinut(""+randomNumber);
                savePref.saveDailyQuizRandumSecond("0");
            }
        }
        // Runs on every non-home broadcast and re-arms both quiz alarms from the stored times.
        registerServiceForDownloadDailyquiz(context);
    }

}
