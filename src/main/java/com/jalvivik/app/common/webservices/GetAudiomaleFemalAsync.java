/*
 * Fetches the speaking-exercise audio list for the language prefix saved in preferences and stores
 * question id and URL pairs in Constants.audioUrlListexpert. It hands the first URL to
 * DownloadAudioMalefemaleAsync, which chains through the rest one file at a time. This list is
 * cleared only after a reply with a "data" array arrives, so a failed or record-less request
 * leaves the previous list in place.
 */
package com.jalvivik.app.common.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAudiomaleFemalAsync extends AsyncTask<String, String, String> {
	private Context context;


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public GetAudiomaleFemalAsync(Context lessonActivity ) {
		this.context = lessonActivity;
		Log.e("dsdf","fd");
	}

	@Override
	protected String doInBackground(String... args) {
		WebServiceHandler jsonParser = new WebServiceHandler(context);
		Map<String, Object> basNameValuePairs = new LinkedHashMap<String, Object>();
		basNameValuePairs.put("user_language",  PreferenceConnector.readString(context, "Language_prefix", ""));

		String json = jsonParser.makeServiceCall("https://api.langapp.example/api_new/commonnew/get_speaking_exc_audios",2, basNameValuePairs);
		return json;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result!=null){
			Log.i("Check",": "+result);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// optString gives an empty string when "error" is absent, which counts as success
				// below.
				String error = jsonObject.optString("error");
				if (!(error.equals("no record found"))) {
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					if (jsonArray != null) {
						// Entries left from earlier runs are cleared here, so each run starts
						// from a fresh list.
						if (Constants.audioUrlListexpert != null) {
							Constants.audioUrlListexpert.clear();
						}
						// With any error other than "no record found", the list stays cleared and
						// nothing is downloaded.
						if (jsonArray.length() > 0 && error.equals("")) {
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("question_id", jsonArray.optJSONObject(i).optString("ques_id"));
								hashMap.put("audio_url", jsonArray.optJSONObject(i).optString("audio_file"));
								try {
									// Created lazily on the first entry. If the response adds no
									// entries, the list stays empty or uncreated.
									if (Constants.audioUrlListexpert == null) {
										Constants.audioUrlListexpert = new ArrayList<HashMap<String, String>>();
									}
									Constants.audioUrlListexpert.add(hashMap);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						}
						// The counter is reset so the first task downloads entry 0 and each later
						// task picks up from there. Downloads start only with network and a
						// non-empty list.
						Constants.fileCountAudiou = 0;
						if (NetworkAvailablity.chkStatus(context) && Constants.audioUrlListexpert.size()!= 0){
							new DownloadAudioMalefemaleAsync(context).execute(Constants.audioUrlListexpert.get(Constants.fileCountAudiou).get("audio_url"));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
