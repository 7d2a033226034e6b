package com.app.modelclasses;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvivik.app.dailyquiz.services.DailyQuizBroadcast;
import com.jalvivik.app.dailyquiz.services.DailyQuizSyncService;
import com.jalvivik.app.dailyquiz.services.IsCustomNotificationBroadcast;
import com.jalvivik.app.dailyquiz.services.IsDownloadBroadcast;
import com.jalvivik.app.dailyquiz.services.MyLearningTimeReceiver;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.MyServerSyncClass;
import com.jalvivik.app.utils.Utilities;

import java.util.Calendar;
import java.util.Random;

/**
 * 
 * Broadcast receiver for connectivity changes. When the network is available
 * it starts the learn section sync and the audio download and re-registers
 * the daily quiz alarms.
 * 
 *
 */

public class ConnectionChangeReceiver extends BroadcastReceiver {

	ReadPref readPref;
	SavePref savePref;
	Context context;
	boolean isSavedl;

	/**
	 * Only a non-null active network is treated as online; that triggers syncs, the audio download
	 * and alarm re-registration.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		savePref = new SavePref(context);
		readPref = new ReadPref(context);
		this.context = context;

		// A track record is inserted only when METADATA is non-empty.
		if (Engine.METADATA.length() > 0) {
			Utilities.insertUserTrackRecord(context);
		}

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

		Intent i = new Intent(Engine.INTERNET_CONNECTION_ACTION);
		if (activeNetwork != null) {

			// If Network is On call LearnSyncService

			MyServerSyncClass.startLearnSectionSyncService(context);

			context.sendBroadcast(i);
			System.out.println("internet is on");

			Engine.USER_CONNECTIVITY = "true";
			savePref.saveNetworkState(true);

			PreferenceConnector.writeString(context, "Internetcheck", "ON");
			Calendar cal = Calendar.getInstance();
			int currentHour = cal.get(Calendar.HOUR_OF_DAY);
			// An unset or "0" quiz hour defaults to 19:00 before the hour is parsed below.
			if (readPref.getDailyQuizHour().length() > 0) {
				if (readPref.getDailyQuizHour().equals("0")) {
					savePref.saveDailyQuizHour("19");
					savePref.saveDailyQuizMinut("00");
				}
			} else {
				savePref.saveDailyQuizHour("19");
				savePref.saveDailyQuizMinut("00");
			}
			// Once the quiz hour has passed, today's quiz is fetched now if not yet downloaded.
			// With hour "19", a change at 20:xx starts the sync and one at 18:xx does not.
			if (currentHour >= Integer.parseInt(readPref.getDailyQuizHour())) {
				if (!readPref.getTodaysQuizDownloaded()) {
					Intent syncintent = new Intent(context, DailyQuizSyncService.class);
					context.startService(syncintent);
				}
			}
			
			Intent ServiceIntent = new Intent(context, AudioFileDownloadService.class);
			context.startService(ServiceIntent);

			try {
				// The random download time is generated only once; later calls keep the stored
				// value.
				if (readPref.getDailyQuizRandumHour().length() == 0) {
					setupDailyQuizData();
				}
				reRegisterService();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			Engine.USER_CONNECTIVITY = "false";
			savePref.saveNetworkState(false);

			PreferenceConnector.writeString(context, "Internetcheck", "OFF");
			Intent networkIntent = new Intent("MyCustomBroadcast");
			networkIntent.putExtra("isOn", false);
			context.sendBroadcast(networkIntent);

		}

	}

	/**
	 * FLAG_NO_CREATE returns null when no matching PendingIntent exists, so each alarm is created
	 * only if missing. The request code and target class must match those in the register methods,
	 * or the lookup misses and a second alarm is added.
	 */
	private void reRegisterService() {
		boolean isDailyQuiznotificationExist = false;
		boolean isDailyQuizDownloadExist = false;
		boolean isDailyQuizDayChangeExist = false;
		boolean isDailyQuizDayChangecustomNotExist = false;
		if (PendingIntent.getBroadcast(context, 4567892,
				new Intent(context, DailyQuizBroadcast.class),
				PendingIntent.FLAG_NO_CREATE) != null) {
			// Alarm is already there
			isDailyQuiznotificationExist = true;
		} else {
			// Alarm is not there
			isDailyQuiznotificationExist = false;
		}
		// A notification alarm left at hour "9" is cancelled and re-created for 19:00. Because the
		// flag stays true, the call near the end does not repeat it.
		if (isDailyQuiznotificationExist
				&& readPref.getDailyQuizHour().equals("9")) {
			PendingIntent.getBroadcast(context, 4567892,
					new Intent(context, DailyQuizBroadcast.class),
					PendingIntent.FLAG_NO_CREATE).cancel();
			savePref.saveDailyQuizHour("19");
			savePref.saveDailyQuizMinut("00");
			generateDailyQuizNotification();
		}

		// The download alarm is registered as a service PendingIntent
		if (PendingIntent.getService(context, 12546989, new Intent(context,
				DailyQuizSyncService.class), PendingIntent.FLAG_NO_CREATE) != null) {
			// Alarm is already there
			isDailyQuizDownloadExist = true;
		} else {
			// Alarm is not there
			isDailyQuizDownloadExist = false;
		}
		if (PendingIntent.getBroadcast(context, 101,
				new Intent(context, IsDownloadBroadcast.class),
				PendingIntent.FLAG_NO_CREATE) != null) {
			// Alarm is already there
			isDailyQuizDayChangeExist = true;
		} else {
			// Alarm is not there
			isDailyQuizDayChangeExist = false;
		}
		
		if (PendingIntent.getBroadcast(context, 101110,
				new Intent(context, IsCustomNotificationBroadcast.class),
				PendingIntent.FLAG_NO_CREATE) != null) {
			// Alarm is already there
			isDailyQuizDayChangecustomNotExist = true;
		} else {
			// Alarm is not there
			isDailyQuizDayChangecustomNotExist = false;
		}
		if (!isDailyQuizDayChangeExist)
			registerRecieverForCheckDownload();

		if (!isDailyQuizDayChangecustomNotExist)
			registerRecieverForCustomNotification();
		
		if (!isDailyQuizDownloadExist)
			registerServiceForDownloadDailyquiz();
		if (!isDailyQuiznotificationExist)
			generateDailyQuizNotification();

		setMyLearningTimeReminderAlarm();
	}

