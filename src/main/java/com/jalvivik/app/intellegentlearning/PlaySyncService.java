/*
 * Sends quiz results stored on the device to the server in two chained steps. onHandleIntent reads
 * unsynced quiz rows from AdaptiveDBHelper and, if there are any, posts them first. When that
 * request gets a response, the stored play options are posted next; with no quiz rows, the play
 * options are posted straight away. Each step updates or deletes its local rows only after the
 * server's reply signals success. The user id, device id and guest flag go with both requests.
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
import com.app.modelclasses.Engine;
import com.app.modelclasses.PlayOptionSyncBean;
import com.app.modelclasses.SyncPlayQuizBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaySyncService extends IntentService {


    AdaptiveDBHelper adaptiveDBHelper;
    /**
     * Shared between onHandleIntent and the first request's listener, both of which reload it from
     * the database before deciding whether to upload.
     */
    ArrayList<PlayOptionSyncBean> playOptionSyncBean;

    public PlaySyncService() {
        super("PlaySyncService");

    }


    @Override
    protected void onHandleIntent(Intent intent) {

        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        final ArrayList<SyncPlayQuizBean> listData = adaptiveDBHelper.getSyncQuiz();
        // createJson returns an empty string both when there are no rows and when building fails,
        // so either case goes straight to the play option upload.
        final String json = createJson(listData);

        if (json != null && json.length() > 0) {
            volleySyncLearnData(listData, json);

        } else {
            playOptionSyncBean = adaptiveDBHelper.getPlayOption();
            if (playOptionSyncBean != null && playOptionSyncBean.size() != 0) {
                volleyUploadUserTrack(playOptionSyncBean);
            }
        }

    }

    private void volleySyncLearnData(final ArrayList<SyncPlayQuizBean> listData, final String json) {

        String deviceId = Engine.getUniqueID(this);
        String userId = PreferenceConnector.readString(this,
                "userId", "0");
        String guest_type = "2";
        // The guest flag is "1" when no user id is stored (read as the default "0") and "2" for a
        // signed-in user; volleyUploadUserTrack repeats the same rule.
        if (PreferenceConnector.readString(this, "userId", "0").equalsIgnoreCase("0")) {
            guest_type = "1";
        }
        String user_total_point = SharedPrefrnceJalviVik.getSharedPrefData(this, "total_point");

        // Anonymous classes can only capture effectively final locals, hence this copy of the
        // reassigned guest_type.
        final String finalGuest_type = guest_type;
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://api.quizapp.example/api_new/playnew/save_sync_quiz_data",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.i("Leap", response);
                            if (response != null && response.length() > 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Success here means the string "true" in "success"; only then
                                    // are the sent rows passed to updateSyncPlayQuizTable, so a
                                    // rejected reply leaves them for a later run.
                                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                                        adaptiveDBHelper.updateSyncPlayQuizTable(listData);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Play options are uploaded after any response that reaches this
                            // listener, whether or not the quiz rows were accepted; a Volley error
                            // skips both the update and this step. Starting the upload here means
                            // the second request begins only after the first has answered.
                            playOptionSyncBean = adaptiveDBHelper.getPlayOption();
                            if (playOptionSyncBean != null && playOptionSyncBean.size() != 0) {
                                volleyUploadUserTrack(playOptionSyncBean);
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
                params.put("user_id", userId);
                params.put("device_id", deviceId);
                params.put("save_sync_quiz_data", json);
                params.put("is_guest", finalGuest_type);
                // play_points comes from the total_point shared preference, not from the quiz rows
                // being sent.
                params.put("play_points", user_total_point);

                Log.i("Leap", "Params" + params.toString());
                return params;
            }
        };


        jsonObjReq.setTag("servicesynclearn");
        // Adding request to request queue
        int socketTimeout = 15000;// 15 seconds
        // Same policy as the play option request: a 15 s timeout, up to three retries, and a
        // timeout that doubles with each retry.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 1f);
        jsonObjReq.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "PlaySyncService");
    }


    /**
     * Builds a JSON array with one nine-field object per quiz row, so two rows give an array of
     * two objects. post_json is assigned only after the whole loop succeeds, so an exception on
     * any row returns "" instead of a partial array.
     */
    private String createJson(ArrayList<SyncPlayQuizBean> listData) {

        String post_json = "";
        if (listData.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            try {
                for (int i = 0; i < listData.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("quiz_id", listData.get(i).getQuiz_id());
                    object.put("bot_id", listData.get(i).getBot_id());
                    object.put("topic_id", listData.get(i).getTopic_id());
                    object.put("is_quiz_done", listData.get(i).getIs_quiz_done());
                    object.put("bot_total_points", listData.get(i).getBot_total_point());
                    object.put("user_total_points", listData.get(i).getUser_total_points());
                    object.put("language", listData.get(i).getLanguage());
                    object.put("connected_on", listData.get(i).getConnected_on());
                    object.put("is_surrender", listData.get(i).getIs_surrender());
                    jsonArray.put(object);
                }
                post_json = jsonArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return post_json;
    }

    private void volleyUploadUserTrack(ArrayList<PlayOptionSyncBean> trackList) {

        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        String post_json = createJsonPlayOption(trackList);
        String deviceId = Engine.getUniqueID(this);

        String userId = PreferenceConnector.readString(this,
                "userId", "0");
        String guest_type = "2";
        if (PreferenceConnector.readString(this, "userId", "0").equalsIgnoreCase("0")) {
            guest_type = "1";
        }

        final String finalGuest_type = guest_type;
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://api.quizapp.example/api_new/playnew/save_sync_quiz_intelligent_data",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.i("Leap", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // This endpoint signals success with an empty "error" field, unlike
                            // the "success" flag the quiz upload checks; only then is the play
                            // option table emptied.
                            if (jsonObject.getString("error").length() == 0) {
                                adaptiveDBHelper.deletePlaySyncOptionTable();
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
                params.put("user_id", userId);
                params.put("device_id", deviceId);
                params.put("sync_quiz_intelligent_data", post_json);
                params.put("is_guest", finalGuest_type);


                Log.i("Leap", "Params" + params.toString());
                return params;
            }
        };


        jsonObjReq.setTag("serviceusertrackupload");
        // Adding request to request queue
        int socketTimeout = 15000;// 15 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 1f);
        jsonObjReq.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "PlaySyncService");

    }

    /**
     * Wraps the rows as {"questions":[{question_id, option_id}, ...]}, with option_id taken from
     * getIsCorrect. An empty list gives {"questions":[]}, and an exception before "questions" is
     * added gives "{}".
     */
    private String createJsonPlayOption(ArrayList<PlayOptionSyncBean> trackList) {
        JSONObject parent = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < trackList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("question_id", trackList.get(i).getQuestionID());
                jsonObject.put("option_id", trackList.get(i).getIsCorrect());
                jsonArray.put(jsonObject);
            }
            parent.put("questions", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parent.toString();
    }


}
