/*
 * Sends the stored device token, the user id and a device id to the server on a background thread,
 * then records success in preferences on the UI thread. doInBackground builds the request and
 * keeps the raw reply in the response field. AsyncTask then runs onPostExecute, which parses that
 * field and sets the token-updated flag only when the reply's success value equals "true",
 * ignoring case.
 */
package com.app.serversyncing;

import android.content.Context;
import android.os.AsyncTask;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateToken extends AsyncTask<Void, Void, Void> {
	Context context;
	/**
	 * Raw server reply, written on the worker thread and read afterwards in onPostExecute.
	 */
	String response;
	ReadPref readPref;
	SavePref savePref;

	public UpdateToken(Context context, ReadPref readPref, SavePref savePref) {
		this.context = context;
		this.readPref = readPref;
		this.savePref = savePref;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Logs.print(readPref.getUserDeviceToken());
		WebServiceHandler jsonParser = new WebServiceHandler(context);
		Map<String, Object> updateAnsParams = new LinkedHashMap<String, Object>();
		// Falls back to "0" when no user id has been saved.
		updateAnsParams.put("user_id",
				PreferenceConnector.readString(context, "userId", "0"));
		updateAnsParams.put("device_token", readPref.getUserDeviceToken());
		updateAnsParams.put("device_id", Engine.getUniqueID(context));
		response = jsonParser.makeServiceCall(
				"https://service.example/api_new/user/ResetDeviceToken", 2, updateAnsParams);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// A null or non-JSON reply, or one without a success key, throws here and is caught
			// below, so the flag keeps its previous value.
			JSONObject jobjData = new JSONObject(response);

			if (jobjData.getString("success").equalsIgnoreCase("true")) {
				savePref.saveIsTokenUpdatedn(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
