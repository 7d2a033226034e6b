/*
 * Uploads locally stored learning and practice history to the server in one POST. Once the server
 * reports no error, it clears the local tables the data came from. onHandleIntent builds both JSON
 * payloads from AdaptiveDBHelper and queues a Volley request through MyApplication, then returns.
 * The response listener later decides whether the local data may be deleted.
 */
package com.jalvivik.app.intellegentlearning;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.modelclasses.Parser;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.servercommunication.WebServiceHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LearnSyncService extends IntentService {

    ReadPref readPref;
    WebServiceHandler handler;

    AdaptiveDBHelper adaptiveDBHelper;


    public LearnSyncService() {
        super("LearnSyncService");

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        readPref = new ReadPref(LearnSyncService.this);

        volleySyncLearnData();

    }

    private void volleySyncLearnData() {


        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        // Both payloads are built before the request is queued, so getParams sends this snapshot
        // instead of reading the database again.
        final String json = Parser.createLearnSyncJson(this, adaptiveDBHelper);
        final String practiceJson = Parser.createPracticeJson(this, adaptiveDBHelper);
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://api.quizapp.example/api_new/learningnew/manage_learn_history_new",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        try {
                            if (response != null) {

                                JSONObject jsonObj = new JSONObject(response);
                                // An empty "error" field is the success signal, and only then are
                                // the three learning tables emptied. A missing "error" key or
                                // unparsable reply throws and is caught, leaving the data in
                                // place.
                                if(jsonObj.getString("error").equalsIgnoreCase("")){
                                    adaptiveDBHelper.deleteLearnSyncTable();
                                    adaptiveDBHelper.deleteIntelligentLearningTable();
                                    adaptiveDBHelper.deleteLearnSyncMasterTable();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("learn_history_data", json);
                params.put("practice_history_sync", practiceJson);


                Log.i("Leap", "Params" + params.toString());
                return params;
            }
        };


        jsonObjReq.setTag("learnservicesync");
        // Adding request to request queue
        int socketTimeout = 15000;// 15 seconds
        // Volley waits 15 s on the first attempt and retries up to three more times. With a
        // backoff multiplier of 1, each retry doubles the timeout, to 30 s, then 60 s, then 120 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 1f);
        jsonObjReq.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "LearnSyncService");

    }


}
