/*
 * Turns a downloaded daily quiz JSON response into DailyQuizDataBeans, stores them through
 * AdaptiveDBHelper and marks today's quiz as downloaded in SavePref. When parsing fails, it
 * schedules DownloadDailyQuizService to start again after five seconds, while the static
 * Engine.FAIL_COUNTER allows it. The static helpers append text to a file and report whether a
 * connected network is active.
 */
package com.jalvivik.app.dailyquiz.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.services.DownloadDailyQuizService;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.database.AdaptiveDBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	
	SavePref savePref;

	/**
	 * Expects a top-level object with a "data" array whose items carry quiz_id, quiz_title,
	 * quiz_desc, date and questions. Returns the result of insertDailyQuizData, or -1 when "error"
	 * is non-empty or the JSON fails to parse.
	 */
	public long parseAndSaveResponse(Context context, String response) {

		long result = -1;

		savePref = new SavePref(context);

		try {

			ArrayList<DailyQuizDataBeans> quizDataList = new ArrayList<>();

			quizDataList.clear();

			JSONObject jsonObject = new JSONObject(response);

			// A missing or empty "error" value counts as success, because optString falls back to
			// "".
			if (jsonObject.optString("error", "").length() == 0) {

				JSONArray jSonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jSonArray.length(); i++) {
					JSONObject json = jSonArray.getJSONObject(i);


					// The questions array is stored as its JSON text through string concatenation.
					// A missing "questions" key throws JSONException, which abandons the whole
					// batch before anything is inserted. The other keys default to "".
					DailyQuizDataBeans beansQuestionData = new DailyQuizDataBeans(json.optString("quiz_id", ""), json.optString("quiz_title", ""), json.optString("quiz_desc", ""), json.optString("date", ""), "" + json.getJSONArray("questions"), "false", "0", "", "", "", 0);

					quizDataList.add(beansQuestionData);
				}

				AdaptiveDBHelper dailyQuizDao = AdaptiveDBHelper.getInstance(context);


				// insert in database if response is OK
				result = dailyQuizDao.insertDailyQuizData(quizDataList);

				// Reached only after the insert call. On the error paths, the flag is left as it
				// was.
				savePref.saveIsTodaysQuizDownloaded(true);
				Log.i("Check", "Now Quiz Downloaded--");

			}


		} catch (JSONException e) {
			e.printStackTrace();


			System.out.println("in util save database catch");

			// retry the download a limited number of times
			if (Engine.FAIL_COUNTER <= 2) {
				// The counter is checked here and incremented inside startDailyQuizDownload.
				// Values 0, 1 and 2 each schedule a retry, so there are at most three retries
				// while the counter keeps rising.
				startDailyQuizDownload(context);
			}

			return result;
		}

		return result;

	}



	 private void startDailyQuizDownload( final Context context) {
			
			 com.app.modelclasses.Engine.FAIL_COUNTER++;
			 // new Handler() binds to the Looper of the calling thread, so this method needs a
			 // thread that has one. The service starts 5000 ms later on that thread.
			 Handler timr = new Handler();
			 timr.postDelayed(new Runnable() {
			 @Override
			 public void run() {
			 Intent syncintent = new Intent(context,
			 DownloadDailyQuizService.class);

			 context.startService(syncintent);

			 }
			 }, 5000);
			 }


	/**
	 * Appends the string to a fixed file path, creating the file if it is absent. Any I/O error is
	 * printed and swallowed, and the caller is not told.
	 */
	public static void saveFiles(String string, Context context) {
		
		try {
		File myFile = new File("/sdcard/dailyQuizDownloadresponse.txt");
		if (!myFile.exists()) {
		 myFile.createNewFile();
		 }
		 FileOutputStream fOut = new FileOutputStream(myFile,true);
		OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
		 myOutWriter.append(string);
		myOutWriter.close();
		 fOut.close();
		 } catch (Exception e) {
		e.printStackTrace();
		}
		 }

	// check network connection
	public static boolean isNetworkAvailable(Context context) {
		// Returns true only when an active network exists and reports itself connected. A null
		// active network gives false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}





}
