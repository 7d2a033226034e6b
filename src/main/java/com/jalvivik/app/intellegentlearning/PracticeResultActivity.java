/*
 * Shows the outcome of a practice quiz. It reads the answer list, score and question count from
 * its arguments, draws a progress circle and star rating from the percentage correct, and posts
 * the answered questions to the server, or stores them locally when offline. When at least ten
 * questions were reached, it adds one to a badge counter, once per topic header. Its three buttons
 * either go home, close the host, or fetch a fresh question set for the same header and relaunch
 * PracticeQuestionActivity with the static topic values that activity keeps.
 */
package com.jalvivik.app.intellegentlearning;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.ProgressCircle;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.AppModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.AssessmentDataBeans;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.GlobalUtils;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Fragment despite its name; PracticeQuestionActivity places it in content_frame in place of the
 * quiz fragment.
 */
public class PracticeResultActivity extends Fragment implements View.OnClickListener {
    private ArrayList<AssessmentDataBeans> list = null;
    int score,total_question;
    private ToastCustom toastCustom;
    private InterstitialAd mInterstitialAd;
    ProgressCircle image_progress;
    int scoreInPercentage;
    /**
     * Percentage correct from 0 to 100, set in setRating and used for colour and stars.
     */
    float cutoff;
    private ImageView star1,star2,star3,star4,star5;
    private TextView resultMsgTV;
    private AdaptiveDBHelper adaptiveDBHelper;
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewMain = inflater.inflate(R.layout.practice_result_screen, container, false);
        mInterstitialAd = new InterstitialAd(getActivity());
        StaticMethods.captureDetailsFromFlurry("IntellegentLearning_Result_screen", "Result_screen", "start");
        mInterstitialAd.setAdUnitId(Constants.Interstitial_ID);
        // The interstitial is requested as soon as the view is built, before the results are
        // drawn.
        AddManager.showFullScreenAd(mInterstitialAd,getActivity());
        // The arguments must hold the "data" list, because setRating and createUserDataJson both
        // call list.size() without a null check.
        list = getArguments().getParcelableArrayList("data");
        score = getArguments().getInt("score", 0);
        total_question = getArguments().getInt("intlli_question",0);

        RelativeLayout countinue= (RelativeLayout)viewMain.findViewById(R.id.againLayout);
        RelativeLayout backToTopic= (RelativeLayout)viewMain.findViewById(R.id.backLayout);
        RelativeLayout home=(RelativeLayout)viewMain.findViewById(R.id.homeLayout);

