/*
 * Shows the current user's pending challenge requests in a tab. On creation it reads the stored
 * user id and, when the network is up, either shows the guest layout straight away (id "0") or
 * first posts the id to the server. The Volley response sets totalChallengeCount and fills
 * requestList through parseJson, and then inItViews picks which of three panels to show: guest, no
 * requests, or the list. inItViews has to run after the response has been handled so that the
 * count and the list are already set. The two buttons either send the host activity to its first
 * tab or open a login dialog.
 */
package com.jalvivik.app.newplaysection.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.LoginDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.newplaysection.PlaySectionHome;
import com.jalvivik.app.newplaysection.adapters.ChallengeRequestAdapter;
import com.jalvivik.app.newplaysection.beans.ChallengeRequestBean;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestsFragments extends Fragment implements View.OnClickListener {

    /**
     * mainView is the inflated root; guestView and noRequestView are alternative panels shown in
     * place of the request list.
     */
    View mainView, guestView, noRequestView;
    Button letsStart, register;
    /**
     * Holds "0" when no userId is stored, and "0" is treated as a guest throughout.
     */
    String userId;
    LoadingBar loadingBar;
    RecyclerView recyclerView;
    ChallengeRequestAdapter adapter;
    /**
     * Taken from the server's total_challenges field. It stays 0 when the server reports an error,
     * when the request fails, or when parsing throws before the assignment, and then inItViews
     * shows the no-request panel.
     */
    int totalChallengeCount=0;
    /**
     * parseJson and the adapter share this list; it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<ChallengeRequestBean> requestList=new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.request_fragment, container, false);
        userId = PreferenceConnector.readString(getActivity(), "userId", "0");
        loadingBar = new LoadingBar(getActivity());
        // When offline only a toast is shown and inItViews is not called, so the panels keep
        // whatever visibility the layout gives them.
        if (NetworkAvailablity.chkStatus(getActivity())) {
            // Guests skip the server call and get the guest panel at once.
            if(userId.equalsIgnoreCase("0")){
                inItViews();
            }else {
                getUserRequestData();
            }

        } else {
            new ToastCustom(getActivity()).show(getString(R.string.no_internet_connection_play));
        }

        return mainView;
    }

    /**
     * Looks up the views on every call and shows exactly one panel. A guest id gives guestView; a
     * count of 0 gives noRequestView; anything else builds a new adapter over requestList and
     * shows the list. For example, userId "57" with total_challenges 3 shows the recycler.
     */
    private void inItViews() {
        guestView = mainView.findViewById(R.id.guest_user);
        noRequestView = mainView.findViewById(R.id.no_request);
        letsStart = (Button) mainView.findViewById(R.id.lets_start);
        register = (Button) mainView.findViewById(R.id.register_btn);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.request_list);
        if (userId.equalsIgnoreCase("0")) {
            guestView.setVisibility(View.VISIBLE);
            noRequestView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            if (totalChallengeCount == 0) {
                guestView.setVisibility(View.GONE);
                noRequestView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                guestView.setVisibility(View.GONE);
                noRequestView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new ChallengeRequestAdapter(getActivity(), requestList);
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }
        }
        register.setOnClickListener(this);
        letsStart.setOnClickListener(this);
    }

    private void getUserRequestData() {
        // The bar is dismissed on every outcome below: success, a parse exception, or a network
        // error.
        loadingBar.show("Please wait..", getActivity());
          String url="https://api.example/api_new/playnew/get_user_quiz_requestdata";
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject resObj = new JSONObject(response);

                            // An empty "error" string means success; any other value sets the
                            // count to 0. getString throws if the key is missing, and the catch
                            // block below still dismisses the bar and lays out the views.
                            String error = resObj.getString("error");
                            resObj.getString("message");
                            if (error != null && error.equals("")) {
                              // The visible panel depends on this server count, not on how many
                              // entries parseJson actually adds.
                              totalChallengeCount=resObj.getInt("total_challenges");
                                parseJson(response);
                            }
                            else{
                                totalChallengeCount=0;
                            }
                            loadingBar.dismiss();
                            // Views are laid out only after the response has been handled, so the
                            // chosen panel reflects the count just stored.
                            inItViews();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            loadingBar.dismiss();
                            inItViews();
                        }
                    }
                },


                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logs.print(error.getMessage());
                        loadingBar.dismiss();
                        inItViews();
                    }
                }) {


            // Sends the form body for the POST, whose only field is user_id.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> queryParm = new HashMap<String, String>();
                queryParm.put("user_id", userId);

                return queryParm;

            }

        };
        // The "connect" tag lets requests queued under it be cancelled together through Volley's
        // tag-based cancel.
        jsonObjReq.setTag("connect");
        // Uses a 15-second timeout and up to 3 retries with Volley's default backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "connect");
    }

    /**
     * Rebuilds requestList from the challenge_data array. Each entry gives a bean with its
     * top-level fields plus the nested opponent_detail fields. A missing key throws and is caught,
     * which leaves the list holding the beans parsed so far, and the tab title is then not
     * updated.
     */
    private void parseJson(String response) {
        requestList.clear();
        try {
            JSONObject rootObj=new JSONObject(response);
            JSONArray challengeDataArr=rootObj.getJSONArray("challenge_data");
            for(int i=0; i<challengeDataArr.length(); i++){
                JSONObject challengeDataObj=challengeDataArr.getJSONObject(i);
                ChallengeRequestBean bean=new ChallengeRequestBean();
                bean.setQuizId(challengeDataObj.getString("quiz_id"));
                bean.setUser1Id(challengeDataObj.getString("user_1"));
                bean.setTopicId(challengeDataObj.getString("topic_id"));
                bean.setDateAdded(challengeDataObj.getString("date_added"));
                bean.setQuizTitle(challengeDataObj.getString("quiz_title"));
                bean.setSendOn(challengeDataObj.getString("sent_on"));



                JSONObject opponentDetailObj=challengeDataObj.getJSONObject("opponent_detail");
                bean.setOpponentName(opponentDetailObj.getString("name"));
                bean.setGender(opponentDetailObj.getString("gender"));
                bean.setGetOpponentId(opponentDetailObj.getString("opp_id"));
                bean.setProfileImage(opponentDetailObj.getString("profile_img"));
                bean.setCity(opponentDetailObj.getString("city"));
                requestList.add(bean);
            }
            ((PlaySectionHome)getActivity()).updateRequestTabTitle(requestList.size());

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // lets_start moves the host to tab 0. register_btn records the origin screen
        // "play_section" and position 2 on the application object before showing the login dialog
        // with 2.
        switch (view.getId()) {
            case R.id.lets_start:
                ((PlaySectionHome) getActivity()).switchToTab(0);
                break;
            case R.id.register_btn:
                MyApplication application = MyApplication.getInstance();
                application.setFromScreenName("play_section");
                application.setFromScreenPos(2);
                new LoginDialog(getActivity()).show(2);
                break;
        }
    }
}
