/*
 * Posts the "quiz of the day" notification for today's stored quiz, or starts DailyQuizSyncService
 * when the quiz has not been downloaded. Posting needs three conditions: the first-time preference
 * is true, the downloaded preference is true, and today's quiz exists, has notificationGenerated 0
 * and isAttempted "0". The quiz is marked as notified in the database before the notification is
 * built, so a repeat broadcast on the same day posts nothing. The notification's two actions go to
 * DailyQuizCancelReciever, and tapping the notification opens the home screen flagged for today's
 * quiz.
 */
package com.jalvivik.app.dailyquiz.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.dailyquiz.utils.Util;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.NotificationUtils;

import java.util.Random;

public class DailyQuizBroadcast extends BroadcastReceiver {
	AdaptiveDBHelper dailyQuizDao;
	DailyQuizDataBeans dataBeans;
	ReadPref readPref;
	SavePref savePref;

	@Override
	public void onReceive(Context context, Intent broadCastIntent) {
		dailyQuizDao = AdaptiveDBHelper.getInstance(context);
		// Read before the preference checks, since the branch below needs today's quiz state.
		dataBeans = dailyQuizDao.getTodayQuiz();
		readPref = new ReadPref(context);
		savePref = new SavePref(context);
		if (readPref.getisfirstTime()) {
			if (readPref.getTodaysQuizDownloaded()) {
				if (dataBeans != null
						&& dataBeans.notificationGenerated == 0
						&& dataBeans.isAttempted.equalsIgnoreCase("0")) {
					// Set before posting, so a second broadcast finds notificationGenerated
					// already non-zero and skips.
					dailyQuizDao.updateQuizNotificationSet(1);
					Uri soundUri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					// Both action PendingIntents share this random request code. They stay
					// distinct because their intents carry different actions, "Start now" and
					// "Remind later", which DailyQuizCancelReciever matches exactly.
					int dummyuniqueInt = new Random().nextInt(123654);

					Intent startIntent = new Intent(context,
							DailyQuizCancelReciever.class);
					startIntent.setAction("Start now");
					PendingIntent pIntentStart = PendingIntent.getBroadcast(
							context, dummyuniqueInt, startIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					Intent remindIntent = new Intent(context,
							DailyQuizCancelReciever.class);
					remindIntent.setAction("Remind later");
					PendingIntent pIntentRemind = PendingIntent.getBroadcast(
							context, dummyuniqueInt, remindIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationCompat.Builder mNotification = new NotificationCompat.Builder(
							context, NotificationUtils.channel(context));
					mNotification
							.setContentTitle("JalviVik - Quiz of the Day");
					mNotification.setContentText(dataBeans.quizTitle);
					mNotification.setSmallIcon(R.drawable.app_notification_icon);
					Log.i("test", "this one");

					NotificationCompat.Action lets_go_icon, remind_icon;
					// On API 21 and later the notification gets an accent color and the action
					// icons meant for that style. Older versions get a separate icon pair.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						mNotification.setColor(Color.parseColor("#00ac4c"));
						lets_go_icon = new NotificationCompat.Action(
								R.drawable.notification_icon_start_now,
								"Start Now", pIntentStart);
						remind_icon = new NotificationCompat.Action(
								R.drawable.notification_icon_start_later,
								"Later", pIntentRemind);

					} else {
						lets_go_icon = new NotificationCompat.Action(
								R.drawable.icon_start_now, "Start Now",
								pIntentStart);
						remind_icon = new NotificationCompat.Action(
								R.drawable.icon_start_later, "Later",
								pIntentRemind);
					}
					Intent notificationIntent = new Intent(context,
							NewHomeScreen.class);
					notificationIntent.putExtra("isfromtodaysdailyquiz", true);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 12345,
					// so the home-screen intent always carries the current extra.
					PendingIntent actIntent = PendingIntent
							.getActivity(
									context,
									12345,
									notificationIntent,
									PendingIntent.FLAG_CANCEL_CURRENT);

					mNotification.setContentIntent(actIntent);
					mNotification.setSound(soundUri);
					mNotification.addAction(lets_go_icon);
					mNotification.addAction(remind_icon);
					mNotification.setPriority(Notification.PRIORITY_MAX);
					mNotification.setAutoCancel(true);
					mNotification.setVisibility(Notification.VISIBILITY_PRIVATE);
					Notification notification = mNotification.build();
					// FLAG_INSISTENT repeats the sound until the notification is dismissed or
					// cancelled. FLAG_AUTO_CANCEL removes it when tapped.
					notification.flags |= Notification.FLAG_AUTO_CANCEL
							| Notification.FLAG_INSISTENT;
					NotificationManagerCompat notificationManager = NotificationManagerCompat
							.from(context);
					// The fixed id 5349 is the one DailyQuizCancelReciever cancels, so both
					// actions dismiss this notification.
					notificationManager.notify(5349, notification);

				}
			} else {
				// Without a network nothing is started, and a later broadcast tries again.
				if (Util.isNetworkAvailable(context)) {
					Intent intent = new Intent(context,
							DailyQuizSyncService.class);
					context.startService(intent);
				}
			}
		}

	}

}
