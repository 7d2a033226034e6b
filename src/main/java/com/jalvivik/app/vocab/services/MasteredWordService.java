/*
 * Downloads, for the user id in the starting intent, the share of users who have mastered each
 * word, and writes it into the local vocabulary database. onHandleIntent runs on the IntentService
 * worker thread and opens the database adapter. getMasteredWords then sends the user id and
 * updates one row for each entry of the response's data array. Any exception, including one from a
 * malformed response, is printed and ends the run.
 */
package com.jalvivik.app.vocab.services;

import android.app.IntentService;
import android.content.Intent;

import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasteredWordService extends IntentService {

	String userId ;
	VocabWordsDatabaseAdapter sqliteAdapter = null;
	
	public MasteredWordService() {
		super("MasteredWordService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		sqliteAdapter = new VocabWordsDatabaseAdapter(this);
		
		if (intent != null) {
			userId =  intent.getStringExtra("userId");
		}
		try {
			getMasteredWords();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getMasteredWords() throws Exception {
		WebServiceHandler jsonParser = new WebServiceHandler(this);
		String url = "https://api.learnapp.example/api_new/vocab/get_mastered_words_data";
		Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
		valuePairs.put("user_id", userId);
		
		String response = jsonParser.makeServiceCall(url, 2, valuePairs);
		
		// An empty error string marks success. A missing error key makes getString throw, which
		// ends the update.
		if (response != null && !response.equalsIgnoreCase("")) {
			JSONObject resObj = new JSONObject(response);
			String error = resObj.getString("error");
			if (error != null && error.equals("")) {
				JSONArray array = resObj.getJSONArray("data");
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					String percentStr = object.optString("percentage_of_users", "");
					String wIdStr = object.optString("w_id", "");
					// Missing or empty fields fall back to 0. For example,
					// {"w_id":"12","percentage_of_users":"37.5"} updates word 12 with 37.5, while
					// a non-numeric value throws and skips all the remaining rows.
					float percent = 0;
					int wId = 0;
					
					if (percentStr != null && !percentStr.equalsIgnoreCase("")) {
						percent = Float.valueOf(percentStr) ;
					}
					
					if (wIdStr != null && !wIdStr.equalsIgnoreCase("")) {
						wId = Integer.valueOf(wIdStr);
					}
					
					sqliteAdapter.updateWordsMasterPercent(wId, percent);
				}
			}
		}
	}

}
