/*
 * Reports a user's online status to the server. The constructor reads the device token, and
 * onPreExecute fills user id, status and token into ordered params. doInBackground posts them and
 * returns the response, which onPostExecute does not use.
 */
package com.jalvivik.app.common.webservices;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserOnlineStatusWebservice extends AsyncTask<Void, String, String> {

	private Context context;
	private String userStatus;
	private Map<String, Object> params;
	private String device_token;

	public UserOnlineStatusWebservice(Context context, String userStatus) {

		this.context = context;
		this.userStatus = userStatus;
		params = new LinkedHashMap<String, Object>();
		// The token is stored by MyFirebaseInstanceIDService in SavePref ("deviceToken").
		device_token = new ReadPref(context).getUserDeviceToken();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The cast means the context passed to the constructor must be an Activity, or this throws
		// ClassCastException on the UI thread.
		params.put("user_id",
				SharedPrefrnceJalviVik.getSharedPrefData((Activity) context,
						"userId"));
		params.put("user_status", userStatus);
		params.put("device_token", device_token);

	}

	@Override
	protected String doInBackground(Void... args) {

		WebServiceHandler jsonParser = new WebServiceHandler(context);
		String json = null;
		// The call blocks the background thread, and its response becomes the task result.
		json = jsonParser.makeServiceCall(
				"https://api.lingua-app.example/api_new/user/change_user_status",
				2, params);

		return json;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

	}

}
