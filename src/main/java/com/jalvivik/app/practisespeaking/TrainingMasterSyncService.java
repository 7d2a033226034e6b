/*
 * Uploads the learner's local practice and live-training activity to the server in one Volley
 * POST. volleySyncData reads the pending conversation rows from AdaptiveDBHelper and turns them
 * into JSON strings, then queues the request. Its getParams adds the user and device ids, two
 * progress arrays read from the database at send time, and the stored frequency. The reply is only
 * logged, and nothing in this file changes local rows.
 */
package com.jalvivik.app.practisespeaking;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.practisespeaking.bo.LiveTrainingConversationBean;
import com.jalvivik.app.practisespeaking.bo.PracticesConversationBeans;
import com.jalvivik.app.practisespeaking.bo.SpeakingSyncBean;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingMasterSyncService extends IntentService {

    /**
     * Assigned in volleySyncData; getParams later reaches it through the two progress methods, so
     * it must be set before the request is queued.
     */
    AdaptiveDBHelper adaptiveDBHelper;

    MyPreferences preferences;

    WebServiceHandler handler;

    public TrainingMasterSyncService() {
        super("TrainingMasterSyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        volleySyncData();
    }

    private void volleySyncData() {

        adaptiveDBHelper = AdaptiveDBHelper.getInstance(TrainingMasterSyncService.this);
        preferences = MyPreferences.getInstance(TrainingMasterSyncService.this);
        final String json;
        String liveJson, device_id;
        // The session lists are read now, when the request is built, while the progress lists are
        // read later inside getParams.
        json = createPractiseSyncJson(adaptiveDBHelper.getSyncPracticeConversationData());
        liveJson = createTrainingSyncJson(adaptiveDBHelper.getSyncLiveTrainingConversationData());
        device_id = Engine.getUniqueID(TrainingMasterSyncService.this);
        // Falls back to the string "0" when no user id is stored.
        final String userid = PreferenceConnector.readString(TrainingMasterSyncService.this, "userId", "0");
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://learning-service.example/api_new/practicespeaking/sync_data",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.i("Leap", "frequenecy sync " + response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {


            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("device_id", device_id);
                params.put("practisespeaking", json);
                params.put("livetraining", liveJson);
                // These two calls query the database each time Volley builds the body, so the
                // progress sent reflects the database at send time, not at queue time.
                params.put("livetraining_progress", getLiveTariningProgress());
                params.put("practicespeaking_progress", getPracticsSpeekingProgress());
                // The int frequency becomes a string by concatenation with an empty string.
                params.put("frequency", preferences.getFreeFrequency() + "");
                Log.i("Leap", "Sync in Params" + params.toString());
                return params;
            }
        };
        // Own tag, separate from the content-download requests, so this upload can be cancelled
        // apart from them.
        jsonObjReq.setTag("offlinetrainingserversync");
        // Same retry policy as the download requests: waits of 15, 30, 60 and 120 seconds over up
        // to four attempts.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "TrainingMasterService");

    }

    /**
     * Writes each row's conversation id and start and end timestamps into a JSON array string; an
     * empty list gives "" rather than "[]", and output is set only after the loop, so a failure
     * part-way also returns "".
     */
    public static String createPractiseSyncJson(ArrayList<PracticesConversationBeans> practicesConversationBean) {
        String output = "";
        if (practicesConversationBean.size() > 0) {
            JSONArray array = new JSONArray();
            try {

                for (int i = 0; i < practicesConversationBean.size(); i++) {
                    JSONObject object = new JSONObject();
                    PracticesConversationBeans bean = practicesConversationBean.get(i);
                    object.put("conversationid", bean.getConversation_id());
                    object.put("starttimestamp", bean.getStartTimeStamp());
                    object.put("endtimestamp", bean.getEndTimeStamp());
                    array.put(object);

                }
                output = array.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return output;
    }

    /**
     * Same shape as createPractiseSyncJson but keyed by conversation topic id; for example, rows
     * with topic ids 4 and 9 give an array of two objects, while an empty list or a failure gives
     * "".
     */
    public static String createTrainingSyncJson(ArrayList<LiveTrainingConversationBean> liveTrainingConversationBean) {
        String output = "";
        if (liveTrainingConversationBean.size() > 0) {
            JSONArray array = new JSONArray();
            try {

                for (int i = 0; i < liveTrainingConversationBean.size(); i++) {
                    JSONObject object = new JSONObject();
                    LiveTrainingConversationBean bean = liveTrainingConversationBean.get(i);
                    object.put("conversationtopicid", bean.getConversation_topic_id());
                    object.put("starttimestamp", bean.getStartTimeStamp());
                    object.put("endtimestamp", bean.getEndTimeStamp());
                    array.put(object);

                }
                output = array.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return output;
    }

    /**
     * Builds one completion flag per conversation topic; a null or empty list gives "[]", unlike
     * the session JSON methods, which give "" for empty input, and an exception part-way returns
     * "".
     */
    private String getLiveTariningProgress() {
        JSONArray array = new JSONArray();
        ArrayList<SpeakingSyncBean> data = adaptiveDBHelper.getLiveSyncData();
        if (data != null) {
            try {
                for (int i = 0; i < data.size(); i++) {
                    SpeakingSyncBean bean = data.get(i);
                    JSONObject object = new JSONObject();
                    object.put("conversationtopicid", bean.getId());
                    object.put("has_completed", bean.getIsCompleted());
                    array.put(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

        }
        return array.toString();
    }

    /**
     * Same as getLiveTariningProgress, but reads the practice sync data and keys each entry by
     * conversation text id.
     */
    private String getPracticsSpeekingProgress() {
        JSONArray array = new JSONArray();
        ArrayList<SpeakingSyncBean> data = adaptiveDBHelper.getPracticsSyncData();
        if (data != null) {
            try {
                for (int i = 0; i < data.size(); i++) {
                    SpeakingSyncBean bean = data.get(i);
                    JSONObject object = new JSONObject();
                    object.put("conversation_text_id", bean.getId());
                    object.put("has_completed", bean.getIsCompleted());
                    array.put(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return array.toString();
    }

}
