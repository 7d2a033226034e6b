package com.app.modelclasses;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.jalvivik.app.common.webservices.DownloadAudioFilesAsync;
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

/**
 * 
 * Service class to download audio files.
 *
 */
public class AudioFileDownloadService extends IntentService {

	/**
	 * The string names the worker thread that runs onHandleIntent.
	 */
	public AudioFileDownloadService() {
		super("audioDownload");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			downloadAudio();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the shared audio list on every run. The list is emptied before the request, so a
	 * failed, empty or "no record found" response leaves it empty.
	 */
	private void downloadAudio() {
		if (Constants.audioUrlList == null)
			Constants.audioUrlList = new ArrayList<HashMap<String, String>>();
		if (Constants.audioUrlList != null)
			Constants.audioUrlList.clear();
		if (Constants.audioUrlList != null) {
			String language = PreferenceConnector.readString(getApplicationContext(), "Language_prefix", "");

			WebServiceHandler jsonParser = new WebServiceHandler(this);
			Map<String, Object> basNameValuePairs = new LinkedHashMap<String, Object>();
			basNameValuePairs.put("user_language", language);
			String json = jsonParser.makeServiceCall(
					"https://learning-api.example/api_new/commonnew/get_audio_files", 2,
					basNameValuePairs);
			if (json != null) {
				Log.i("Check", "audio+ " + json);
				try {
					JSONObject mObject = new JSONObject(json);
					String error = "";
					error = mObject.optString("error");

					if (!error.equals("no record found")) {
						JSONArray mJsonArray = mObject.optJSONArray("data");
						if (mJsonArray != null) {
							// Entries are added only when the error field is empty. Any other
							// error leaves the list empty, so no download starts below.
							if (mJsonArray.length() > 0 && error.equals("")) {
								for (int i = 0; i < mJsonArray.length(); i++) {
									HashMap<String, String> mHashMap = new HashMap<String, String>();
									mHashMap.put("question_id", mJsonArray.optJSONObject(i).optString("ques_id"));
									mHashMap.put("audio_url", mJsonArray.optJSONObject(i).optString("audio_file"));
									Constants.audioUrlList.add(mHashMap);
								}
							}
							// fileCount is reset to 0 so that it indexes the first entry. Only
							// that entry's URL is handed to DownloadAudioFilesAsync here.
							Constants.fileCount = 0;
							if (NetworkAvailablity.chkStatus(this) && Constants.audioUrlList.size() != 0)
								new DownloadAudioFilesAsync(this).execute(Constants.audioUrlList.get(Constants.fileCount)
										.get("audio_url"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
