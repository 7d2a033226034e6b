/*
 * Sends one Volley POST to fetch the user's payment plan and hands the raw reply to a listener.
 * getPaymentInformationOfUserFromServer fills a form map with the user and device ids. When the
 * database helper reports a payment to send, it also adds the stored purchase fields. getParams
 * returns that map when Volley builds the request body. The reply string, or null on any error,
 * goes to the listener passed to that same call.
 */
package com.jalvivik.app.paytmpayment;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.live_training.bo.PaymentBean;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the user's live-training plan (remaining duration "d-h-m" in "data",
 * "is_active", "blocked_msg", "practice_score"). A payment not yet synced with the server
 * (payment_sync = 0) is sent along, so the server can add it to the plan.
 */
public class PaymentInformationTask {

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static PaymentInformationTask ourInstance = null;
    /**
     * Holds the listener of the latest call; the callbacks themselves report to the listener
     * captured from their own call.
     */
    public IDataListener dataListener = null;

    /**
     * Created on the first call and reused afterwards.
     */
    public static PaymentInformationTask getInstance() {
        if (ourInstance == null) {
            ourInstance = new PaymentInformationTask();
        }
        return ourInstance;
    }

    public interface IDataListener {
        /**
         * The raw reply, or null on a network or HTTP failure.
         */
        void onDataReceived(String result);
    }

    public void getPaymentInformationOfUserFromServer(final Activity activity, final AdaptiveDBHelper dbHelper,
                                                      final IDataListener _dataListener) {
        dataListener = _dataListener;
        final Map<String, String> params = new HashMap<>();
        params.put("user_id", PreferenceConnector.readString(activity, "userId", "0"));
        params.put("device_id", Engine.getUniqueID(activity));
        // Purchase fields are added only when a helper is given and getPaymentSync returns true.
        // Null strings become "", so no parameter value is null, and numbers are sent as text.
        if (dbHelper != null && dbHelper.getPaymentSync()) {
            PaymentBean bean = dbHelper.getPaymentEntry();
            params.put("order_id", bean.getOrder_id() == null ? "" : bean.getOrder_id());
            params.put("package_name", bean.getPackage_name() == null ? "" : bean.getPackage_name());
            params.put("product_id", bean.getProduct_id() == null ? "" : bean.getProduct_id());
            params.put("purchase_amount", "" + bean.getPurchase_amount());
            params.put("purchase_time", bean.getPurchase_time() == null ? "" : bean.getPurchase_time());
            params.put("purchase_token", bean.getPurchase_token() == null ? "" : bean.getPurchase_token());
            params.put("purchase_state", "" + bean.getPurchased_state());
        }

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                WebServiceDetails.WS_URL + WebServiceDetails.CHECK_USER_PAYMENT_PLAN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logs.print(response);
                        if (_dataListener != null) {
                            _dataListener.onDataReceived(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection errors and non-2xx replies all end here and are reported to
                // the listener as null.
                if (_dataListener != null) {
                    _dataListener.onDataReceived(null);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Logs.print(params.toString());
                return params;
            }
        };

        // The tag lets the request queue cancel these requests as a group.
        jsonObjReq.setTag("PAYMENT_INFO");
        // The timeout is 15 s, with one retry and a backoff of 1.0. Volley adds timeout ×
        // multiplier before retrying, so the retry waits up to 30 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "PaymentInformation");
    }
}