	/**
	 * A learning reminder alarm is set only when reminders are on and none is registered yet.
	 */
	private void setMyLearningTimeReminderAlarm() {
		MyPreferences mPrefs = MyPreferences.getInstance(context);
		boolean remind = mPrefs.getReminder();
		String remTime = mPrefs.getReminderTime();
		if (remind) {
			boolean isMylearning = false;
			if (PendingIntent.getBroadcast(context, 10111,
					new Intent(context, MyLearningTimeReceiver.class),
					PendingIntent.FLAG_NO_CREATE) != null) {
				// Alarm is already there
				isMylearning = true;
			} else {
				// Alarm is not there
				isMylearning = false;
			}
			if (!isMylearning) {
				if (remTime != null && remTime.trim().length() > 0) {
					// Expects a form like "7 h 30 min PM", which becomes "7h30minPM" and yields
					// hour 7, minute 30, PM. If "h" or "min" is absent, substring throws outside
					// the inner try and onReceive's catch absorbs it.
					remTime = remTime.replaceAll(" ", "").replaceAll("  ", "");
					String hour = remTime.substring(0, remTime.indexOf("h"));
					String min = remTime.substring(remTime.indexOf("h") + 1,
							remTime.indexOf("min"));
					String timeSet = "";
					if (remTime.contains("AM")) {
						timeSet = "AM";
					} else {
						timeSet = "PM";
					}

					// set time reminder service
					try {
						setAlarmService(Integer.valueOf(hour), Integer.valueOf(min), 0, timeSet);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * HOUR is the 12-hour field, so AM_PM picks the half of the day: 7 with PM gives 19:00. A time
	 * already past today is moved to tomorrow.
	 */
	private void setAlarmService(int hr, int min, int sc, String timeSet) {
		// Set the alarm here.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR, hr % 12);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);
		if (timeSet.equalsIgnoreCase("AM"))
			c.set(Calendar.AM_PM, Calendar.AM);
		else
			c.set(Calendar.AM_PM, Calendar.PM);
		if (c.getTimeInMillis() <= System.currentTimeMillis())
			c.add(Calendar.DAY_OF_MONTH, 1);
		Intent intent = new Intent(context, MyLearningTimeReceiver.class);
		PendingIntent pintent = PendingIntent.getBroadcast(context, 10111, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pintent);
	}

	/**
	 * Registered as a service PendingIntent with code 12546989, matching the lookup in
	 * reRegisterService. The time comes from the stored random hour and minute.
	 */
	private void registerServiceForDownloadDailyquiz() {
		Intent myIntent = new Intent(context, DailyQuizSyncService.class);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getService(
				context, 12546989, myIntent, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY,
				Integer.parseInt(readPref.getDailyQuizRandumHour()));
		calendar.set(Calendar.MINUTE,
				Integer.parseInt(readPref.getDailyQuizRandumMinutes()));
		calendar.set(Calendar.SECOND, 0);
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				pendingIntent);

	}
	
	/**
	 * Fires daily at 00:01. Seconds keep the current value.
	 */
	private void registerRecieverForCheckDownload() {
		Calendar currentTime = Calendar.getInstance();
		savePref.saveIsNotificationDisplayed(true);
		currentTime.set(Calendar.HOUR_OF_DAY, 0);
		currentTime.set(Calendar.MINUTE, 1);
		Intent myIntent = new Intent(context, IsDownloadBroadcast.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				101, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, currentTime.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * Fires daily at 09:01.
	 */
	private void registerRecieverForCustomNotification() {
		Calendar currentTime = Calendar.getInstance();
		savePref.saveIsNotificationDisplayed(true);
		currentTime.set(Calendar.HOUR_OF_DAY, 9);
		currentTime.set(Calendar.MINUTE, 1);
		Intent myIntent = new Intent(context, IsCustomNotificationBroadcast.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				101110, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, currentTime.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * Seconds are left at the current value. The stored quiz hour and minutes must be numeric, or
	 * parseInt throws.
	 */
	private void generateDailyQuizNotification() {
		Calendar calendar = Calendar.getInstance();
		savePref.saveIsNotificationDisplayed(true);
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(readPref.getDailyQuizHour()));
		calendar.set(Calendar.MINUTE, Integer.parseInt(readPref.getDailyQuizMinutes()));
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		Intent intent_5 = new Intent(context, DailyQuizBroadcast.class);
		PendingIntent broadcast = PendingIntent.getBroadcast(context, 4567892, intent_5,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, broadcast);
	}

	/**
	 * Maps a random 0–359 minute offset to a time between 01:00 and 06:59. For example, 150 gives
	 * hour 150/60+1 = 3, stored as "03", and minutes 30. Minutes are stored unpadded, e.g. "5".
	 */
	private void setupDailyQuizData() {
		if (readPref.getDailyQuizRandumHour().length() == 0) {

			Random r = new Random();

			int number = r.nextInt(360);

			int resultHours = 0;

			int resultMinutes = 0;

			if (number >= 60) {
				resultHours += number / 60;
				resultMinutes += number % 60;
				int hour = resultHours + 1;
				savePref.saveDailyQuizRandumHour("0" + hour);

				savePref.saveDailyQuizRandumMinut("" + resultMinutes);
				savePref.saveDailyQuizRandumSecond("0");
			} else {
				savePref.saveDailyQuizRandumHour("01");
				savePref.saveDailyQuizRandumMinut("" + number);
				savePref.saveDailyQuizRandumSecond("0");
			}
		}
	}
}
