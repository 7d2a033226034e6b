/*
 * A background IntentService that runs two steps in order. First it uploads every locally stored
 * quiz attempt the database reports as not synced. Then it starts DownloadDailyQuizService if
 * today's quiz has not been downloaded yet. Each upload is sent separately, and only a reply whose
 * "success" value is "true" marks that quiz as synced, so a failed upload is retried on the next
 * run.
 */
package com.jalvivik.app.dailyquiz.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class DailyQuizSyncService extends IntentService {
	WebServiceHandler handler;
	AdaptiveDBHelper dailyQuizDao;
	ReadPref readPref;

	public DailyQuizSyncService() {
		super("dailyquizsync");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		readPref = new ReadPref(this);
		// Runs on the IntentService worker thread, so the blocking network calls below do not
		// touch the UI thread.
		getAsynDailyQuiz();
	}

	private void getAsynDailyQuiz() {
		handler = new WebServiceHandler(this);
		dailyQuizDao = AdaptiveDBHelper.getInstance(this);
		ArrayList<DailyQuizDataBeans> data = new ArrayList<DailyQuizDataBeans>();
		try {
			// A failure here leaves data as the empty list, so no upload happens but the download
			// check still runs.
			data = dailyQuizDao.getAsyncQuiz();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Upload attempts that have not been synced yet
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				updateQuizDetails(data.get(i));
			}

		}
		// The download check runs whether or not the uploads succeeded.
		if (!readPref.getTodaysQuizDownloaded()) {

			Log.i("Check", "quiz not downloaded");
			Intent syncintent = new Intent(DailyQuizSyncService.this,
					DownloadDailyQuizService.class);
			startService(syncintent);
		} else {
			Log.i("Check", "quiz downloaded");
		}
	}

	/**
	 * Sends one attempt with its score, its dates and the stored user answers. has_completed is
	 * always "1", and device_id comes from Engine.
	 */
	private void updateQuizDetails(DailyQuizDataBeans beans) {
		String response;
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("user_id",
				PreferenceConnector.readString(this, "userId", "0"));
		params.put("quiz_id", beans.quizId);
		params.put("attempt_date", beans.attempt_date);
		params.put("scheduled_date", beans.quizDate);

		params.put("final_score", beans.score);
		params.put("has_completed", "1");

		params.put("questions", beans.userAnswer);
		params.put("device_id", Engine.getUniqueID(this));

		response = handler.makeServiceCall(
				"https://quizserver.example/api_new/dailyquiz/update_daily_quiz_attempts",
				2, params);
		JSONObject json;
		try {
			// A null reply, JSON without "success", or any other value leaves the quiz unsynced
			// for a later run. Parse errors are only printed.
			if (response != null) {
				json = new JSONObject(response);
				String statusVal = json.getString("success");
				if (statusVal.equalsIgnoreCase("true")) {
					dailyQuizDao.updateDailyQuizSyncStatus("true", beans.quizId);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
