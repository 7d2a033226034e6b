/*
 * Posts the user id, practice id and player label to the surrender endpoint through Volley. The
 * call is fire-and-forget: the caller gets no result, failures are dropped, and only a body that
 * is not JSON leaves a printed stack trace.
 */
package com.jalvivik.app.live_training.services;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When User surrenders the conversation, a request will be sent to server.
 */
public class SurrenderUserFromConversation {

    /**
     * Static, so no instance is needed. It returns as soon as the request is queued, and the
     * network work happens later through Volley.
     */
    public static void surrenderUser(final int practice_id,final String player_label, final Context context){

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://api.lessons-host.example/api_new/peertopeer/surrender_practice_exercise",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // A body that is not JSON throws JSONException, which is only printed.
                            JSONObject jResponse = new JSONObject(response);
                            jResponse.optBoolean("error", false);
                        } catch (JSONException e) {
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
                Map<String, String> params = new HashMap<>();
                // If no user id is stored, "0" is sent, as in ConnectWithBotTask.
                String userId = PreferenceConnector.readString(context, "userId", "0");
                params.put("user_id", userId);
                // For example, practice id 42 is sent as "42".
                params.put("practice_id", String.valueOf(practice_id));
                params.put("player_label",player_label);
                return params;
            }
        };

        jsonObjReq.setTag("ServerConnecrTag");
        // A 15 s initial timeout with up to 3 retries. With multiplier 1.0 the timeout doubles
        // each time, so the attempts wait 15, 30, 60 and 120 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f));
        MyApplication.getInstance()
                .addToRequestQueue(jsonObjReq, "SurrenderUserConversation");


    }
}
