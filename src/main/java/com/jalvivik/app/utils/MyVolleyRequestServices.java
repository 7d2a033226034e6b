/*
 * Sends form-encoded POST requests through the app-wide Volley queue and hands the response body
 * to a listener along with the request type. The single shared instance is created lazily by
 * getInstance. Each request is tagged with the request type's value, so queued requests of that
 * type can be cancelled together. A failure after all retries reaches the same listener with a
 * null body.
 */
package com.jalvivik.app.utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.enumsAndbean.ServerRequestType;

import java.util.Map;

public class MyVolleyRequestServices{
    private  static MyVolleyRequestServices ourInstance = null;

    public static MyVolleyRequestServices getInstance() {
        if(ourInstance==null){
            ourInstance=new MyVolleyRequestServices();
        }
        return ourInstance;
    }

    private ResponseDataListener serverResponseListener = null;
    public interface ResponseDataListener {
        void onResponseReceived(String object, ServerRequestType requesType);
    }

    public void getResponseFromServer(final String URL, final ServerRequestType requestType, final Map<String, String> paramsinput, final ResponseDataListener listener) {
        serverResponseListener=listener;
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                com.jalvivik.app.utils.Logs.print(response);
                // Volley delivers both callbacks on the main thread, so the listener may update
                // views directly.
                listener.onResponseReceived(response, requestType);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Listeners must treat a null body as failure; the error details are not passed
                // on.
                listener.onResponseReceived(null, requestType);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // Volley form-encodes this map as the POST body; a null map sends no body.
                return paramsinput;
            }
        };
        jsonObjReq.setTag(requestType.Value);
        // Starts with a 15000 ms timeout and allows 2 retries. A multiplier of 1.0 doubles the
        // timeout on each retry, so the attempts wait 15 s, 30 s and 60 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 1.0F));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, requestType.Value);
    }

    /**
     * Same as the four-argument form but sends no body parameters.
     */
    public void getResponseFromServer(final String URL, final ServerRequestType requestType, final ResponseDataListener listener) {
        serverResponseListener=listener;
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                com.jalvivik.app.utils.Logs.print(response);
                listener.onResponseReceived(response, requestType);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseReceived(null, requestType);
            }
        });
        jsonObjReq.setTag(requestType.Value);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 1.0F));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, requestType.Value);
    }
}
