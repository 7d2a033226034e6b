/*
 * Fetches placement test data for the saved language prefix in the background. On the main thread
 * it stores the question count and the level count. It then caches the whole reply under
 * "PLACEMENT_TEST_DATA_STRING" when its error field is empty.
 */
package com.jalvivik.app.common.webservices;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikOffline;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class GuestPlaceMentWebService extends AsyncTask<String, String, String>{
	private Context context;
	public LoadingBar LoadingBar_guest;

	public GuestPlaceMentWebService(Context context) {
		this.context = context;

	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		
	}
	
	@Override
	protected String doInBackground(String... params) {
		Map<String, Object> params1 = new LinkedHashMap<String, Object>();
		params1.put("language_prefix", PreferenceConnector.readString(context, "Language_prefix", ""));
		WebServiceHandler jsonParser = new WebServiceHandler(context);
		String json = jsonParser.makeServiceCall("https://api.langapp.example/api_new/commonnew/get_placement_data", 2, params1);
		return json;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Null or empty replies are ignored. The counts are written before the error check, so
		// they are updated even for a reply that carries an error, as long as the fields parse.
		if (result != null && !result.equals("")) {
            try {
            	JSONObject resObj = new JSONObject(result);
                String error = resObj.getString("error");

                // A missing or non-numeric count throws, which skips the preference writes and the
                // cache below.
                Constants.placementtotal_question_count=Integer.parseInt(resObj.getString("total_question_count"));
                PreferenceConnector.writeInteger(context,"PlacementtotalQuestion",resObj.optInt("total_question_count"));
                PreferenceConnector.writeString(context, Constants.Total_LevelCount,resObj.optString("level_count"));
                if (error != null && error.equals("")) {
                    // The context is cast to Activity here, so this task must be created with an
                    // Activity.
                    SharedPrefrnceJalviVikOffline.setDataInSharedPrefrence(
                            (Activity) context,
                            "PLACEMENT_TEST_DATA_STRING",
                            result);

                }

				
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
}
