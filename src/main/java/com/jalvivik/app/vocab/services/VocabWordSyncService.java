/*
 * Uploads vocabulary word attempt counts to a web API on an IntentService worker thread.
 * onHandleIntent reads word rows from VocabWordsDatabaseAdapter, turns each into a JSON object,
 * and wraps them in mainObject along with the device token, user id, device id and a guest flag.
 * syncUserWord posts mainObject as one form field and, only when the reply's success field equals
 * "true" (ignoring case), hands the same list to updateUserWord. The two methods share state
 * through instance fields, so syncUserWord relies on onHandleIntent having filled databaseAdapter,
 * userWordBeansList and mainObject first.
 */
package com.jalvivik.app.vocab.services;

import android.app.IntentService;
import android.content.Intent;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.vocab.beans.UserWordBeans;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VocabWordSyncService extends IntentService {

    VocabWordsDatabaseAdapter databaseAdapter;
    ArrayList<UserWordBeans> userWordBeansList;
    JSONObject mainObject;
    JSONArray jsonArray;
    String user_id;
    ReadPref readPref;

    public VocabWordSyncService() {
        super("VocabWordSyncService");
    }

    String deviceId = "";

    @Override
    protected void onHandleIntent(Intent intent) {

        /**
         * Get the unsync records from database
         */
        databaseAdapter = new VocabWordsDatabaseAdapter(this);
        userWordBeansList = databaseAdapter.getAsyncWords();
        /**
         * For api param, getting device id and device token
         */
        readPref = new ReadPref(this);
        deviceId = Engine.getUniqueID(this);

        jsonArray = new JSONArray();

        try {

            // Each row becomes an object with w_id, attempt and attempt_success, in the same order
            // as the list.
            for (int i = 0; i < userWordBeansList.size(); i++) {
                JSONObject queObj = new JSONObject();
                queObj.put("w_id", userWordBeansList.get(i).word_id);
                queObj.put("attempt", userWordBeansList.get(i).attempt);
                queObj.put("attempt_success", userWordBeansList.get(i).attempt_success);
                jsonArray.put(queObj);
            }


            // A missing userId preference falls back to "0", and "0" is what marks the request as
            // a guest below; a stored "42", for example, gives is_guest "0".
            user_id = PreferenceConnector.readString(VocabWordSyncService.this, "userId", "0");

            /**
             * placing device token, user id, device id and word data
             */
            mainObject = new JSONObject();

            mainObject.put("device_token", readPref.getUserDeviceToken());
            mainObject.put("user_id", user_id);
            mainObject.put("device_id", deviceId);
            mainObject.put("word_data", jsonArray);

            if (user_id.equals("0"))
                mainObject.put("is_guest", "1");
            else
                mainObject.put("is_guest", "0");

            /**
             * Send the data to api
             */
            if (userWordBeansList.size() > 0)
                syncUserWord();
        } catch (Exception e) {
            // Any failure while building the JSON skips the upload, so updateUserWord is never
            // reached and the rows are left as they are.
            e.printStackTrace();
        }
    }

    private void syncUserWord() {

        WebServiceHandler h = new WebServiceHandler(this);

        String apiName = "https://appserver.example/api_new/vocab/save_user_vocab_data";

        Map<String, Object> nameValuePairs = new LinkedHashMap<>();

        // The whole payload travels as one string field, vocab_json, rather than as separate
        // parameters.
        nameValuePairs.put("vocab_json", mainObject.toString());

        String response = h.makeServiceCall(apiName,
                2, nameValuePairs);

        // When the response is null or success is missing or not "true", the local rows are not
        // updated.
        if (response != null) {

            try {
                JSONObject mainObj = new JSONObject(response);
                String success = mainObj.getString("success");
                if (success.equalsIgnoreCase("true")) {
                    databaseAdapter.updateUserWord(userWordBeansList);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
