/*
 * Sends a Volley POST asking the server for a practice partner, using the stored user id, the
 * device id, the topic id and a sender flag. The raw reply string goes to the listener passed with
 * the call, or null if the request fails. A single instance is created lazily and reused.
 */
package com.jalvivik.app.live_training.services;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.modelclasses.Engine;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;

import java.util.HashMap;
import java.util.Map;

public class ConnectWithBotTask {

    private static ConnectWithBotTask ourInstance = null;
    public IBotDataListener botDataListener = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ConnectWithBotTask getInstance(){
        if (ourInstance == null){
            ourInstance = new ConnectWithBotTask();
        }
        return ourInstance;
    }

    /**
     * Receives the raw response body on success and null on failure, so implementations must treat
     * null as the failure case.
     */
    public interface IBotDataListener{
        void onBotConnected(String response);
    }
    public void getConversationDataOfUserFromServer(final Context context,final int topic_id,final int is_sender, final IBotDataListener _botDataListener) {
        // The listener is also kept in one shared field, but each reply goes to the listener
        // passed with its own call.
        botDataListener = _botDataListener;

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://api.lessons-host.example/api_new/peertopeer/search_user_practice_exercise",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logs.print(response);
                        _botDataListener.onBotConnected(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No error details are passed on; the listener only sees null.
                _botDataListener.onBotConnected(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the user id is read
                // from preferences at send time, not when the method was called.
                Map<String, String> params = new HashMap<>();
                // If no user id is stored, "0" is sent.
                String userId = PreferenceConnector.readString(context, "userId", "0");
                params.put("user_id", userId);
                params.put("device_id", Engine.getUniqueID(context));
                // The ints become decimal strings by concatenation, so topic 7 is sent as "7".
                params.put("conversation_topic_id", "" + topic_id);
                params.put("is_sender", ""+is_sender);
                Logs.print(params.toString());
                return params;
            }
        };

        jsonObjReq.setTag("CONNECT");
        // A 15 s initial timeout with up to 2 retries. Volley grows the timeout by timeout times
        // 1.0 after each retry, so the attempts wait 15 s, 30 s and 60 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 1.0f));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "ConnectWithBot");
    }
}
