/*
 * Uploads the ids of the user's saved words that are not yet marked as synced, then marks them
 * synced locally once the server accepts them. onHandleIntent reads the pending list from the
 * database and skips the network call when the list is null or empty. sendMyWords builds the
 * payload through createMyWordsJson, and the same list field supplies both the payload and the
 * rows that get marked.
 */
package com.jalvivik.app.vocab.services;

import android.app.IntentService;
import android.content.Intent;

import com.app.modelclasses.Engine;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.vocab.beans.MyWordBean;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncMyWordsService extends IntentService {

	String userId;
	ArrayList<MyWordBean> list;
	VocabWordsDatabaseAdapter sqliteAdapter = null;

	public SyncMyWordsService() {
		super("SyncMyWordsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		sqliteAdapter = new VocabWordsDatabaseAdapter(this);
		list = sqliteAdapter.getNonSyncedMyWords();
		if (intent != null) {
			userId = intent.getStringExtra("userId");
		}
		try {
			if (list != null && list.size() > 0)
				sendMyWords();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendMyWords() throws Exception {
		String json = createMyWordsJson();

		WebServiceHandler jsonParser = new WebServiceHandler(this);
		String url = "https://api.learnapp.example/api_new/vocab/save_my_word";
		Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
		valuePairs.put("mywords_json", json);
		String response = jsonParser.makeServiceCall(url, 2, valuePairs);

		// Rows are marked only when the response's error field is an empty string; any other reply
		// leaves them pending for a later run.
		if (response != null && !response.equalsIgnoreCase("")) {
			JSONObject resObj = new JSONObject(response);
			String error = resObj.getString("error");
			if (error != null && error.equals("")) {
				for (int i = 0; i < list.size(); i++) {
					sqliteAdapter
							.updateNonSyncedMyWords(list.get(i).getId());
				}
			}
		}
	}

	private String createMyWordsJson() throws Exception {
		JSONObject mainObj = new JSONObject();
		mainObj.put("user_id", userId);
		mainObj.put("device_id",
				Engine.getUniqueID(this));
		JSONArray myWordIds = new JSONArray();

		// Only the ids are sent, as a w_id array. For example, pending words 4 and 9 give
		// {"user_id":..., "device_id":..., "w_id":[4,9]}.
		for (int i = 0; i < list.size(); i++) {
			MyWordBean bean = list.get(i);
			myWordIds.put(bean.getId());
		}
		mainObj.put("w_id", myWordIds);
		return mainObj.toString();
	}

}
