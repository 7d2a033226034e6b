/*
 * Whenever its broadcast arrives, posts a prompt to start using the app. Tapping the body opens
 * NewHomeScreen in a new, cleared task. The two buttons send "Start" and "Remind" broadcasts to
 * UserNotClickEventReceiver.
 */
package com.jalvivik.app.dailyquiz.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.utils.NotificationUtils;

import java.util.Random;

public class MyLearningTimeReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intents) {

		
         Random generator = new Random();
        // Both PendingIntents share one random request code (0 to 543253). Their different actions
        // keep them distinct. FLAG_UPDATE_CURRENT refreshes a matching earlier PendingIntent.
        int dummyuniqueInt = generator.nextInt(543254);
        Intent startIntent = new Intent(context, UserNotClickEventReceiver.class);
        startIntent.setAction("Start");
        PendingIntent pIntentStart = PendingIntent.getBroadcast(context, dummyuniqueInt, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent remindIntent = new Intent(context, UserNotClickEventReceiver.class);
        remindIntent.setAction("Remind");
        PendingIntent pIntentRemind = PendingIntent.getBroadcast(context, dummyuniqueInt, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intent2 = new Intent(context, NewHomeScreen.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        NotificationUtils notificationUtils = new NotificationUtils(context);
        // The button labels differ from the action strings; the receiver only ever sees "Start" or
        // "Remind", never the displayed text.
        notificationUtils.showNotificationMessage("JalviVik", "It is time for you to start using the JalviVik App", intent2, pIntentStart, pIntentRemind, "Lets Go","Remind me in 1 hour");
				}
}
