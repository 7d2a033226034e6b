/*
 * Re-creates the app's daily alarms when its broadcast arrives, using values kept in preferences.
 * onReceive first makes sure a random sync time is stored. It then schedules repeating daily
 * alarms for the download check at 00:01, the custom notification at 09:01, the daily quiz
 * notification at its stored hour and minute, and the quiz sync service at the random time. If the
 * learning reminder is on and a time is stored, it also parses that time and schedules the
 * reminder alarm. setupDailyQuizData must run before registerServiceForDownloadDailyquiz, because
 * that method parses the random hour it saves.
 */
package com.jalvivik.app.learnenglish;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.dailyquiz.services.DailyQuizBroadcast;
import com.jalvivik.app.dailyquiz.services.DailyQuizSyncService;
import com.jalvivik.app.dailyquiz.services.IsCustomNotificationBroadcast;
import com.jalvivik.app.dailyquiz.services.IsDownloadBroadcast;
import com.jalvivik.app.dailyquiz.services.MyLearningTimeReceiver;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;

import java.util.Calendar;
import java.util.Random;

public class BootCompleteReciever extends BroadcastReceiver {

    Context context;
    ReadPref readPref;
    SavePref savePref;
    /**
     * Both are read from MyPreferences on every onReceive. The reminder alarm is set only when
     * reminder is true and remTime has non-blank text.
     */
    boolean reminder=false;
    MyPreferences preferences;

    String remTime=null;


    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        readPref = new ReadPref(context);
        savePref = new SavePref(context);
        preferences=MyPreferences.getInstance(context);
        reminder=preferences.getReminder();
        remTime=preferences.getReminderTime();

        setupDailyQuizData();
        registerRecieverForCheckDownload();
        registerRecieverForCustomNotification();
        registerServiceForDownloadDailyquiz();

        if(reminder)
        {
            if(remTime!=null && remTime.trim().length()>0) {
                // The stored text is parsed as hour before ":" and the two digits after it as
                // minute, as the settings screen stores it: "7 : 30  PM" becomes "7:30PM", giving
                // hour 7 and minute 30.
                remTime = remTime.replaceAll(" ", "");
                remTime=remTime.replaceAll("  ","");
                String hour = remTime.substring(0, remTime.indexOf(":"));
                // The minute is exactly the two characters after the colon.
                String min = remTime.substring(remTime.indexOf(":") + 1, remTime.indexOf(":") + 3);
                String timeSet="";
                // Any text without "AM" in it is treated as PM.
                if (remTime.contains("AM")) {
                    timeSet = "AM";
                } else {
                    timeSet = "PM";
                }


                // Number parsing happens inside this try, so a non-numeric hour or minute is
                // printed and no reminder alarm is set.
                try {
                    setAlarmService(Integer.valueOf(hour), Integer.valueOf(min), timeSet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }



    /**
     * Schedules the quiz notification first, then the sync service, daily, at the random hour and
     * minute saved by setupDailyQuizData. Unlike the other alarms, this start time is not moved to
     * tomorrow once it has passed, so a passed time fires soon after registering.
     */
    private void registerServiceForDownloadDailyquiz() {

        //RegisterBroadcastReceiver for daily quiz
        generateDailyQuizNotification();

        Intent myIntent = new Intent(context,DailyQuizSyncService.class);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Each alarm has its own request code and target, so the alarms don't replace one another.
        // Running onReceive again replaces the earlier alarm of each kind.
        PendingIntent pendingIntent = PendingIntent.getService(context, 12546989, myIntent,0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(readPref.getDailyQuizRandumHour()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(readPref.getDailyQuizRandumMinutes()));
        calendar.set(Calendar.SECOND, 0);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    private void registerRecieverForCheckDownload() {
        Calendar calendar = Calendar.getInstance();
        savePref.saveIsNotificationDisplayed(true);

        // 00:01 today has almost always passed when this runs, so the first delivery comes soon
        // after registering and then repeats about once a day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);

        Intent intent1 = new Intent(context, IsDownloadBroadcast.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 101,
                intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
    private void registerRecieverForCustomNotification() {
        Calendar calendar = Calendar.getInstance();
        savePref.saveIsNotificationDisplayed(true);

        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 1);
        // Moves the start to tomorrow once 09:01 has passed; running at 10:15, for example, first
        // fires at 09:01 the next day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_YEAR, 1);

        Intent intent1 = new Intent(context, IsCustomNotificationBroadcast.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 101110,
                intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void generateDailyQuizNotification() {
        Calendar calendar = Calendar.getInstance();
        savePref.saveIsNotificationDisplayed(true);

        // The stored hour is set as a 24-hour value, and the seconds stay at the current second.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(readPref.getDailyQuizHour()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(readPref.getDailyQuizMinutes()));
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_YEAR, 1);

        Intent intent1 = new Intent(context, DailyQuizBroadcast.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4567892,
                intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void setAlarmService(int hour, int minut, String timeSet) {

        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR counts 0 to 11 within the half chosen by AM_PM below, so 7, 30, "PM" gives
        // 19:30, and 12 with "AM" gives midnight.
        calendar.set(Calendar.HOUR, hour % 12); // For 1 PM or 2 PM = 1 and 2; 12 PM = 0
        calendar.set(Calendar.MINUTE, minut);
        calendar.set(Calendar.SECOND, 0);
        if (timeSet.equalsIgnoreCase("AM"))
            calendar.set(Calendar.AM_PM, Calendar.AM);
        else
            calendar.set(Calendar.AM_PM, Calendar.PM);
        // A time already past today is moved to tomorrow, so the first reminder is never in the
        // past.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_YEAR, 1);

        Intent intent1 = new Intent(context, MyLearningTimeReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10111,
                intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    /**
     * Runs only while no random hour is stored, so the time is chosen once and kept. A random
     * offset of 0 to 359 minutes becomes hour offset/60 + 1, with a leading "0", and minute
     * offset%60. For example, 250 gives "05" and "10", so the sync time always falls between 01:00
     * and 06:59.
     */
    private void setupDailyQuizData() {

        if(readPref.getDailyQuizRandumHour().length()==0){
            //Generating Random Time
            Random random = new Random();
            int randomNumber = random.nextInt(360);
            int randomHours =0,randomMinuts=0;
            if(randomNumber>=60) {
                randomHours = randomHours + (randomNumber / 60);
                randomMinuts = randomMinuts + (randomNumber % 60);
                savePref.saveDailyQuizRandumHour("0"+(randomHours+1));

                savePref.saveDailyQuizRandumMinut(""+randomMinuts);
                savePref.saveDailyQuizRandumSecond("0");
            }
            else{
                // Offsets under 60 follow the same rule: 42 gives hour "01" and minute "42".
                savePref.saveDailyQuizRandumHour("01");
                savePref.saveDailyQuizRandumMinut(""+randomNumber);
                savePref.saveDailyQuizRandumSecond("0");
            }
        }
    }

}