        image_progress = (ProgressCircle)viewMain.findViewById(R.id.progress_circle);
        resultMsgTV = (TextView)viewMain.findViewById(R.id.resultMsgTV);
        star1 = (ImageView)viewMain.findViewById(R.id.star1);
        star2 = (ImageView)viewMain.findViewById(R.id.star2);
        star3 = (ImageView)viewMain.findViewById(R.id.star3);
        star4 = (ImageView)viewMain.findViewById(R.id.star4);
        star5 = (ImageView)viewMain.findViewById(R.id.star5);
        countinue.setOnClickListener(this);
        backToTopic.setOnClickListener(this);
        home.setOnClickListener(this);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());

        toastCustom = new ToastCustom(getActivity());
        setupActionBar();
        setRating();
        createUserDataJson();
        // Short rounds, below ten questions reached, earn no badge progress.
        if(total_question >= 10) {
            updateBadgesLearn();
        }
        StaticMethods.captureDetailsFromFlurry("QuestionsforPractise_Practics_screen", "Practics_screen", "start");
        ((MyApplication)getActivity().getApplication()).trackScreenView("Intelligent Learning Result Screen");
        return viewMain;
    }
    private void setupActionBar() {
        Activity activity = getActivity();
        if(activity != null){
            Toolbar tool_bar  = (Toolbar)activity.findViewById(R.id.toolbar);
            tool_bar.setBackgroundColor(ContextCompat.getColor(activity,R.color.questionpractise_header_color));
            tool_bar.setTitle(AppModule.INTELLIGENT_LEARNING.value);
        }
    }
    private void createUserDataJson() {
        // Local time in the default locale, formatted as year-month-day hour:minute:second.
        String connected_on = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        JSONObject obj = new JSONObject();
        JSONArray optArry = new JSONArray();
        try {
            // A missing userId preference is sent as "0".
            obj.put("user_id",PreferenceConnector.readString(getActivity(),"userId","0"));
            obj.put("device_id",Engine.getUniqueID(getActivity()));
            obj.put("date",connected_on);
            // Only answered questions are sent
            for(int i=0;i<list.size();i++){
                // An option id of -1 marks a question left unanswered.
                if(list.get(i).getOptionId()!=-1){
                    JSONObject newjsonobj = new JSONObject();
                    newjsonobj.put("question_id",list.get(i).getQuestionId());
                    newjsonobj.put("option_id",list.get(i).getOptionId());
                    optArry.put(newjsonobj);
                }
            }
            obj.put("questions",optArry);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Online, nothing is sent when no question was answered; offline, the JSON is stored even
        // when its questions array is empty.
        if(NetworkAvailablity.chkStatus(getActivity())){
            if(optArry.length() > 0){
                updateQuizDetails(obj.toString());
            }
        } else {
            // Stored locally while offline
            adaptiveDBHelper.insertIntellegentLearningDat(obj.toString());
        }

    }
    public void updateQuizDetails(String qstData) {
        Map<String, Object> params = new LinkedHashMap();
        params.put("practice_quiz_data", qstData);
        // The sync runs asynchronously and its outcome is not awaited here.
        PracticeDataSync dataSync = new PracticeDataSync(getActivity(),params);
        dataSync.execute();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.homeLayout:
                Utilities.insertUserTrackRecord(getActivity());
                Intent intent = new Intent(getActivity(),NewHomeScreen.class);
                // CLEAR_TOP together with SINGLE_TOP returns to an existing home screen and
                // removes the activities above it, instead of stacking a new home screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.againLayout:
                Engine.APP_SECTION  = "Practice Session";
                Utilities.insertUserTrackRecord(getActivity());
                // Uses the static header id and topic name from the most recent
                // PracticeQuestionActivity.onCreate.
                new GetReportData(PracticeQuestionActivity.headerId,PracticeQuestionActivity.topicName).execute();
                break;
            case R.id.backLayout:
                Utilities.insertUserTrackRecord(getActivity());
                getActivity().finish();
                break;
        }
    }

    /**
     * Fetches a new question set for the header. On success it launches a new quiz activity with
     * that response and closes the current host.
     */
    class GetReportData extends AsyncTask<String, String, String> {
        private Map<String, Object> params;
        public LoadingBar loadingBar;
        String assessment_header_id,topicName;
        GetReportData(String assessment_header_id,String topicName){
            this.assessment_header_id = assessment_header_id;
            this.topicName = topicName;
            loadingBar = new LoadingBar(getActivity());
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading bar is shown on the UI thread before the background call, and
            // onPostExecute always dismisses it, whatever the result.
            loadingBar.show("Please wait...", getActivity());
            params = new LinkedHashMap();
            // The language comes from preferences and defaults to "hi".
            params.put("language",PreferenceConnector.readString(getActivity(),"Language_prefix","hi"));
            params.put("assessment_header_id",assessment_header_id);
        }
        @Override
        protected String doInBackground(String... arg0) {
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            // Runs on a background thread; onPostExecute treats a null result as a failed
            // communication.
            String json = jsonParser.makeServiceCall("https://api.quizservice.example/api_new/reportcardnew/get_practice_quiz", 2, params);
            Logs.print(json);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingBar.dismiss();
            if(result != null){
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    // Success means an empty "error" string; a missing key makes getString throw,
                    // and the catch below reports that as a communication failure.
                    if(jsonObject.getString("error").length()==0){
                        Bundle bundle = new Bundle();
                        bundle.putString("assessment_header_id",""+ assessment_header_id);
                        bundle.putString("response",result);
                        bundle.putString("topicName",topicName);
                        // The topic colour is carried over unchanged, so the new quiz keeps the
                        // same toolbar colour.
                        bundle.putString("topicColor",PracticeQuestionActivity.topicColor);
                        Intent intent = new Intent(getActivity(),PracticeQuestionActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent,1232);
                        getActivity().finish();
                    } else {
                        toastCustom.show("Something went wrong. Please try again later.");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    toastCustom.show("Server communication failed.");
                }
            }  else {
                toastCustom.show("Server communication failed.");
            }
        }
    }

    /**
     * Loads an interstitial, then after 7000 ms shows it only if loading has finished by then;
     * otherwise nothing is shown.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }, 7000);
    }
    private void setRating(){

        // An empty list gives a cutoff of 0 and avoids dividing by zero.
        if (list.size()==0){
            cutoff=0;
        }
        else{
            // The division is done in int before the value becomes a float: score 7 of 9 gives
            // 700/9 = 77, stored as 77.0.
            cutoff= (score*100/list.size());
        }
        // Scales to 0..1 for the progress circle, so 77.0 becomes 0.77.
        float percentage = cutoff / 100;

        // The same cutoff picks the progress colour and, below, the stars and result message.
        int colorcode = GlobalUtils.getProgressColorCode(getActivity(),cutoff);
        image_progress.setProgressColor(colorcode);
        image_progress.setTextColor(colorcode);
        image_progress.setProgress(percentage);
        image_progress.startAnimation();
        GlobalUtils.setStarsAndRating(getActivity(), cutoff, star1, star2, star3, star4, star5,resultMsgTV);
    }

    private void updateBadgesLearn(){

        // Stays empty unless this header is new, and an empty value skips the whole update.
        String updateBadgeRootIds="";
        MyPreferences authPreferences= MyPreferences.getInstance(getActivity());

        // The badge is counted once per topic header
        String headerIds = authPreferences.getBadgeIntelligent();
        // The stored preference is a comma-joined list of header ids; for example, "5" with header
        // 12 becomes "5,12", so header 12 later fails this check.
        if(!Engine.checkContainsPrefrence(getActivity(),headerIds, PracticeQuestionActivity.headerId)) {
            updateBadgeRootIds = "38";
            authPreferences.setBadgeIntelligent(headerIds+","+PracticeQuestionActivity.headerId);
        }
        if (updateBadgeRootIds.length()>0){
            // Only the fixed literal set above can reach the IN clause, so the counter for that
            // root id goes up by one.
            String query = "update badge_stats_table set value = value+1 where badge_root_id in (" + updateBadgeRootIds + ")";
            Log.i("badge", "query for updating badge status: " + query);

            adaptiveDBHelper.updateBadgeStatsForPlayWin(query);


            // A badgeId above 0 sends the new count to the criteria check. A badgeId of 0 tries
            // the badges for the root id in order and stops at the first successful insert. Any
            // other value does nothing.
            int badgeId=adaptiveDBHelper.checkIfBadgeRootIdExist(updateBadgeRootIds);
            int badgeValue=adaptiveDBHelper.getValueCount(Integer.parseInt(updateBadgeRootIds));
            boolean isInserted;


            if (badgeId>0){
                adaptiveDBHelper.getBadgesCriteria(badgeId,Integer.parseInt(updateBadgeRootIds),badgeValue,getActivity());
            }
            else if (badgeId==0){
                ArrayList<BadgesBean> badgeIds=new ArrayList<>();
                badgeIds.clear();
                badgeIds=adaptiveDBHelper.getBadgeId(Integer.parseInt(updateBadgeRootIds));
                for (int j = 0; j <badgeIds.size() ; j++) {
                    isInserted=adaptiveDBHelper.InsertIntoUserBadge(badgeIds.get(j),badgeValue,getActivity());
                    if(isInserted){
                        break;
                    }
                }

            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Called on every stop of the fragment.
        FlurryAgent.endTimedEvent("QuestionsforPractise_Result_screen");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a launched activity returns RESULT_OK, that result is passed to the host, and the
        // host is then closed.
        if (resultCode == Activity.RESULT_OK) {

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the tracking session when the shared flag shows it has ended, for example after
        // the host's onStop ended it as the app went to the background.
        if(SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(getActivity(),adaptiveDBHelper);
        }
    }
}
