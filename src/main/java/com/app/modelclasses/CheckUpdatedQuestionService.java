package com.app.modelclasses;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends each local sub-level id with its timestamp, plus the stored certificate's expiry date, to
 * the server. It then re-fetches and overwrites the levels the server lists as changed.
 */
public class CheckUpdatedQuestionService extends IntentService {

	private Map<String, Object> myParams;
	JSONArray subLevelJson;
	ArrayList<LearnLevelBean> learnLevelList;

	ArrayList<LearnSubLevelBean> subLevelList;

	String languageSelected;
	AdaptiveDBHelper adaptiveDBHelper;
	MyPreferences authPreferences;
	String userid;
	String deviceId = "";

	public CheckUpdatedQuestionService() {
		super("CheckUpdatedQuestionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {

			// "0" is the user id sent when none is stored.
			userid = PreferenceConnector.readString(this, "userId", "0");
			deviceId = Engine.getUniqueID(this);
			authPreferences = MyPreferences.getInstance(this);
			languageSelected = PreferenceConnector.readString(this, "Language_prefix", "");
			adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
			subLevelJson = new JSONArray();
			learnLevelList = adaptiveDBHelper.getLevels();
			Engine.updateTagAndTagLookTable(adaptiveDBHelper, this);
			String formattedDate = getCertificateDate();
			// sublevelids is a JSON array of [id, timestamp] pairs, e.g. sub-levels 12 and 13 give
			// [[12,"t1"],[13,"t2"]].
			for (LearnLevelBean lModel : learnLevelList) {
				int levelId = lModel.getLevelId();
				subLevelList = adaptiveDBHelper.getSubLevels(levelId);
				for (LearnSubLevelBean sModel : subLevelList) {
					int subLevelId = sModel.getSubLevelId();
					String time_stamp = sModel.getTimeStamp();
					JSONArray array = new JSONArray();
					array.put(subLevelId);
					array.put(time_stamp);
					subLevelJson.put(array);
				}
			}
			myParams = new LinkedHashMap<String, Object>();
			myParams.put("language", languageSelected);
			myParams.put("cert_date", formattedDate);
			myParams.put("sublevelids", subLevelJson.toString());
			WebServiceHandler jsonParser = new WebServiceHandler(this);
			String json = jsonParser.makeServiceCall("https://learning-api.example/api_new/learningnew/get_updated_level_new",
					2, myParams);
			// A non-blank body must hold an "error" key, or getString throws and the outer catch
			// ends the run.
			if (json != null && json.trim().length() > 0) {
				JSONObject mainObj = new JSONObject(json);
				String error = mainObj.getString("error");
				if (error != null && error.equalsIgnoreCase("")) {
					// A missing cert_path reads as "false", which means no certificate download.
					String certData = mainObj.optString("cert_path", "false");
					if (!certData.equalsIgnoreCase("false")) {
						// Runs asynchronously; the level update below does not wait for it.
						new DownloadCertFile(certData).execute();
					}
					JSONArray array = mainObj.optJSONArray("data");
					if (array != null && array.length() > 0) {
						updateForLoginDB(array);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Download cert file
	 * 
	 */
	public class DownloadCertFile extends AsyncTask<String, String, String> {
		String path = null;

		public DownloadCertFile(String path) {
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The file is looked up in app-private storage under the same name that
				// getCertificateDate reads.
				File file = new File(getFilesDir(), Engine.CERT_FILENAME);
				URL url = new URL(path);
				URLConnection conection = url.openConnection();
				conection.connect();
				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				// The old file is deleted only after the stream has opened, so a failed connection
				// keeps the previous certificate.
				if (file.exists()) {
					file.delete();
				}
				OutputStream output = null;
				try {
					output = new FileOutputStream(file);
					byte data[] = new byte[1024];
					// Copies in 1 KB chunks until read returns -1 at end of stream.
					while (true) {
						int count = 0;
						count = input.read(data);
						if (count == -1) {
							break;
						}
						output.write(data, 0, count);
					}
				} finally {
					try {
						if (output != null) {
							output.flush();
							output.close();
						}
					} finally {
						if (input != null) {
							input.close();
						}
					}
				}

				return null;
			} catch (Exception e) {
				Log.e("Leap", e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Update question data to db.
	 * 
	 * @param mJsonArray
	 * @throws Exception
	 */
	private void updateForLoginDB(JSONArray mJsonArray) throws Exception {
		// For each level in mJsonArray, fetches its data and overwrites question text, options,
		// passages and the sub-level timestamp. myParams is reused, and every key is overwritten
		// on each pass.
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
		myParams = new LinkedHashMap<String, Object>();
		for (int k = 0; k < mJsonArray.length(); k++) {
			JSONObject jsonObject = mJsonArray.getJSONObject(k);
			// A missing level_id becomes -1 and is still sent.
			int levelId = jsonObject.optInt("level_id", -1);
			myParams.put("device_id", deviceId);
			myParams.put("user_id", userid);
			myParams.put("level_id", levelId + "");
			myParams.put("is_guest", "1");
			myParams.put("language", languageSelected);
			WebServiceHandler mHandler = new WebServiceHandler(this);
			String mResponse = mHandler.makeServiceCall("https://learning-api.example/api_new/learningnew/get_level_data_new",
					2, myParams);
			if (mResponse != null && mResponse.length() > 0) {
				JSONObject json = new JSONObject(mResponse);
				String error = json.getString("error");
				if (error != null && error.equalsIgnoreCase("")) {

					JSONArray data = json.getJSONArray("data");
					if (data != null && data.length() > 0) {
						// Only the first element of data is used.
						JSONObject dataObj = data.getJSONObject(0);
						String timeStamp = dataObj.getString("timestamp");
						JSONArray questionArray = dataObj.getJSONArray("questions");
						for (int i = 0; i < questionArray.length(); i++) {
							JSONObject quesobj = questionArray.getJSONObject(i);
							int q_id = quesobj.optInt("q_id", -1);
							String instruction = quesobj.optString("instruction", "");
							String question = quesobj.optString("question", "");
							String suggestion = quesobj.optString("suggestion", "");

							adaptiveDBHelper.updateQuestionByQuestionID(question, q_id, instruction, suggestion,
									timeStamp);
							JSONArray optionArray = quesobj.getJSONArray("options");
							for (int j = 0; j < optionArray.length(); j++) {
								JSONObject optionobj = optionArray.getJSONObject(j);
								String optiontext = optionobj.optString("text", "");
								// The option's position j in the array is the index passed to the
								// update.
								adaptiveDBHelper.updateQuestionsOptions(optiontext, q_id, j);
							}
						}
						// Stored after all questions are written. An exception before this line
						// propagates, leaving the old timestamp, so the next run reports this
						// level again.
						adaptiveDBHelper.updateSubLevelTimeStamp(timeStamp, levelId);
						JSONArray passageArray = dataObj.optJSONArray("passage_data");
						if (passageArray != null) {
							for (int i = 0; i < passageArray.length(); i++) {
								JSONObject passageObj = passageArray.getJSONObject(i);
								int passageId = passageObj.optInt("passage_id", -1);
								String passagetext = passageObj.optString("passage_text", "");
								adaptiveDBHelper.updatePassageText(passagetext, passageId);
							}
						}

					}
				}
			}

		}

		
		// Saved once after all levels, even if some responses carried an error. A thrown exception
		// skips it.
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		authPreferences.saveDate(s.format(new Date()));
	}

	/**
	 * Read Certificate file and retrives expiry date from that file.
	 * 
	 * @return Certificate validity date.
	 */
	private String getCertificateDate() {
		// Returns the stored certificate's NotAfter as "yyyy-MM-dd HH:mm:ss" in local time. If the
		// file is missing or unreadable, openFileInput or the parser throws and a fixed fallback
		// date is returned.
		String formattedDate = "";
		try {
			InputStream inputStream = openFileInput(Engine.CERT_FILENAME);

			if (inputStream != null) {
				try {
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					Certificate ca = cf.generateCertificate(inputStream);
					Date dateTime = ((X509Certificate) ca).getNotAfter();
					SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					formattedDate = sdfDate.format(dateTime);
				} finally {
					inputStream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			formattedDate = "2016-06-14 00:00:00";
		}
		return formattedDate;
	}

}
