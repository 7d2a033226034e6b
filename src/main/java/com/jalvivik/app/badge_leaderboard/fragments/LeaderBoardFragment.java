/*
 * Fetches the leaderboard from the server for the logged-in user, caches it in the local
 * leaderboard table and shows it in a list. With the "0" default user id, only a login dialog is
 * shown and no request is made. Otherwise inItViews binds the views, shows a loading bar and sends
 * the request; onResponseReceived dismisses the bar and parseAndInsertResponse fills the list,
 * plus a bottom row with the user's own figures when is_in_top_20 is 0.
 */
package com.jalvivik.app.badge_leaderboard.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivik.app.badge_leaderboard.adapters.LeaderboardAdapter;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.LoginDialog;
import com.jalvivik.app.leaderboard.bo.LeaderboardBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.ServerRequestType;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyVolleyRequestServices;
import com.jalvivik.app.utils.SessionConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the request callback, so the server reply is handled by this same instance.
 */
public class LeaderBoardFragment extends Fragment implements MyVolleyRequestServices.ResponseDataListener {
    View mainView;
    RecyclerView recyclerView;
    ArrayList<LeaderboardBean> data = new ArrayList<>();
    LeaderboardAdapter adapter;
    String userName, userRank, userId;
    TextView name, diamond, rank, badge, leapscore;
    LinearLayout bottomLay;
    int userDiamond, userBadge, userLeapScore;
    AdaptiveDBHelper dbHelper;
    LoadingBar loadingBar;
    /**
     * Mirrors is_in_top_20 from the last successful reply; 0 means the user's own row is shown in
     * the bottom layout.
     */
    int is_user_in_top_twnety = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.new_leaderboard_fragment, container, false);
        userId = PreferenceConnector.readString(getActivity(), "userId", "0");
        dbHelper = AdaptiveDBHelper.getInstance(getActivity());
        // Created before the login check so it already exists when inItViews shows it.
        loadingBar = new LoadingBar(getActivity());
        // With the login dialog shown, the views stay unbound and no request is sent.
        if (userId.equalsIgnoreCase("0")) {
            new LoginDialog(getActivity()).show(1);
        } else {
            inItViews();
        }
        return mainView;
    }

    private void inItViews() {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler);
        name = (TextView) mainView.findViewById(R.id.user_name);
        rank = (TextView) mainView.findViewById(R.id.user_srno);
        diamond = (TextView) mainView.findViewById(R.id.user_diamonds);
        badge = (TextView) mainView.findViewById(R.id.user_badges);
        leapscore = (TextView) mainView.findViewById(R.id.user_leap_score);
        bottomLay = (LinearLayout) mainView.findViewById(R.id.bottom_lay);
        loadingBar.show("Please wait..", getActivity());
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        MyVolleyRequestServices.getInstance().getResponseFromServer("https://api.example/api_new/leaderboard/get_leaderboard_data", ServerRequestType.HISTORY, params, this);
    }

    @Override
    public void onResponseReceived(String result, ServerRequestType TAG) {
        Logs.print(result);
        loadingBar.dismiss();
        parseAndInsertResponse(result);
    }

    private void parseAndInsertResponse(String json) {
        // Emptied first so the parsed rows replace, rather than extend, those of an earlier reply.
        data.clear();
        try {
            JSONObject mainObject = new JSONObject(json);
            if (mainObject.getString("error").length() == 0) {
                is_user_in_top_twnety = mainObject.getInt("is_in_top_20");
                JSONObject dataObject = mainObject.getJSONObject("data");
                // When the user is already in the list, the bottom row is left as it was.
                if (is_user_in_top_twnety == 0) {
                    JSONObject jsonObject = dataObject.getJSONObject("user");
                    // getInt also accepts numeric strings, but a missing key throws and abandons
                    // the whole parse, including the list below.
                    userBadge = jsonObject.getInt("Badges");
                    userLeapScore = jsonObject.getInt("Leap_score");
                    userName = jsonObject.getString("name");
                    userDiamond = jsonObject.getInt("total_diamonds");
                    // a rank of 0 or above 100 is shown as a dash
                    if (jsonObject.getInt("rank") == 0) {
                        userRank = "-";
                    } else if (jsonObject.getInt("rank") <= 100) {
                        userRank = "" + jsonObject.getInt("rank");
                    } else {
                        userRank = "-";
                    }
                    bottomLay.setVisibility(View.VISIBLE);
                    name.setText(userName);
                    badge.setText("" + userBadge);
                    leapscore.setText("" + userLeapScore);
                    diamond.setText("" + userDiamond);
                    rank.setText(userRank);
                }

                // The ranked list always comes from "leap", whatever the user's flag.
                JSONArray array = dataObject.getJSONArray("leap");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    LeaderboardBean bean = new LeaderboardBean();
                    bean.setBadges(object.getInt("Badges"));
                    bean.setLeapScore(object.getInt("Leap_score"));
                    bean.setName(object.getString("name"));
                    bean.setRank(object.getInt("rank"));
                    bean.setUserId(object.getInt("id"));
                    bean.setDiamonds(object.getInt("total_diamonds"));
                    data.add(bean);
                }

                // The cache table is wiped before the insert, so it holds only this reply's rows.
                dbHelper.deleteLeaderboardTable();
                dbHelper.insertIntoLeaderboard(data);
                // A new adapter and layout manager are attached on each successful reply instead
                // of notifying an existing adapter.
                adapter = new LeaderboardAdapter(getActivity(), data);
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the shared session with this screen's activity and database helper when the
        // flag says it ended.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), dbHelper);
        }
    }
}
