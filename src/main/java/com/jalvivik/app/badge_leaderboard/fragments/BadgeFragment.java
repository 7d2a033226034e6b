/*
 * Shows the badge list from the local database and lets the user claim badges by uploading local
 * badge progress to the server. onCreateView reads the user id, preferences and the count from
 * getUserBadgeCount, then inItViews fills the list and sets the claim button's flag and
 * background. A click on the enabled button shows a loading bar and builds two JSON payloads: user
 * badges first, because that step fills badge_id_array, which the stats query then reads. The
 * reply comes back through onResponseReceived, which stores the returned stats and badges locally
 * and, if any badges come back from updateUserBadgetable, shows them in a dialog whose close icon
 * disables the button.
 */
package com.jalvivik.app.badge_leaderboard.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.badge_leaderboard.adapters.BadgeAdapter;
import com.jalvivik.app.badge_leaderboard.adapters.ClaimBadgeGridAdapter;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.leaderboard.bo.BadgeFragmentBean;
import com.jalvivik.app.leaderboard.bo.BadgeStatsBean;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.leaderboard.bo.UserBadgeBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.ServerRequestType;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.MyVolleyRequestServices;
import com.jalvivik.app.utils.SessionConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as the MyVolleyRequestServices callback, so the claim reply
 * arrives in onResponseReceived of this same instance.
 */
