/*
 * On each broadcast it receives, this receiver registers three daily repeating alarms from the
 * current day. One, at 00:01, broadcasts IsDownloadBroadcast. One, at 09:01, broadcasts
 * IsCustomNotificationBroadcast. One starts DailyQuizSyncService at an hour and minute read from
 * preferences. Each alarm has its own request code and target, so registering again replaces an
 * alarm rather than adding a duplicate. Both broadcast alarms also set the "notification
 * displayed" preference to true.
 */
package com.jalvivik.app.dailyquiz.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;

import java.util.Calendar;

public class BootCompleteReciever extends BroadcastReceiver {
	Context context;
	ReadPref readPref;
	SavePref savePref;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Stored in fields because the three helper methods use context, readPref and savePref.
		// Those fields must be set before the helpers run.
		this.context = context;
		Log.i("test", "Getting Day Chnge");
		readPref = new ReadPref(context);
		savePref = new SavePref(context);
		registerRecieverForCheckDownload();
		registerRecieverForCustomNotification();
		registerServiceForDownloadDailyquiz();
	}

	private void registerServiceForDownloadDailyquiz() {
		System.out.println("boot complete broadcast recieve-- ");
		Intent myIntent = new Intent(context, DailyQuizSyncService.class);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);
		// Flags 0 with a fixed request code: a later registration with the same intent finds the
		// existing PendingIntent, and setRepeating then replaces the earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getService(context, 12546989,
				myIntent, 0);

		Calendar calendar = Calendar.getInstance();
		// Both stored values must parse as integers, or Integer.parseInt throws and no sync alarm
		// is set. The time is not moved to tomorrow, so a time already past today fires at once
		// and then repeats daily.
		calendar.set(Calendar.HOUR_OF_DAY,
				Integer.parseInt(readPref.getDailyQuizRandumHour()));
		calendar.set(Calendar.MINUTE,
				Integer.parseInt(readPref.getDailyQuizRandumMinutes()));
		calendar.set(java.util.Calendar.SECOND, 0);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				pendingIntent);
	}

	// ========================check for today's daily quiz
	// ==================================
	private void registerRecieverForCheckDownload() {
		
		AlarmManager am;
		Calendar calendar = Calendar.getInstance();
		savePref.saveIsNotificationDisplayed(true);
		// Set to 00:01 today with seconds left as they are. By the time this runs that moment has
		// usually passed, so AlarmManager delivers the first broadcast at once and later ones
		// every 24 hours.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 1);
		int dummyuniqueInt = 101;
		Intent intent1 = new Intent(context, IsDownloadBroadcast.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				dummyuniqueInt, intent1,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);

	}

	// ========================check for CUstom Notification
	// ==================================
	private void registerRecieverForCustomNotification() {
		AlarmManager am;
		Calendar calendar = Calendar.getInstance();
		savePref.saveIsNotificationDisplayed(true);
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 1);
		// Unlike the 00:01 alarm, 09:01 is moved to tomorrow when it has already passed. For
		// example, registering at 10:00 gives a first broadcast at 09:01 the next day.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		int dummyuniqueInt = 101110;
		Intent intent1 = new Intent(context, IsCustomNotificationBroadcast.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				dummyuniqueInt, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);

	}
}
