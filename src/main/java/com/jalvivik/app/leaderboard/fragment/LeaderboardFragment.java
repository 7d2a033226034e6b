/*
 * Shows the leaderboard and, when the user is outside the top twenty, a bottom row with the user's
 * own name, badges, score and rank. With a network connection an AsyncTask posts the stored user
 * id to the leaderboard service and parses the JSON reply. The parser saves the user's row to
 * preferences and the ranked list to the database, then binds both to the views. Without a
 * connection the screen shows the rows last saved in the database, or a no-connection dialog if
 * there are none. The parser, the offline path and setupUiData all share the data field.
 */
package com.jalvivik.app.leaderboard.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.leaderboard.adapter.LeaderboardAdapter;
import com.jalvivik.app.leaderboard.bo.LeaderboardBean;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.SessionConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderboardFragment extends Fragment {
    View mainView;
    SavePref savePref;
    ReadPref readPref;
    LinearLayout bottomLayout;
    TextView nameTxt, badgeTxt, leapScoreTxt, rankTxt;
    /**
     * Holds the server's is_in_top_20 flag from the last parse. setupUiData reads the saved
     * preference instead, so the two agree only after a successful parse.
     */
    int is_user_in_top_twnety=0;

    AdaptiveDBHelper dbHelper;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.leaderboard_fragment, container, false);
        dbHelper=AdaptiveDBHelper.getInstance(getActivity());
        savePref=new SavePref(getActivity());
        readPref=new ReadPref(getActivity());
        // Views must be looked up before either branch below, since both can end in setupUiData,
        // which writes to them.
        inIt();


        if(NetworkAvailablity.chkStatus(getActivity())){
            new LeaderboardAsyn().execute();
        }else {
            // On this path the task never runs, so the whole screen comes from the last successful
            // online load.
            data.clear();
            data=dbHelper.getLeaderboardData();

            if(data.size()>0){
                setupUiData();

            }else {
                new NoConnectionDialog(getActivity()).show();
            }


        }

        return mainView;
    }

    private void inIt() {
        listView=(ListView)mainView.findViewById(R.id.listView1);
        bottomLayout=(LinearLayout)mainView.findViewById(R.id.leaderboard_bottom_layout);
        nameTxt=(TextView)mainView.findViewById(R.id.name_txt);
        badgeTxt=(TextView)mainView.findViewById(R.id.badges_txt);
        leapScoreTxt=(TextView)mainView.findViewById(R.id.leap_score_txt);
        rankTxt=(TextView)mainView.findViewById(R.id.rank);

        MyApplication application = ((MyApplication) getActivity().getApplication());
        application.trackScreenView("Leaderboard Screen");

    }

    ListView listView;
    ArrayList<LeaderboardBean> data=new ArrayList<>();

    private class LeaderboardAsyn extends AsyncTask<String, String, String> {
        String response;
        /**
         * Created on the UI thread in onPreExecute and dismissed in onPostExecute, so it stays up
         * for the whole request.
         */
        LoadingBar loadingBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar = new LoadingBar(getActivity());
            loadingBar.show("Please Wait..", getActivity());
        }

        @Override
        protected String doInBackground(String... arg0) {


            WebServiceHandler serviceHandler = new WebServiceHandler(getActivity());
            Map<String, Object> allParams = new LinkedHashMap<>();

            // Falls back to "0" when no user id has been stored.
            allParams.put("user_id", PreferenceConnector.readString(getActivity(),"userId","0"));


            response = serviceHandler.makeServiceCall(
                    "https://backend.example/api_new/leaderboard/get_leaderboard_data",
                    1, allParams);

            // Logs the parameters after the call has already returned.
            System.out.println("param is--------  " + allParams);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("check",String.valueOf(result));

            // Dismissed before the null check, so a null reply still clears the loading bar but
            // leaves the list and bottom row unfilled.
            loadingBar.dismiss();
            if (result != null) {
                parseAndInsertResponse(result);
            }

        }
    }


    /**
     * Nothing is stored unless "error" is an empty string. A missing key or malformed JSON throws,
     * and the exception is printed. Because data is cleared before parsing, a failed parse
     * reloads it from the database, which keeps the previous rows, and shows those if any exist.
     */
    private void parseAndInsertResponse(String response) {

        // Cleared first so the loop below rebuilds the list from this reply alone.
        data.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String errors=jsonObject.getString("error");
            if(errors.length()==0){
                is_user_in_top_twnety = jsonObject.getInt("is_in_top_20");
                savePref.saveIsUSerInTopTwenty(is_user_in_top_twnety);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // A flag of 0 means the user's own row comes separately under "user" and is saved
                // for the bottom layout. Any other value leaves the saved name, badges, score and
                // rank as an earlier load left them.
                if (is_user_in_top_twnety == 0) {
                    JSONObject jsonObject1=dataObject.getJSONObject("user");
                    savePref.saveLeaderBoardBadges(jsonObject1.getInt("Badges") + "");
                    savePref.saveLeaderBoardLeapScore(jsonObject1.getInt("Leap_score") + "");
                    savePref.saveLeaderBoardName(jsonObject1.getString("name"));
                    // Rank 0 and ranks above 100 show as "-". Any other value up to 100 is shown
                    // as its number, so 57 gives "57" and 250 gives "-".
                    if (jsonObject1.getInt("rank") == 0) {
                        savePref.saveLeaderBoardRank("-");
                    } else if (jsonObject1.getInt("rank") <= 100) {
                        savePref.saveLeaderBoardRank(jsonObject1.getInt("rank") + "");
                    } else {
                        savePref.saveLeaderBoardRank("-");
                    }

                }
                JSONArray jsonArray=dataObject.getJSONArray("leap");

                for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        LeaderboardBean bean=new LeaderboardBean();
                        bean.setBadges(jsonObject1.getInt("Badges"));
                        bean.setLeapScore(jsonObject1.getInt("Leap_score"));
                        bean.setName(jsonObject1.getString("name"));
                        bean.setRank(jsonObject1.getInt("rank"));
                    bean.setUserId(jsonObject1.getInt("id"));
                        data.add(bean);
                }

                // The table is emptied before inserting so it holds only this reply's rows. The
                // offline path and the catch block read them back.
                dbHelper.deleteLeaderboardTable();
                dbHelper.insertIntoLeaderboard(data);
                // Runs only after the database write, so a failure there skips to the catch block,
                // which shows whatever rows the database then holds.
                setupUiData();
            }

        } catch (Exception e) {
            e.printStackTrace();
            data=dbHelper.getLeaderboardData();
            if(data.size()>0){
                setupUiData();
            }
        }


    }

    private void setupUiData() {

        listView.setAdapter(new LeaderboardAdapter(getActivity(),data));

        // Reads the saved flag rather than the field, so the offline path uses the result of the
        // last successful online load.
        if(readPref.getIsUserInTopTwenty()==0){
            bottomLayout.setVisibility(View.VISIBLE);
            nameTxt.setText(readPref.getLeaderboardName());
            badgeTxt.setText(readPref.getLeaderboardBadge());
            leapScoreTxt.setText(readPref.getLeaderboardLeapScore());
            rankTxt.setText(readPref.getLeaderboardRank());
        }else {
            bottomLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Same session check as the other tabs, repeated on each resume.
        if( SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(getActivity(),dbHelper);//To start the session flow
        }
    }


}
