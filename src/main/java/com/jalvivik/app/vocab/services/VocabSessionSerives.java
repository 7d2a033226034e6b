/*
 * Sends all locally pending vocabulary data to the server in one request: unsynced test sessions
 * with their counts, per-word attempt records and saved-word ids. onHandleIntent loads the three
 * pending sets and builds the word and saved-word arrays. createJsonData then assembles the full
 * payload and calls syncUserWord, so nothing is sent unless at least one session with count data
 * is pending. On a success reply, the sessions, word records and saved words are all marked synced
 * in the database.
 */
package com.jalvivik.app.vocab.services;

import android.app.IntentService;
import android.content.Intent;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.vocab.beans.MyWordBean;
import com.jalvivik.app.vocab.beans.SessionCountBeans;
import com.jalvivik.app.vocab.beans.UserWordBeans;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VocabSessionSerives extends IntentService {
	ArrayList<String> sessionIds;
	ArrayList<UserWordBeans> userWordBeansList;
	ArrayList<MyWordBean> list;
	VocabWordsDatabaseAdapter databaseAdapter;
	ArrayList<SessionCountBeans> data;
	/**
	 * Built in onHandleIntent before createJsonData runs; holds the per-word attempt records that
	 * are sent as save_user_vocab_data.
	 */
	JSONArray WordSyncJson;
	JSONArray myWordIds;
	ReadPref readPref;
	String user_id ;
	JSONArray jsonArray;
	JSONObject mainObject;
	String deviceId = "";

	public VocabSessionSerives() {
		super("VocabSessionSync");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		databaseAdapter = new VocabWordsDatabaseAdapter(this);
		// Session count data is fetched only when there are pending session ids, so data stays
		// null when there are none.
		sessionIds = databaseAdapter.getSessionAsyncData();
		userWordBeansList = databaseAdapter.getAsyncWords();
		list = databaseAdapter.getNonSyncedMyWords();
		if (sessionIds.size()>0) {
			data = databaseAdapter.getAsyncSessionData(sessionIds);
		}
		deviceId = Engine.getUniqueID(this);
		readPref = new ReadPref(this);
       // "0" is the default when no user id is stored, and createJsonData treats that value as a
       // guest.
       user_id = PreferenceConnector.readString(this,"userId","0");
       WordSyncJson =   generateWordSyncJson();
       myWordIds  =  createMyWordsJson();
       // The request is sent only from createJsonData, so pending word records and saved words
       // wait until there is also session data to send.
       if (data!=null &&data.size()>0) {
           createJsonData();
       }

	}

	private void createJsonData() {
		jsonArray = new JSONArray();
		try {
			for (int i = 0; i < data.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				// data and sessionIds share indexes. is_my_word comes from userWordBeansList at
				// the same index, and is left out when that list has no entry there.
				jsonObject.put("session_id", sessionIds.get(i));
				jsonObject.put("no_of_ques_attempted", data.get(i).total);
				jsonObject.put("no_of_correct_ans", data.get(i).right);
				jsonObject.put("no_of_incorrect_ans", data.get(i).worng);
				jsonObject.put("date", data.get(i).date);
				if (i < userWordBeansList.size()) {
					jsonObject.put("is_my_word", userWordBeansList.get(i).is_my_word);
				}
				jsonArray.put(jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
         mainObject = new JSONObject();
        mainObject.put("device_token", readPref.getUserDeviceToken());
        mainObject.put("user_id", user_id);
        mainObject.put("device_id", deviceId);
        // A user id of "0" is sent with is_guest "1"; any other id is sent with is_guest "0".
        if (user_id.equals("0")) {
            mainObject.put("is_guest", "1");
        } else {
            mainObject.put("is_guest", "0");
        }
        mainObject.put("user_vocab_history", jsonArray);
		mainObject.put("save_user_vocab_data", WordSyncJson);
		mainObject.put("save_my_word", myWordIds);

		// The call sits inside this try, so a failure while building mainObject skips the upload.
		syncUserWord();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void syncUserWord() {
		String url = "https://api.learnapp.example/api_new/vocabtest/save_vocab_data";
		WebServiceHandler jsonParser = new WebServiceHandler(this);
		Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
		valuePairs.put("vocab_data", mainObject.toString());
		System.out.println("vocab sync data request--  "+mainObject);
		String response = jsonParser.makeServiceCall(url, 2, valuePairs);
		System.out.println("vocab sync data resonse--  "+response);
		// A success value of "true", in any letter case, marks every session, word record and
		// saved word loaded in onHandleIntent as synced. A missing success key throws and is
		// printed, which leaves them all pending.
		if (response != null) {
			try{
				JSONObject object = new JSONObject(response);
				String result = object.getString("success");
				if(result.equalsIgnoreCase("true")){
					databaseAdapter.updateUserSession(sessionIds);
					databaseAdapter.updateUserWord(userWordBeansList);
					for (int i = 0; i < list.size(); i++) {
						databaseAdapter.updateNonSyncedMyWords(list.get(i).getId());
					}

				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	private JSONArray generateWordSyncJson() {
		JSONArray myjsonArray = new JSONArray();
		try {
			for (int i = 0; i < userWordBeansList.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				// One object for each pending word record, holding the bean's w_id, attempt,
				// attempt_success and is_my_word values as they are.
				jsonObject.put("w_id", userWordBeansList.get(i).word_id);
				jsonObject.put("attempt", userWordBeansList.get(i).attempt);
				jsonObject.put("attempt_success", userWordBeansList.get(i).attempt_success);
				jsonObject.put("is_my_word", userWordBeansList.get(i).is_my_word);
				myjsonArray.put(jsonObject);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return myjsonArray;
	}

	/**
	 * The same id-only array that SyncMyWordsService sends; here it goes under save_my_word in the
	 * combined payload.
	 */
	private JSONArray createMyWordsJson() {
		JSONArray myWordIds = new JSONArray();

		for (int i = 0; i < list.size(); i++) {
			MyWordBean bean = list.get(i);
			myWordIds.put(bean.getId());
		}

		return myWordIds;

	}

}