public class BadgeFragment extends Fragment implements View.OnClickListener, MyVolleyRequestServices.ResponseDataListener {
    View mainView;
    AdaptiveDBHelper dbHelper;
    ArrayList<ArrayList<BadgeFragmentBean>> badgedata = new ArrayList<>();
    String userId;
    /**
     * Holds each user badge's root id, in row order, written by createUserBadgeJson and read by
     * createBadgeStatsJson; it is null until the first claim.
     */
    private String[] badge_id_array;
    private MyPreferences preferences;
    RecyclerView recyclerView;
    BadgeAdapter adapter;
    Button claimBadgeBtn;
    /**
     * Read once in onCreateView; zero makes the claim button start disabled.
     */
    int unAchieveBadgeCount;
    /**
     * Gates onClick; only inItViews sets it to true, and closing the claimed-badge dialog clears
     * it, so another claim needs the view to be created again.
     */
    boolean isBtnEnable;
    /**
     * A new instance is made on each enabled claim click and dismissed in onResponseReceived.
     */
    LoadingBar loadingBar;

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.new_badge_fragment, container, false);
        dbHelper = AdaptiveDBHelper.getInstance(getActivity());
        // Falls back to "0" when no id is stored, and this value is sent unchanged as user_id.
        userId = PreferenceConnector.readString(getActivity(), "userId", "0");

        preferences = MyPreferences.getInstance(getActivity());
        // Must be read before inItViews, because it decides the claim button's initial state.
        unAchieveBadgeCount = dbHelper.getUserBadgeCount();
        inItViews();
        return mainView;
    }

    private void inItViews() {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler);
        claimBadgeBtn = (Button) mainView.findViewById(R.id.claim);
        // With no unachieved badges the button still receives clicks, but onClick ignores them and
        // it gets the grey background.
        if (unAchieveBadgeCount == 0) {
            isBtnEnable = false;
            claimBadgeBtn.setBackgroundResource(R.drawable.new_bttn_grey_border);
        } else {
            isBtnEnable = true;
            claimBadgeBtn.setBackgroundResource(R.drawable.new_bttn_border);
        }
        // Empties the old list object, then swaps in the database result, so the adapter built
        // next gets the fresh list.
        badgedata.clear();
        badgedata = dbHelper.getBagesMasterData();
        adapter = new BadgeAdapter(getActivity(), badgedata);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        claimBadgeBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the shared session flag says the session ended, a new session is started with this
        // screen's activity and database helper.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), dbHelper);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.claim:
                // Clicks while the flag is false do nothing and give no feedback.
                if (isBtnEnable == true) {
                    loadingBar = new LoadingBar(getActivity());
                    loadingBar.show("Please wait..", getActivity());
                    cliamBadge();
                }
                break;
        }
    }


    /**
     * Order matters: createUserBadgeJson must run first, since it fills badge_id_array for
     * getBadgeStatsData. Each builder catches its own exceptions and still returns the object it
     * started, so a failure inside the loop sends an object without its array rather than skipping
     * the request.
     */
    private void cliamBadge() {
        JSONObject userbadgejson = createUserBadgeJson();
        JSONObject badgeStatsjson = createBadgeStatsJson();
        if (userbadgejson != null && badgeStatsjson != null) {
            // LinkedHashMap keeps the parameters in insertion order.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("badge_stats", badgeStatsjson.toString());
            params.put("user_badges", userbadgejson.toString());
            params.put("user_id", userId);
            // This daily count is reset to 0 once the server reports success.
            params.put("dailyDiamonds", "" + preferences.getDiamondDaily());
            params.put("date", getDateFormate());
            MyVolleyRequestServices.getInstance().getResponseFromServer("https://api.example/api_new/badges/save_user_badge_data_updated", ServerRequestType.HISTORY, params, this);
        }
    }

    @Override
    public void onResponseReceived(String result, ServerRequestType TAG) {
        // The loading bar from onClick is dismissed before parsing, whatever the reply contains.
        loadingBar.dismiss();
        parseAndSaveResponse(result);
    }

    /**
     * Builds {"userBadges":[...]} with one element per row from getUserBadgedata; for example,
     * three rows give a three-element array and a three-slot badge_id_array.
     */
    private JSONObject createUserBadgeJson() {
        JSONObject mainObject = null;
        ArrayList<UserBadgeBean> userBadgeData = dbHelper.getUserBadgedata();

        try {
            mainObject = new JSONObject();
            badge_id_array = new String[userBadgeData.size()];
            JSONArray userBadgeArray = new JSONArray();
            for (int i = 0; i < userBadgeData.size(); i++) {
                JSONObject object = new JSONObject();
                UserBadgeBean bean = userBadgeData.get(i);
                object.put("achieved", bean.getAchieve());
                object.put("badge_id", bean.getBadgeId());
                object.put("badge_root_id", bean.getBadgeRootId());
                object.put("value", bean.getValue());
                object.put("date_achieved", bean.getDateAchieve());
                // Stores the root id, not the badge id, as a string; these strings are the keys
                // handed to getBadgeStatsData.
                badge_id_array[i] = "" + bean.getBadgeRootId();
                Log.i("Error: ", "badge id: " + bean.getBadgeId() + " : value: " + bean.getValue());
                userBadgeArray.put(object);
            }

            mainObject.put("userBadges", userBadgeArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mainObject;
    }

    /**
     * Builds {"badgeStats":[...]} from the stats rows matching badge_id_array, so it is only
     * meaningful after createUserBadgeJson has run.
     */
    private JSONObject createBadgeStatsJson() {
        JSONObject mainObject = null;
        ArrayList<BadgeStatsBean> badgeStatsData = dbHelper.getBadgeStatsData(badge_id_array);
        JSONArray badgeStatsArray = new JSONArray();
        try {
            mainObject = new JSONObject();

            for (int i = 0; i < badgeStatsData.size(); i++) {
                JSONObject object = new JSONObject();
                BadgeStatsBean bean = badgeStatsData.get(i);
                object.put("badge_root_id", bean.getBadge_root_id());
                object.put("badge_stats_code_id", bean.getBadge_stats_code_id());
                object.put("value", bean.getValue());
                object.put("badge_stats_code", bean.getBadge_stats_code());
                object.put("badge_stats_type", bean.getBadge_stats_type());
                object.put("last_updated", bean.getLast_update());
                object.put("last_used", bean.getLast_used());
                badgeStatsArray.put(object);
            }
            mainObject.put("badgeStats", badgeStatsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainObject;
    }

    /**
     * Uses UTC, so near midnight the sent date can differ from the device's local calendar date;
     * Locale.US keeps the digits ASCII whatever the device locale.
     */
    private String getDateFormate() {

        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = sdf.format(new Date());
        System.out.println("Current date => " + date);

        return date;
    }

    /**
     * Does nothing when "error" is non-empty. Otherwise it updates preferences first, then the
     * stats table, then the user badge table; an exception midway is caught and printed, leaving
     * the earlier steps applied.
     */
    private void parseAndSaveResponse(String response) {
        // The reset happens only once the server reports success.
        ArrayList<BadgeStatsBean> statsList = new ArrayList<>();
        ArrayList<UserBadgeBean> userBadgeList = new ArrayList<>();
        try {
            JSONObject mainObject = new JSONObject(response);
            // getString throws if the key is missing, which lands in the catch below with nothing
            // changed.
            if (mainObject.getString("error").length() == 0) {
                preferences.setDiamondDaily(0);
                // Passed alongside the parsed stats list to updateBadgeStatstable.
                String lastUpdated = mainObject.getString("last_updated");
                // The total is replaced with the server's figure, not added to.
                preferences.setDiamondTotal(mainObject.getInt("total_diamonds"));
                JSONObject dataObject = mainObject.getJSONObject("data");
                // badge stats returned by the server
                JSONArray statsArray = dataObject.getJSONArray("badge_stats");
                for (int i = 0; i < statsArray.length(); i++) {
                    BadgeStatsBean bean = new BadgeStatsBean();
                    JSONObject object = statsArray.getJSONObject(i);
                    // Only root id, stats code id, value and last_used are read back; the other
                    // fields sent in the request are not set on these beans.
                    bean.setBadge_root_id(object.getInt("badge_root_id"));
                    bean.setBadge_stats_code_id(object.getInt("badge_stats_code_id"));
                    bean.setValue(object.getInt("value"));
                    Log.i("Check", "badge id insert--  " + object.getInt("value"));
                    bean.setLast_used(object.getString("last_used"));
                    statsList.add(bean);
                }

                dbHelper.updateBadgeStatstable(statsList, lastUpdated);// update badge stats table
                // user badges returned by the server
                JSONArray userBadgeArray = dataObject.getJSONArray("user_badge");
                for (int i = 0; i < userBadgeArray.length(); i++) {
                    UserBadgeBean bean = new UserBadgeBean();
                    JSONObject object = userBadgeArray.getJSONObject(i);
                    bean.setBadgeRootId(object.getInt("badge_root_id"));
                    bean.setBadgeId(object.getInt("badge_id"));
                    bean.setValue(object.getInt("value"));
                    bean.setAchieve(object.getInt("achieved"));
                    bean.setDateAchieve(object.getString("date_achieved"));
                    userBadgeList.add(bean);
                }
                // The list returned by updateUserBadgetable drives the dialog; an empty list, or a
                // fragment no longer attached to an activity, skips it.
                ArrayList<BadgesBean> masterData = dbHelper.updateUserBadgetable(userBadgeList);
                if (masterData.size() > 0 && getActivity() != null) {

                    showBadgeDialog(masterData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable dialog with a transparent window background showing the given badges in a
     * grid; the cross icon is its only exit and also greys out and disables the claim button.
     */
    private void showBadgeDialog(ArrayList<BadgesBean> masterData) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.new_badge_dialog);
        dialog.setCancelable(false);
        GridView gridView = (GridView) dialog.findViewById(R.id.grid);
        ImageView crossImg = (ImageView) dialog.findViewById(R.id.cross);
        ClaimBadgeGridAdapter adapter = new ClaimBadgeGridAdapter(getActivity(), masterData);
        gridView.setAdapter(adapter);

        crossImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isBtnEnable = false;
                claimBadgeBtn.setBackgroundResource(R.drawable.new_bttn_grey_border);
            }
        });
        dialog.show();
    }
}
