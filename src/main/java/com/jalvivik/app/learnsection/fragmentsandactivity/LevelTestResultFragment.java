/*
 * Shows the result of a level test and records it. When the view is created, setUpUI reads the
 * score, level number and level id from the fragment arguments, draws the progress circle and
 * stars, and updates badge statistics in the local database. It also stores the reached level as
 * the user's recent level and in preferences. If the network is up, it starts a background task
 * that posts the test history and sets a "test done" flag when the reply carries an empty error.
 * The continue button writes track data and finishes the activity with a result flag; the review
 * button swaps in the review fragment.
 */
package com.jalvivik.app.learnsection.fragmentsandactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.UserDataBean;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.beanandenum.ProgressCircle;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.leveltestclasses.LevelTestReviewFragment;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.GlobalUtils;
import com.jalvivik.app.utils.Utilities;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are filled in setUpUI and then read by the click handler, setRating, insertIntoStatsTable
 * and the inner history task.
 */
public class LevelTestResultFragment extends Fragment implements View.OnClickListener {
    private View resultView;
    private Activity context;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * score comes from the "Level_Point_total" argument and is treated by setRating as a value out
     * of 100.
     */
    int score, scoreInPercentage;
    ProgressCircle image_progress;
    TextView resultMsgTV;
    private AdaptiveDBHelper adaptiveDBHelper;
    /**
     * levelId arrives as a string and may be null. userId falls back to "0" when no id is stored,
     * which the history task treats as a guest.
     */
    String levelId, userId;
    int levelCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused if the view is created again, but setUpUI still
        // runs on every call, so the ad, stats update and history post repeat each time.
        if (resultView == null) {
            resultView = inflater.inflate(R.layout.leveltest_result_screen, container, false);
        }
        // context must be set before setUpUI, which builds the ad and resolves the progress colour
        // with it.
        context = getActivity();
        setUpUI();
        return resultView;
    }

    void setUpUI() {
        MyApplication application = MyApplication.getInstance();
        application.getTypeface();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);
        userId = PreferenceConnector.readString(getActivity(), "userId", "0");

        InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(Constants.Interstitial_ID);
        AddManager.showFullScreenAd(mInterstitialAd,context);

        // These keys must match exactly what the caller put, including the mixed case of
        // "leveLId". Arguments must have been set on the fragment.
        score = getArguments().getInt("Level_Point_total");
        levelCount = getArguments().getInt("levelcount");
        levelId = getArguments().getString("leveLId");

        RelativeLayout countinue = (RelativeLayout) resultView.findViewById(R.id.continueLayout);
        RelativeLayout review = (RelativeLayout) resultView.findViewById(R.id.reviewLayout);
        image_progress = (ProgressCircle) resultView.findViewById(R.id.progress_circle);
        resultMsgTV = (TextView) resultView.findViewById(R.id.resultMsgTV);
        star1 = (ImageView) resultView.findViewById(R.id.star1);
        star2 = (ImageView) resultView.findViewById(R.id.star2);
        star3 = (ImageView) resultView.findViewById(R.id.star3);
        star4 = (ImageView) resultView.findViewById(R.id.star4);
        star5 = (ImageView) resultView.findViewById(R.id.star5);
        countinue.setOnClickListener(this);
        review.setOnClickListener(this);
        // setRating relies on image_progress, the five stars and resultMsgTV having been looked up
        // just above.
        setRating();
        application.trackScreenView("Intelligent Learning Result Screen");
        insertIntoStatsTable();
        UserDataBean dataBean=new UserDataBean();
        int levelid=0;
        // A null levelId is stored as 0. A non-numeric string would make Integer.valueOf throw
        // NumberFormatException.
        if (levelId!=null) {
            levelid=Integer.valueOf(levelId);
        }
        dataBean.setRecent_lvl_id(levelid);
        // For example, a levelCount of 3 stores the name "Level-3".
        dataBean.setRecent_lvl_name("Level-"+levelCount);
        adaptiveDBHelper.updatetUserRecentData(dataBean);
        // Level_tab_value is read back by the history task as level_name, so it must be written
        // before the task starts.
        PreferenceConnector.writeInteger(getActivity(), "plcement_Level", levelCount);
        PreferenceConnector.writeInteger(getActivity(), "Level_tab_value", levelCount);

        // The history is posted only when the device is online at this moment.
        if (NetworkAvailablity.chkStatus(getActivity())) {
            new PlacementTestHistroy().execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continueLayout:
                // Track data is written before the activity finishes so the test's records are not
                // lost.
                UpdateTrackData();
                Intent i = new Intent();
                // RESULT_OK with levelTest_continue=true lets the starting activity tell that the
                // test ended through continue.
                i.putExtra("levelTest_continue", true);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
                break;
            case R.id.reviewLayout:
                // Appends to the shared Engine.METADATA string; UpdateTrackData later replaces
                // METADATA rather than appending to it.
                Engine.METADATA+=", Placement Test Review";
                Bundle b=new Bundle();
                b.putInt("levelcount_rev",levelCount);
                Fragment fragment =new LevelTestReviewFragment();
                fragment.setArguments(b);
                replaceFragment(fragment);
                break;
            default:
                break;
        }
    }
    private void replaceFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replaces the content of fragment_container without adding to the back stack, so pressing
        // back does not return to this result screen.
        fragmentTransaction.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
        fragmentTransaction.commit();
    }
    private void setRating() {
        // The score is read as a percentage of 100. For example, 72 gives progress 0.72, while the
        // colour is picked from the raw 72.
        float cutoff = score;
        float max = (float) 100.0;
        float percentage = cutoff / max;
        int colorcode = GlobalUtils.getProgressColorCode(context, cutoff);
        image_progress.setProgressColor(colorcode);
        image_progress.setTextColor(colorcode);
        image_progress.setProgress(percentage);
        image_progress.startAnimation();
        // GlobalUtils sets the stars from the score; the next line then sets resultMsgTV to the
        // level message.
        GlobalUtils.setStarsAndRating(context, cutoff, star1, star2, star3, star4, star5, resultMsgTV);
        resultMsgTV.setText(getResources().getString(R.string.levelans_txt1) + " " + levelCount + " " + getResources().getString(R.string.on_txt));
    }

    /**
     * Joins the track record with the per-question records into METADATA and writes them through
     * Utilities. It then resets the question list so the next test starts empty.
     */
    public void UpdateTrackData(){
        Engine.METADATA = Engine.TrackRecord + Engine.TrackRecordQuestion;
        Utilities.insertUserTrackRecord(getActivity());
        Engine.TrackRecordQuestion = new ArrayList<>();
    }

    private void insertIntoStatsTable() {
        // Every update in this method targets badge root id 1.
        String updateBadgeRootIds = "1";
        // The Count stat for that root goes up by one for each result shown.
        String query_examPlay= "update badge_stats_table set value = value+1 where badge_root_id in (" +updateBadgeRootIds + ") and stats_type = 'Count'";
        adaptiveDBHelper.updateBadgeStatsForPlayWin(query_examPlay);
        // Only scores of 90 or more touch the TotalScore stat, and they overwrite it with the
        // score instead of adding to it.
        if (score >= 90) {
            String pointsScored = String.valueOf(score);
            String querystats = "update badge_stats_table set value = " + pointsScored + " where badge_root_id in (" + updateBadgeRootIds + ") and stats_type = 'TotalScore'";
            adaptiveDBHelper.updateBadgeStatsForPlayWin(querystats);
        }
        //checking if badgeRootId exists in badge_user table.
        int eachBadgeRootId = adaptiveDBHelper.checkIfBadgeRootIdExist("1");

        //Fetching criteria from badge_criteria table
        if (eachBadgeRootId > 0) {
            // When a badge row exists, the criteria check receives the score if it is 90 or more,
            // else 1. For example, 95 passes 95 and 60 passes 1.
            int valueTobeUpdated = 0;
            if (score >= 90) {
                valueTobeUpdated = score;
            } else {
                valueTobeUpdated = 1;
            }
            adaptiveDBHelper.getBadgesCriteria(eachBadgeRootId, 1, valueTobeUpdated,this.getActivity());
        } else if (eachBadgeRootId == 0) {
            //Checking if the level is less than 2.
            int badgeLevel = adaptiveDBHelper.getBadgeLimitCount(1);
            // New badges are inserted only while the limit count for root 1 is below 2.
            if (badgeLevel < 2) {
                ArrayList<BadgesBean> badge_id = new ArrayList<>();
                badge_id.clear();
                badge_id = adaptiveDBHelper.getBadgeId(1);
                //Insert badgeId into badges user table
                for (int i1 = 0; i1 < badge_id.size(); i1++) {
                    // The first badge is inserted with value 1, and the loop stops as soon as that
                    // insert succeeds. If it fails, the loop moves on to the later badges.
                    if (i1 == 0) {
                        boolean insertBadge = adaptiveDBHelper.InsertIntoUserBadge(badge_id.get(i1), 1,this.getActivity());
                        if (!insertBadge) {
                            int eachItem = badge_id.get(i1).getBadge_id();
                            continue;
                        } else {
                            break;
                        }
                    } else {
                        // Each later badge is tried in turn with the same value rule as above: the
                        // score when it is at least 90, else 1.
                        int valueTobeUpdated = 0;
                        if (score >= 90) {
                            valueTobeUpdated = score;
                        } else {
                            valueTobeUpdated = 1;
                        }
                        boolean insertBadge = adaptiveDBHelper.InsertIntoUserBadge(badge_id.get(i1), valueTobeUpdated,this.getActivity());
                        if (!insertBadge) {
                            int eachItem = badge_id.get(i1).getBadge_id();
                        } else {
                            continue;
                        }
                    }
                }
            }
        }

    }

    /**
     * Posts this test's history to the server off the UI thread and records locally when the
     * server reports no error.
     */
    private class PlacementTestHistroy extends AsyncTask<Void, String, String> {
        /**
         * The device id is read when the task object is constructed, which happens on the UI
         * thread.
         */
        String deviceId = Engine.getUniqueID(getActivity());
        private JSONArray jsonobj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets the shared Constants.webservicetype before the request is made.
            Constants.webservicetype="placement";
            jsonobj=new JSONArray();
            // Question ids are copied into a JSON array on the UI thread; a null list results in
            // an empty array being sent.
            if (QuestionNavigation.quesIdList!=null) {
                for (int i=0;i<QuestionNavigation.quesIdList.size();i++) {
                     jsonobj.put(QuestionNavigation.quesIdList.get(i));
                }
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = null;
            try {
                Map<String, Object> param;
                param = new LinkedHashMap<>();
                param.put("device_id", deviceId);
                param.put("level_achieved", levelId);
                // The array is sent in its string form, for example ["12",15] depending on the
                // element types.
                param.put("questions", ""+jsonobj);
                param.put("user_id", userId);
                param.put("language", PreferenceConnector.readString(getActivity(),"Language_prefix",""));
                // The default userId "0" marks the request as a guest with is_guest "1"; for real
                // ids the key is left out.
                if (userId.equals("0")) {
                    param.put("is_guest", "1");
                }
                // This falls back to 1 only if the value was never written; setUpUI writes
                // levelCount before starting the task.
                int Levelvalue = PreferenceConnector.readInteger(getActivity(), "Level_tab_value", 1);
                param.put("level_name",""+Levelvalue);
                WebServiceHandler serviceHandler = new WebServiceHandler(getActivity());
                // Any exception during the call is caught above, leaving response null.
                response = serviceHandler.makeServiceCall("https://service.example/api_new/common/manage_test_history", 2, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // A null response is ignored. A reply without an "error" key throws JSONException,
                // which is caught, so the flag is set only when "error" exists and is empty.
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    String error = jsonObject.getString("error");
                    if (error.equals("")) {
                        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),"is_test_done","1");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
