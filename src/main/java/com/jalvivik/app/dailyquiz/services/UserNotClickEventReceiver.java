/*
 * Handles the two button actions of notification 12345. "Start" dismisses the notification and
 * opens the home screen in a new task. "Remind" dismisses it and arms a one-shot
 * MyLearningTimeReceiver broadcast for an hour later. Any other action only closes system dialogs.
 */
package com.jalvivik.app.dailyquiz.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.modelclasses.Engine;
import com.jalvivik.app.homesections.NewHomeScreen;

public class UserNotClickEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        if (action.equals("Start")) {
            Engine.cancelNotification(context,12345);
            Intent intent1 = new Intent(context, NewHomeScreen.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent1);
        }
        else if (action.equals("Remind")) {

            Intent intent2 = new Intent(context, MyLearningTimeReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // 1000 * 60 * 60 = 3,600,000 ms, one hour. Request code 1 with FLAG_UPDATE_CURRENT
            // means a second Remind tap moves the single pending reminder instead of adding
            // another.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60 * 60), pendingIntent);
            Engine.cancelNotification(context,12345);
        }

    }

}
