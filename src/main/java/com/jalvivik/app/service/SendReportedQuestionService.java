/*
 * Runs on the IntentService worker thread, loads every locally stored question report, posts them
 * as one JSON payload to the report endpoint and deletes them locally once the server answers with
 * an empty error. onHandleIntent fills the shared fields from the local store and the intent, then
 * sendReport builds the body through createJsonForReport; both helpers read those fields, so they
 * must be filled first.
 */
package com.jalvivik.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.bo.ReportQuesBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.servercommunication.WebServiceHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendReportedQuestionService extends IntentService {

	AdaptiveDBHelper dailyQuizDao = null;
	ArrayList<ReportQuesBean> list;
	String userId, email, number;

	public SendReportedQuestionService() {
		super("SendReportedQuestionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		dailyQuizDao = AdaptiveDBHelper.getInstance(this);

		// Loaded before the intent check; a null or empty list skips the network call entirely.
		list = dailyQuizDao.getAllReportQues();

		if (intent != null) {

			// Missing extras come back null, and JSONObject.put with a null value removes the key,
			// so the payload then leaves that field out.
			userId = intent.getStringExtra("userId");
			email = intent.getStringExtra("email");
			number = intent.getStringExtra("number");
		}
		try {
			// Any JSON or network exception is printed and swallowed, so the reports stay stored
			// and are sent again on a later run.
			if (list != null && list.size() > 0) {
				sendReport();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void sendReport() throws Exception {

		String jsonString = createJsonForReport();

		WebServiceHandler jsonParser = new WebServiceHandler(this);
		Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();

		valuePairs.put("report_json", jsonString);

		final String jsonResponse = jsonParser.makeServiceCall(WebServiceDetails.WS_URL + WebServiceDetails.REPORT_QUETION, 2, valuePairs);

		if (jsonResponse != null && !jsonResponse.equalsIgnoreCase("")) {
			JSONObject jsonObject = new JSONObject(jsonResponse);

			// getString throws if the key is absent, which lands in the catch above and keeps the
			// stored rows.
			String error = jsonObject.getString("error");
			if (error != null) {
				if (error.equals("")) {
					// Report accepted: remove the sent questions from the local store
					final String[] ids = new String[list.size()];

					// Ids come from the same list that was sent, so only sent rows are deleted,
					// even if newer reports were stored meanwhile.
					for (int i = 0; i < list.size(); i++) {
						ids[i] = list.get(i).getId();
					}
					dailyQuizDao.deleteReportData(ids);
				}
			}
		}

	}

	private String createJsonForReport() throws Exception {

		JSONObject mainObj = new JSONObject();

		mainObj.put("UserEmail", email);
		mainObj.put("UserNumber", number);
		mainObj.put("UserId", userId);
		mainObj.put("device_id", Engine.getUniqueID(this));

		JSONArray reportArray = new JSONArray();

		for (int i = 0; i < list.size(); i++) {

			// One object per stored report; two stored reports give a ReportData array of two. Key
			// spellings such as Suggetion are sent exactly as written, so renaming one changes the
			// payload.
			JSONObject object4 = new JSONObject();

			ReportQuesBean bean = list.get(i);

			object4.put("Options", bean.getOptions());

			object4.put("RightAnswer", bean.getRightAnswer());

			object4.put("UserAnswer", bean.getUserAnswer());

			object4.put("Suggetion", bean.getSuggetion());

			object4.put("QuestionId", bean.getqId());

			object4.put("QuestionType", bean.getQuestionType());

			object4.put("Question", bean.getQuestion());

			object4.put("Date", bean.getDate());

			reportArray.put(object4);
		}

		mainObj.put("ReportData", reportArray);

		return mainObj.toString();
	}
}
