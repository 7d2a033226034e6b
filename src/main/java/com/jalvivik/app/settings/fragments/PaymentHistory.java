/*
 * Shows the signed-in user's payment history in a RecyclerView. getHistoryData posts the stored
 * user id with Volley, turns each item of the response's "data" array into a PaymentHistoryBean
 * and sets a new adapter over the list. A network error or a response that cannot be parsed goes
 * to showErorAlert, whose Retry button calls getHistoryData again. The builder field keeps one
 * alert at a time.
 */
package com.jalvivik.app.settings.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalvivik.app.adapters.PaymentHistoryAdapter;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.bo.PaymentHistoryBean;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PaymentHistory extends Fragment {

    View viewMain;
    RecyclerView recyclerView;
    LoadingBar loadingBar;
    ToastCustom toastCustom;
    private PaymentHistoryAdapter mAdapter;
    /**
     * Reused across requests and cleared at the start of every response so that retries don't
     * duplicate rows.
     */
    ArrayList<PaymentHistoryBean> historydata = new ArrayList<>();
    /**
     * Non-null while an error alert is up; showErorAlert shows nothing new until Retry sets it
     * back to null.
     */
    AlertDialog.Builder builder;

    @Override
    public View onCreateView(LayoutInflater themedInflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewMain = themedInflater.inflate(R.layout.paymenthistory,
                container, false);
        setupActionBar();
        setHasOptionsMenu(true);
        Constants.Present_StatusClass = "paymenthistory";

        loadingBar = new LoadingBar(getActivity());
        toastCustom = new ToastCustom(getActivity());
        setUpUI();
        return viewMain;
    }

    private void setUpUI() {
        recyclerView = (RecyclerView) viewMain.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((MyApplication) getActivity().getApplication()).trackScreenView("Payment History Screen");
        getHistoryData();
    }

    private void setupActionBar() {
        ActionBar actionBar = ((NewHomeScreen) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            actionBar.setTitle("Payment History");
        }
    }

    /**
     * Shows the loading bar and queues the POST; the bar is dismissed either after the adapter is
     * set or inside showErorAlert.
     */
    public void getHistoryData() {

        loadingBar.show("Getting your payment history...", getActivity());
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://learning-service.example/api_new/peertopeer/get_payment_history",

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The response can arrive after the fragment has left its activity;
                        // touching views or getActivity() then would fail, so it is dropped.
                        if (getActivity() == null)
                            return;
                        try {
                            historydata.clear();
                            JSONObject mainObject = new JSONObject(response);
                            // getBoolean throws if "error" is missing, which leads to the retry
                            // alert. When "error" is true the list stays empty and the "no
                            // payment" toast is shown.
                            boolean isError = mainObject.getBoolean("error");
                            if (!isError) {
                                JSONArray dataArray = mainObject.getJSONArray("data");

                                for (int i = 0; i < dataArray.length(); i++) {
                                    PaymentHistoryBean beans = new PaymentHistoryBean();
                                    JSONObject object = dataArray.getJSONObject(i);
                                    // optString returns an empty string for a missing key, so an
                                    // incomplete item still becomes a row.
                                    beans.setOrder_id(object.optString("order_id"));
                                    beans.setPayment_mode(object.optString("payment_mode"));
                                    beans.setPayment_mode_icon(object.optString("payment_mode_icon"));
                                    beans.setPayment_beg_date(object.optString("payment_beg_date"));
                                    beans.setPayment_end_date(object.optString("payment_end_date"));
                                    beans.setPlan(object.optString("plan"));
                                    beans.setPlan_icon(object.optString("plan_icon"));
                                    beans.setPayment_status(object.optString("payment_status"));

                                    historydata.add(beans);
                                }
                            }

                            // A new adapter is set on every response, including an empty one,
                            // which clears rows left from an earlier load.
                            mAdapter = new PaymentHistoryAdapter(getActivity(), historydata);
                            recyclerView.setAdapter(mAdapter);
                            if (historydata.size() <= 0) {
                                toastCustom.show("You haven't made any payment yet.");
                            }
                            if (loadingBar != null)
                                loadingBar.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErorAlert();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErorAlert();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String userId = PreferenceConnector.readString(getActivity(), "userId", "0");
                params.put("user_id", userId);
                Log.i("Leap", "Params" + params.toString());
                return params;
            }
        };
        jsonObjReq.setTag("offlinetrainingserversync");
        // 15000 ms timeout, one retry and a backoff multiplier of 1, so the retry also waits 15000
        // ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                1,
                1));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "PaymentHistory");
    }

    /**
     * Dismisses the loading bar and, if no alert is showing and the fragment is still attached,
     * offers a Retry.
     */
    public void showErorAlert() {
        if (getActivity() == null)
            return;
        if (loadingBar != null)
            loadingBar.dismiss();
        if (builder == null) {
            builder = new AlertDialog.Builder(getActivity())

                    .setTitle("Info")
                    .setMessage("Something went wrong. Please try again later.")
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cleared before retrying so that a later failure can show the alert
                            // again.
                            builder = null;
                            getHistoryData();
                        }
                    });
            builder.show();
        }
    }


}
