/*
 * Posts one quiz attempt to the web service in the background and, on success, marks that quiz as
 * synced in the local database. The constructor keeps the request params and quizId and gets the
 * AdaptiveDBHelper singleton. doInBackground makes the call off the UI thread, and onPostExecute
 * reads the stored response on the UI thread.
 */
package com.jalvivik.app.dailyquiz.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.servercommunication.WebServiceHandler;

import java.util.Map;

import org.json.JSONObject;

public class DailyQuizDataSync extends AsyncTask<Void, Void, Void> {

	 WebServiceHandler handler;
	 Context context;
	 Map<String, Object> params;
	 AdaptiveDBHelper dailyQuizDao;
	 LoadingBar loadingBar;
	 /**
	  * Starts as an empty string and is replaced by whatever makeServiceCall returns.
	  */
	 String response = "";
	 String quizId;

	 public DailyQuizDataSync(Context con, Map<String, Object> params, String quizId){
	 context = con;
	 handler = new WebServiceHandler(context);
	 this.params = params;
	 System.out.println("params daily quiz----  " + params);
	 dailyQuizDao = AdaptiveDBHelper.getInstance(context);
		 this.quizId = quizId;
	 }

	 @Override
	 protected void onPreExecute() {
	 super.onPreExecute();
	 }

	 @Override
	 protected Void doInBackground(Void... params) {
		 // Sends the params map given to the constructor, not the varargs parameter of this
		 // method.
		 response = handler.makeServiceCall("https://quiz-service.example/api_new/dailyquiz/update_daily_quiz_attempts", 2, this.params);

	 return null;
	 }

	 @Override
	 protected void onPostExecute(Void result) {
	 super.onPostExecute(result);
		 try {

			 System.out.println("sync response=== " + response);

			 // A reply that is not JSON, or that lacks a "success" key, throws here. The exception
			 // is caught and logged, and the sync status stays unchanged.
			 if (response != null) {

				if(new JSONObject(response).getString("success").equalsIgnoreCase("true")) {
					// The quizId passed to the constructor ties this update to the attempt that
					// was posted.
					dailyQuizDao.updateDailyQuizSyncStatus("true", quizId);
				}

			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }

	 }
}
