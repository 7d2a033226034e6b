/*
 * An IntentService that downloads today's daily quiz for the stored user, language and device, and
 * saves it through Util.parseAndSaveResponse. A return value of -1 stops here. Otherwise it
 * compares the current hour with the configured quiz hour. When that hour has been reached or
 * passed and today's quiz has an id, it broadcasts Engine.QUIZ_DOWNLOAD_ACTION and then sends
 * DailyQuizBroadcast directly so the notification is posted without waiting.
 */
package com.jalvivik.app.dailyquiz.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.dailyquiz.utils.Util;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadDailyQuizService extends IntentService {
	String response = "";
	ReadPref readPref;
	SavePref savePref;

	public DownloadDailyQuizService() {
		super("DownloadDailyQuizService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		savePref = new SavePref(this);
		readPref = new ReadPref(this);
		WebServiceHandler handler = new WebServiceHandler(this);
		Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
		// The user id defaults to "0", and the language and device id to "", when no preference is
		// stored.
		valuePairs.put("userid", PreferenceConnector.readString(
				this, "userId", "0"));
		valuePairs.put("language", PreferenceConnector.readString(
				this, "Language_prefix", ""));
		valuePairs.put("quiz_ids", "");
		valuePairs.put("device_id", PreferenceConnector.readString(
				this, "device_id", ""));
		// Blocking call on the worker thread. The reply is handed to the parser as is, even when
		// it is null.
		response = handler.makeServiceCall(
				"https://quizserver.example/api_new/dailyquiz/get_today_daily_quiz",
				1, valuePairs);
		Log.i("test", "params sre: " + valuePairs.toString());
		Util util = new Util();
		long returnFlag = util.parseAndSaveResponse(this, response);
		// A result of -1 from the parser ends the run: nothing is broadcast and no notification is
		// sent.
		if (returnFlag == -1) {
			Log.i("test", "Returning value");

		} else {
			DailyQuizDataBeans quizDataBeans = AdaptiveDBHelper.getInstance(
					this).getTodayQuiz();

			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt(readPref.getDailyQuizHour()));
			calendar.set(Calendar.MINUTE,
					Integer.parseInt(readPref.getDailyQuizMinutes()));
			Log.i("test", "after Returning value");

			// Notify right away when the scheduled quiz hour has already passed
			if (hour >= Integer.parseInt(readPref.getDailyQuizHour())) {
				// An empty quizId means no usable quiz was stored, so neither broadcast goes out.
				if (quizDataBeans != null && quizDataBeans.quizId.length() > 0) {

					Intent quizCompleteBcast = new Intent(
							Engine.QUIZ_DOWNLOAD_ACTION);
					// Engine.QUIZ_DOWNLOAD_ACTION lets any registered listener know that a new
					// quiz has been saved.
					sendBroadcast(quizCompleteBcast);
					System.out.println("daily quiz title-- "
							+ quizDataBeans.quizTitle);
					calendar = Calendar.getInstance();
					savePref.saveIsNotificationDisplayed(true);
					calendar.set(Calendar.HOUR_OF_DAY,
							Integer.parseInt(readPref.getDailyQuizHour()));
					calendar.set(Calendar.MINUTE,
							Integer.parseInt(readPref.getDailyQuizMinutes()));
					calendar.set(
							java.util.Calendar.SECOND,
							Integer.parseInt(readPref.getDailyQuizSecond()));


					Log.i("test", "not Returning value");
					Intent intent1 = new Intent(DownloadDailyQuizService.this,
							DailyQuizBroadcast.class);
					// An explicit broadcast to DailyQuizBroadcast, which still applies its own
					// preference checks and the "already notified or attempted" checks before
					// posting.
					sendBroadcast(intent1);

				}
			}
		}
	}
}
