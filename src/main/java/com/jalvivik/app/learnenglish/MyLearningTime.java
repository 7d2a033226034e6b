/*
 * Settings screen for a daily learning reminder. The radio button toggles the reminder flag stored
 * in MyPreferences. The time label opens a time picker whose choice is formatted, saved and
 * scheduled as a daily alarm broadcast to MyLearningTimeReceiver. Turning the reminder off clears
 * the saved time and cancels that alarm with the same request code and intent, so the cancel
 * matches the scheduled PendingIntent. Turning it on schedules nothing until a time is picked.
 */
package com.jalvivik.app.learnenglish;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.dailyquiz.services.MyLearningTimeReceiver;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;

import java.util.Calendar;

public class MyLearningTime extends AppCompatActivity {

	AdaptiveDBHelper adaptiveDBHelper;
	public TextView myleaningTimeTxt;
	RadioButton remindRB;
	MyPreferences preferences;
	/**
	 * Mirror of the stored reminder flag; the radio listener toggles from this value, not from the
	 * button's own state.
	 */
	boolean reminder = false;
	/**
	 * Initial picker position; both fields stay 0 (12:00 AM) until a time is set.
	 */
	private int hour;
	private int minute;
	String remTime = null;
	static final int TIME_DIALOG_ID = 1111;
	TextView mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_learning_time);

		Toolbar mToolbar = findViewById(R.id.toolbar);
		mTitle = findViewById(R.id.toolbar_title);
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);

		setSupportActionBar(mToolbar);

		// setUpUI runs before setupActionBar, and mTitle is assigned above because setupActionBar
		// writes the title into it.
		setUpUI();
		setupActionBar();
	}

	private void setUpUI() {
		myleaningTimeTxt = findViewById(R.id.myLearningTime_timetxt);
		remindRB = findViewById(R.id.myLearningTime_rdBtn);

		preferences = MyPreferences.getInstance(this);
		reminder = preferences.getReminder();
		remTime = preferences.getReminderTime();
		remindRB.setChecked(reminder);

		if (remTime != null) {
			myleaningTimeTxt.setText(remTime);
		} else {
			myleaningTimeTxt.setText(getResources().getString(R.string.settime));
		}

		// When the reminder is off, the label is disabled and shows the placeholder even if a time
		// is stored.
		if (reminder) {
			myleaningTimeTxt.setEnabled(true);
			myleaningTimeTxt.setTextColor(ContextCompat.getColor(this, R.color.leapColor));
		} else {
			myleaningTimeTxt.setEnabled(false);
			myleaningTimeTxt.setTextColor(ContextCompat.getColor(this, R.color.Gray));
			myleaningTimeTxt.setText(getResources().getString(R.string.settime));
		}

		// A RadioButton cannot uncheck itself on click, so this listener sets the checked state
		// from the reminder field in both directions.
		remindRB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (reminder) {

					remindRB.setChecked(false);
					reminder = false;

					myleaningTimeTxt.setEnabled(false);
					myleaningTimeTxt.setTextColor(ContextCompat.getColor(MyLearningTime.this, R.color.Gray));
					myleaningTimeTxt.setText(getResources().getString(R.string.settime));
					preferences.setReminder(reminder);
					// Clear the saved time and cancel the alarm, so re-enabling starts from the
					// placeholder with nothing scheduled.
					preferences.setReminderTime(null);
					cancelAlarm();

				} else {
					reminder = true;
					remindRB.setChecked(true);
					myleaningTimeTxt.setEnabled(true);
					myleaningTimeTxt.setTextColor(ContextCompat.getColor(MyLearningTime.this, R.color.leapColor));
					preferences.setReminder(reminder);
				}
			}
		});

		myleaningTimeTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A managed dialog: onCreateDialog builds it the first time this ID is shown, and
				// the activity reuses that instance on later shows.
				showDialog(TIME_DIALOG_ID, null);
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case TIME_DIALOG_ID:
			// The picker opens at the hour and minute fields, in 12-hour mode because the last
			// argument is false.
			dialog = new TimePickerDialog(this, timePickerListener, hour, minute, false);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(false);
		}
		mTitle.setText("My Learning Time");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		// the callback received when the user "sets" the time in the dialog
		@Override
		public void onTimeSet(TimePicker arg0, int hour_of_day, int min_Of_Day) {
			// Kept in the fields before formatting, so the chosen values stay on the activity.
			hour = hour_of_day;
			minute = min_Of_Day;
			updateTime(hour, minute);
		}
	};

	/**
	 * Converts the picker's 24-hour value to 12-hour form: 0 becomes 12 AM, 12 stays 12 PM and 13
	 * becomes 1 PM. For 9:05 the label and saved time read "9h  05min AM". The converted hour and
	 * the AM/PM marker are then passed on to schedule the alarm.
	 */
	private void updateTime(int hours, int mins) {

		String timeSet = "";
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12)
			timeSet = "PM";
		else
			timeSet = "AM";

		String minutes = "";
		// Pad single-digit minutes, so 5 becomes "05".
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		// Append in a StringBuilder
		String aTime = new StringBuilder().append(hours).append("h  ").append(minutes).append("min ").append(timeSet)
				.toString();
		myleaningTimeTxt.setText(aTime);
		preferences.setReminderTime(aTime);
		setAlarmService(hours, mins, timeSet);
	}

	/**
	 * Request code shared by setAlarmService and cancelAlarm, so both address the same
	 * PendingIntent.
	 */
	private final int MY_LEARNING_TIME_INTENT = 10111;

	/**
	 * Uses the next occurrence of the chosen time and repeats every day. The repeat is inexact, so the
	 * system may shift delivery, and RTC_WAKEUP wakes the device.
	 */
	private void setAlarmService(int hour, int minut, String timeSet) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.HOUR takes 0-11, so 12 AM/PM maps to 0
		calendar.set(Calendar.HOUR, hour % 12);
		calendar.set(Calendar.MINUTE, minut);
		calendar.set(Calendar.SECOND, 0);
		// Example: 12 PM sets HOUR 0 with PM, which is noon; 1 PM sets HOUR 1 with PM, which is
		// 13:00.
		if (timeSet.equalsIgnoreCase("AM")) {
			calendar.set(Calendar.AM_PM, Calendar.AM);
		} else {
			calendar.set(Calendar.AM_PM, Calendar.PM);
		}
		// A time that has already passed today moves to tomorrow; for example, picking 7 AM at 9
		// AM first fires at 7 AM the next day.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		Intent alarmIntent = new Intent(this, MyLearningTimeReceiver.class);
		// FLAG_UPDATE_CURRENT reuses the matching PendingIntent, and setting an alarm with an
		// equal PendingIntent replaces the earlier one, so a newly picked time supersedes the old
		// alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, MY_LEARNING_TIME_INTENT, alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				pendingIntent);
	}

	/**
	 * Builds the same intent and request code as setAlarmService so AlarmManager matches and
	 * removes the scheduled alarm.
	 */
	private void cancelAlarm() {
		Intent alarmIntent = new Intent(this, MyLearningTimeReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, MY_LEARNING_TIME_INTENT, alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clear Engine's shared navigation flags when leaving this screen with back.
		Engine.isFromSlideMenu = false;
		Engine.isFromLoadingScreen = false;
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restart session tracking if it ended while the app was in the background.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(MyLearningTime.this, adaptiveDBHelper);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// End the session only when the whole app has left the foreground, not when switching
		// between its screens.
		if (Utilities.isAppIsInBackground(this)) {
			SessionConstants.endSession(this, adaptiveDBHelper);
		}
	}
}
