/*
 * Sends a user's practice rating to the server in the background. onHandleIntent reads the rating,
 * script, abuse, practice and frequency values from the intent extras, adds the device id and the
 * saved user id, and passes them to volleySyncData. That method builds a form POST, sets its retry
 * policy and adds it to the application's Volley request queue. The reply is only logged and
 * errors are ignored.
 */
package com.jalvivik.app.practisespeaking;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.modelclasses.Engine;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.HashMap;
import java.util.Map;

public class RatingUserSyncService extends IntentService {

	public RatingUserSyncService() {
		super("RatingUserSyncService");
	}

	@Override protected void onHandleIntent(Intent intent) {

		// Missing extras fall back to defaults: rating 2, the other numbers 0, and the user id "0"
		// when none is saved.
		int rating = intent.getIntExtra("rate_value", 2);
		int script = intent.getIntExtra("script_value", 0);
		int abuseValue = intent.getIntExtra("abusive_value", 0);
		String abuseReason = intent.getStringExtra("abusive_reason");
		int practiceId = intent.getIntExtra("practiceId", 0);
		int frequency = intent.getIntExtra("frequency",0);

		String deviceId = Engine.getUniqueID(RatingUserSyncService.this);
		String userId =
				PreferenceConnector.readString(RatingUserSyncService.this,
						"userId", "0");

		volleySyncData(rating, script, abuseValue, abuseReason, practiceId,
				frequency, deviceId, userId);
	}

	private void volleySyncData(final int rating, final int script,
			final int abusevalue, final String abusereason,
			final int practiceId,final int frequency, final String deviceId, final String userId) {

		StringRequest jsonObjReq = new StringRequest(Method.POST, "https://learning-api.example/api_new/peertopeer/save_user_rating",
				new Response.Listener<String>() {

					@Override public void onResponse(String response) {
						try {
							Log.i("Leap", response);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override public void onErrorResponse(VolleyError error) {

					}
				}) {
			// Volley calls this when it builds the request body; every value is sent as text, and
			// a null abuse reason becomes the text "null" through string concatenation.
			@Override protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("device_id", deviceId);
				params.put("user_id", userId);
				params.put("practice_id", String.valueOf(practiceId));
				params.put("rating", rating + "");
				params.put("is_script_not_followed", script + "");
				params.put("problem", abusevalue + "");
				params.put("reason_of_abuse", abusereason + "");
				params.put("frequency", String.valueOf(frequency));
				Log.i("Leap", "Params" + params.toString());
				return params;
			}
		};

		jsonObjReq.setTag("ratingServerConnecrTag");
		int socketTimeout = 15000;

		// DefaultRetryPolicy adds the current timeout times the multiplier after each failure, so
		// with 3 retries and 1.0 the four attempts wait 15000, 30000, 60000 and 120000 ms.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				3,
				1.0f);

		jsonObjReq.setRetryPolicy(policy);

		// Adding request to request queue
		MyApplication.getInstance().addToRequestQueue(jsonObjReq,
				"RatingUserSynService");

	}

}
