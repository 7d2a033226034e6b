/*
 * Shows the result of a placement test from the "Levelcuttoff" score and "levelcount" level
 * arguments, records level and badge progress locally, and reports the answered question ids to
 * the server. onCreateView does all of this in one pass. It renders the percentage and star image,
 * stores the recent level and the level preferences, bumps the badge statistics, starts an
 * interstitial ad and, when a network is available, launches one of two AsyncTasks depending on
 * whether the user is logged in. Both tasks read the shared QuestionNavigation and Constants state
 * before the request and reset its counters afterward. The two buttons lead either to the answer
 * review screen or back to the learn screen.
 */
package com.jalvivik.app.placement.test;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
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
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homescreen.fragments.LearnScreenFragment_DB;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelReviewScreen extends Fragment implements View.OnClickListener {
    private TextView nextBtn;
    View viewMain;
    private TextView level_instruction;
    private ImageView reviewButton;
    private TextView result_perce;
    AdaptiveDBHelper adaptiveDBHelper;
    private ToastCustom toastCustom;
    /**
     * Arguments bundle for the review fragment; onCreateView builds a new one each time the view
     * is created, and onClick fills and passes it.
     */
    Bundle bundle;
    /**
     * Level parsed from the levelcount argument; stays 0 when that argument is absent, and is
     * passed on to the review screen.
     */
    int Levelcount;
    private RelativeLayout imagerating;
    InterstitialAd mInterstitialAd;
    /**
     * Raw percentage string from the Levelcuttoff argument, shown with a % sign and parsed again
     * in insertIntoStatsTable for badge points.
     */
    String userScore;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.placement_test_result_screen, container, false);
        setupActionBar();
        setHasOptionsMenu(true);
        bundle = new Bundle();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        toastCustom = new ToastCustom(getActivity());
        result_perce = (TextView) viewMain.findViewById(R.id.result_perce);
        nextBtn = (TextView) viewMain.findViewById(R.id.nextBtn);
        MyApplication application = (MyApplication) getActivity().getApplicationContext();
        nextBtn.setTypeface(application.getBtnTypeface());
        imagerating = (RelativeLayout) viewMain.findViewById(R.id.imagerating);
        reviewButton = (ImageView) viewMain.findViewById(R.id.reviewButton);
        level_instruction = (TextView) viewMain.findViewById(R.id.level_instruction);
        userScore = getArguments().getString("Levelcuttoff");
        if (getArguments().getString("Levelcuttoff") != null) {
            result_perce.setText(userScore + "%");
        }
        // Level bookkeeping runs only with a levelcount argument. insertIntoStatsTable parses
        // userScore, so Levelcuttoff must then also be a numeric string, or Integer.parseInt
        // throws.
        if (getArguments().getString("levelcount") != null) {
            Levelcount = Integer.parseInt(getArguments().getString("levelcount"));
            insertIntoStatsTable();
            UserDataBean dataBean = new UserDataBean();
            dataBean.setRecent_lvl_id(Levelcount);
            dataBean.setRecent_lvl_name("Level-" + Levelcount);
            adaptiveDBHelper.updatetUserRecentData(dataBean);
            // Level_tab_value written here is read back as level_name by both history tasks, which
            // are started further down, so this write has to come first.
            PreferenceConnector.writeInteger(getActivity(), "plcement_Level", Levelcount);
            PreferenceConnector.writeInteger(getActivity(), "Level_tab_value", Levelcount);
            // When the stored total level count is "1", the message names level 2 instead of the
            // levelcount argument.
            if (PreferenceConnector.readString(getActivity(), Constants.Total_LevelCount, "").equals("1"))
                level_instruction.setText(getResources().getString(R.string.levelans_txt1) + " 2 " + getResources().getString(R.string.on_txt));
            else
                level_instruction.setText(getResources().getString(R.string.levelans_txt1) + " " + getArguments().getString("levelcount") + " " + getResources().getString(R.string.on_txt));
        }

        if (getArguments().getString("Levelcuttoff") != null) {

            // Maps the percentage to a star image in steps of ten. 0 gives zero stars; 1 to 10,
            // and any negative value, give half a star; 35 falls in 31 to 40 for two stars; 91 and
            // above, including 100, all give five stars.
            int k = Integer.parseInt(getArguments().getString("Levelcuttoff"));
            if (k == 0) {
                imagerating.setBackgroundResource(R.drawable.zero_star_score_board);
            } else if (k <= 10) {
                imagerating.setBackgroundResource(R.drawable.half_star_score_board);
            } else if (k > 10 && k <= 20) {
                imagerating.setBackgroundResource(R.drawable.one_star_score_board);
            } else if (k > 20 && k <= 30) {
                imagerating.setBackgroundResource(R.drawable.one_and_half_star_score_board);
            } else if (k > 30 && k <= 40) {
                imagerating.setBackgroundResource(R.drawable.two_star_score_board);
            } else if (k > 40 && k <= 50) {
                imagerating.setBackgroundResource(R.drawable.two_and_half_star_score_board);
            } else if (k > 50 && k <= 60) {
                imagerating.setBackgroundResource(R.drawable.three_star_score_board);
            } else if (k > 60 && k <= 70) {
                imagerating.setBackgroundResource(R.drawable.three_and_half_star_score_board);
            } else if (k > 70 && k <= 80) {
                imagerating.setBackgroundResource(R.drawable.four_star_score_board);
            } else if (k > 80 && k <= 90) {
                imagerating.setBackgroundResource(R.drawable.four_and_half_star_score_board);
            } else if (k > 90 && k <= 99) {
                imagerating.setBackgroundResource(R.drawable.five_star_score_board);
            } else {
                imagerating.setBackgroundResource(R.drawable.five_star_score_board);
            }

        }


        // A new interstitial is built for each created view and handed to AddManager with the
        // app's ad unit id.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(Constants.Interstitial_ID);
        AddManager.showFullScreenAd(mInterstitialAd,getActivity());
        nextBtn.setOnClickListener(this);
        reviewButton.setOnClickListener(this);
        // History is sent only when a network is available. The isLogin preference must equal
        // "yes" to use the signed-in task; otherwise, including when it is unset, the guest task
        // runs.
        if (NetworkAvailablity.chkStatus(getActivity()))
            if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "isLogin") != null && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "isLogin").equals("yes"))
                new PlacementTestHistroy().execute();
            else
                new GuestPlacementTestHistroy().execute();
        return viewMain;

    }


    //*********************** update data in user trac Engine***************//
    public void UpdateTrackData() {
        // METADATA is built from the track record plus the question entries (the list contributes
        // its toString form) before the record is inserted. The list is then replaced with an
        // empty one, so the next recording starts from nothing.
        Engine.METADATA = Engine.TrackRecord + Engine.TrackRecordQuestion;

        Utilities.insertUserTrackRecord(getActivity());
        Engine.TrackRecordQuestion = new ArrayList<String>();
    }


    private void setupActionBar() {
        ActionBar actionBar;
        // Any host that is not a HomeScreen is cast to NewHomeScreen, so this fragment can only
        // live in one of those two activities.
        if (getActivity() instanceof HomeScreen) {
            actionBar = (((HomeScreen) getActivity()).getSupportActionBar());
        } else {
            actionBar = (((NewHomeScreen) getActivity()).getSupportActionBar());
        }
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayShowCustomEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.reviewButton:
                // Tags the metadata with the review action, then opens the review screen. That
                // screen gets Levelcount through the bundle and is added to the back stack, with
                // myplacementTest as its fragment tag.
                Engine.METADATA = Engine.METADATA + ", Placement Test Review";
                Fragment reviewFragment = new PlacementReviewAnswers();
                bundle.putInt("levelcount", Levelcount);
                reviewFragment.setArguments(bundle);
                FragmentManager reviewFm = getActivity().getSupportFragmentManager();
                FragmentTransaction reviewFt = reviewFm.beginTransaction();
                reviewFt.replace(R.id.content_frame, reviewFragment, "myplacementTest");
                reviewFt.addToBackStack(reviewFragment.getClass().getName());
                // commitAllowingStateLoss lets the switch happen even after the activity has saved
                // its state, at the cost of losing this transaction if that state is later
                // restored.
                reviewFt.commitAllowingStateLoss();
                break;
            case R.id.nextBtn:
                // Track data is flushed and the level item index reset to 0 before going back to
                // the learn screen.
                UpdateTrackData();
                QuestionNavigation.levelitem = 0;
                Fragment fragment = new LearnScreenFragment_DB();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(fragment.getClass().getName());
                ft.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Uploads the signed-in user's test history. onPreExecute snapshots the question ids on the UI
     * thread, doInBackground posts them with the level, user and language data, and onPostExecute
     * resets the shared placement counters and marks the test done on success.
     */
    private class PlacementTestHistroy extends AsyncTask<Void, String, String> {
        private JSONArray json;
        /**
         * The device id is read when the task object is constructed in onCreateView, while the
         * fragment is attached to its activity.
         */
        String deviceId = Engine.getUniqueID(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Constants.webservicetype = "placement";
            json = new JSONArray();
            // A null id list yields an empty JSON array rather than an error.
            if (QuestionNavigation.quesIdList != null) {
                for (int i = 0; i < QuestionNavigation.quesIdList.size(); i++) {
                    json.put(QuestionNavigation.quesIdList.get(i));
                }

            }

        }

        @Override
        protected String doInBackground(Void... params) {
            String json = null;
            // level_achieved comes from QuestionNavigation.level_id, while level_name comes from
            // the Level_tab_value preference, which reads as 1 if it was never written.
            String levelid = QuestionNavigation.level_id + "";
            try {
                String url = "https://quizserver.example/api_new/common/manage_test_history";
                Map<String, Object> params2 = new LinkedHashMap<>();
                params2.put("device_id", deviceId);
                params2.put("level_achieved", levelid);
                params2.put("questions", this.json + "");
                params2.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId"));
                params2.put("language", PreferenceConnector.readString(getActivity(), "Language_prefix", ""));
                int Levelvalue = PreferenceConnector.readInteger(getActivity(), "Level_tab_value", 1);
                params2.put("level_name", "" + Levelvalue);
                WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
                // Any exception here is printed and leaves json null, so onPostExecute skips the
                // success check.
                json = webServiceHandler.makeServiceCall(url, 2, params2);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Counters are reset whether or not the request succeeded, and before the response
                // is parsed.
                QuestionNavigation.placement_Question_count = 0;
                Constants.Total_levelpoint = 0;
                QuestionNavigation.levelpoint = 0;
                QuestionNavigation.questionCount = 0;
                QuestionNavigation.quesIdList.clear();
                if (result != null) {
                    JSONObject jobj = new JSONObject(result);
                    // getString throws if the response has no error key; the catch then skips
                    // marking the test done. A non-empty error also leaves is_test_done unchanged.
                    String errormessage = jobj.getString("error");
                    if (errormessage.equals("")) {
                        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "is_test_done", "1");
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }


    /**
     * Guest form of the history upload. It sends the same ids and level data, adds is_guest set to
     * 1 and no user_id, and reads the device id on the background thread.
     */
    private class GuestPlacementTestHistroy extends AsyncTask<Void, String, String> {
        private JSONArray jsonarray;
        private String levelid;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Constants.webservicetype = "guestplacement_history";
            jsonarray = new JSONArray();
            if (QuestionNavigation.quesIdList != null) {
                for (int i = 0; i < QuestionNavigation.quesIdList.size(); i++) {
                    jsonarray.put(QuestionNavigation.quesIdList.get(i));
                }

            }

        }

        @Override
        protected String doInBackground(Void... params) {
            levelid = QuestionNavigation.level_id + "";
            String json = null;
            try {
                String url = "https://quizserver.example/api_new/common/manage_test_history";
                Map<String, Object> params2 = new LinkedHashMap<>();
                params2.put("device_id", Engine.getUniqueID(getActivity()));
                params2.put("level_achieved", levelid);
                params2.put("questions", jsonarray + "");
                params2.put("is_guest", "1");
                int Levelvalue = PreferenceConnector.readInteger(getActivity(), "Level_tab_value", 1);
                params2.put("level_name", Levelvalue + "");
                params2.put("language", PreferenceConnector.readString(getActivity(), "Language_prefix", ""));
                WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
                json = webServiceHandler.makeServiceCall(url, 2, params2);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Resets the placement count, total points and level item index. Unlike the
                // signed-in task, it leaves the question id list, the level points and the
                // question count as they are.
                QuestionNavigation.placement_Question_count = 0;
                Constants.Total_levelpoint = 0;
                QuestionNavigation.placement_Question_count = 0;
                QuestionNavigation.levelitem = 0;
                if (result != null) {
                    JSONObject jobj = new JSONObject(result);
                    String errormessage = jobj.getString("error");
                    // The server's error text is logged even when it is empty.
                    Log.e("error", errormessage);
                    if (errormessage.equals("")) {
                        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "is_test_done", "1");

                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }


    /**
     * Updates the badge statistics for badge root 1 and awards badges. The Count row is
     * incremented on every call, and a score of 90 or more also becomes the TotalScore value.
     */
    private void insertIntoStatsTable() {
        String updateBadgeRootIds = "1";
        String query = "update badge_stats_table set value = value+1 where badge_root_id in (" + updateBadgeRootIds + ") and stats_type = 'Count'";
        adaptiveDBHelper.updateBadgeStatsForPlayWin(query);
        if ((Integer.parseInt(userScore)) >= 90) {
            String query1 = "update badge_stats_table set value = " + userScore + " where badge_root_id in (" + updateBadgeRootIds + ") and stats_type = 'TotalScore'";
            adaptiveDBHelper.updateBadgeStatsForPlayWin(query1);
        }

        // A positive id means a badge for this root already exists. Its criteria are checked with
        // a gain equal to the score when the score is 90 or more, and 1 otherwise; for example, 95
        // passes 95 and 80 passes 1.
        int badgeId = adaptiveDBHelper.checkIfBadgeRootIdExist(updateBadgeRootIds);
        adaptiveDBHelper.getValueCount(1);
        if (badgeId > 0) {
            int gainPoint = 0;
            if ((Integer.parseInt(userScore)) >= 90) {
                 gainPoint = Integer.parseInt(userScore);
            }else {
                 gainPoint = 1;
            }


            adaptiveDBHelper.getBadgesCriteria(badgeId, 1, gainPoint, getActivity());
        } else {
            // With no existing badge and fewer than 2 counted for root 1, candidate badges are
            // inserted in order. The first goes in with 1 point, and the method returns at once if
            // that insert succeeds; each later one gets the same score-based gain as above.
            if (badgeId == 0 && adaptiveDBHelper.getBadgeLimitCount(1) < 2) {
                ArrayList<BadgesBean> badgeIds = new ArrayList<BadgesBean>();
                badgeIds.clear();
                badgeIds = adaptiveDBHelper.getBadgeId(1);
                for (int j = 0; j < badgeIds.size(); j++) {
                    if (j == 0) {
                        boolean isInserted = adaptiveDBHelper.InsertIntoUserBadge(badgeIds.get(j), 1, getActivity());
                        if (isInserted) {
                            return;
                        }
                        badgeIds.get(j).getBadge_id();
                    } else {
                        int gainPoint = 0;
                        if ((Integer.parseInt(userScore)) >= 90) {
                            gainPoint = Integer.parseInt(userScore);
                        }else {
                            gainPoint = 1;
                        }
                        boolean isInserted = adaptiveDBHelper.InsertIntoUserBadge(badgeIds.get(j), gainPoint, getActivity());
                        if (!isInserted) {
                            badgeIds.get(j).getBadge_id();

                        }
                    }
                }
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // A session marked as ended elsewhere is restarted each time this screen resumes.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        }
    }

}
