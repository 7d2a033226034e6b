/*
 * Asks the server for the audio files of a given language and fills Constants.audioUrlList with
 * question id and URL pairs. It then starts the first DownloadAudioFilesAsync, which chains
 * through the rest of the list. The list is cleared before the request, and the download counter
 * is reset to 0 before the first download.
 */
package com.jalvivik.app.common.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.utils.Logs;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAudioFilesAsync extends AsyncTask<String, String, String> {
	private Context context;
	private String language;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Clearing happens on the main thread before the request, so an earlier run's entries are
		// dropped even when the reply brings none.
		if(Constants.audioUrlList!=null)
			Constants.audioUrlList.clear();
	}

	public GetAudioFilesAsync(Context lessonActivity,String language) {
		this.context = lessonActivity;
		this.language=language;
		Log.e("dsdf","fd");
	}

	@Override
	protected String doInBackground(String... args) {
		WebServiceHandler jsonParser = new WebServiceHandler(context);
		Map<String, Object> basNameValuePairs = new LinkedHashMap<String, Object>();
		basNameValuePairs.put("user_language", language);

		String json = jsonParser.makeServiceCall("https://api.langapp.example/api_new/commonnew/get_audio_files",2, basNameValuePairs);
		Logs.print(json);
		return json;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result!=null){
			Log.i("Check","audio+ "+result);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String error = jsonObject.optString("error");
				if (!(error.equals("no record found"))) {
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					if (jsonArray != null) {
						// Entries are added only when "error" is empty and the array has items. A
						// "no record found" error or a missing "data" array also skips the counter
						// reset and the download.
						if (jsonArray.length() > 0 && error.equals("")) {
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("question_id", jsonArray.optJSONObject(i).optString("ques_id"));
								hashMap.put("audio_url", jsonArray.optJSONObject(i).optString("audio_file"));
								Constants.audioUrlList.add(hashMap);
							}
						}
						Constants.fileCount = 0;
						// The first URL starts the chain only with network and at least one entry.
						if (NetworkAvailablity.chkStatus(context) && Constants.audioUrlList.size()!= 0){
							new DownloadAudioFilesAsync(context).execute(Constants.audioUrlList.get(Constants.fileCount).get("audio_url"));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
