/*
 * Handles the two action buttons of the daily quiz notification. Each action closes the
 * notification shade and cancels notification 5349. "Start now" also opens the home screen flagged
 * to show today's quiz.
 */
package com.jalvivik.app.dailyquiz.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.modelclasses.Engine;
import com.jalvivik.app.homesections.NewHomeScreen;

public class DailyQuizCancelReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Expects a non-null action, which both PendingIntents built in DailyQuizBroadcast set.
		String action = intent.getAction();
		// The system dialog broadcast collapses the notification shade, so the opened screen, or
		// the dismissal, is visible at once.
		context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
		System.out.println("DailyQuizCancelReciever action----------------  "
				+ action);
		if (action.equals("Start now")) {
			Engine.cancelNotification(context, 5349);

			Intent actIntent = new Intent(context, NewHomeScreen.class);
			actIntent.putExtra("isfromtodaysdailyquiz", true);
			// NEW_TASK is needed to start an activity from a receiver context. CLEAR_TASK replaces
			// any existing task with a fresh home screen.
			actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(actIntent);
		} else if (action.equals("Remind later")) {
			Engine.cancelNotification(context, 5349);
		}

	}

}
