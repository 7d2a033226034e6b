/*
 * Shows the daily quiz result and records it. onCreateView runs setUpUI first, which reads the
 * quiz bean and score from the arguments, draws the progress circle and stars, and updates badge
 * stats. Only then do createUserDataJson, updateQuizOfTheDay and the tracking calls run, because
 * they need beans, cutoff and currentdate from setUpUI. The answers in the shared
 * Constants.userAnswerBeansList are saved to the local quiz table and uploaded when a network is
 * present. The buttons go home, open a share dialog, or open the review screen, which reads the
 * questions this fragment puts in preferences.
 */
package com.jalvivik.app.dailyquiz.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.bo.DailyQuizBean;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataSync;
import com.jalvivik.app.dailyquiz.utils.Util;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ShareAndInviteDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.homesections.beanandenum.ProgressCircle;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.ReviewQuizActivity;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.share.invite.EmailInvite;
import com.jalvivik.app.share.invite.GooglePlusInvite;
import com.jalvivik.app.share.invite.SmsInvite;
import com.jalvivik.app.share.invite.TwitterScreenInvite;
import com.jalvivik.app.share.invite.WhatsAppInvite;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikPlaySection;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.GlobalUtils;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultFragment extends Fragment implements View.OnClickListener {
    View mainView;
    private ProgressCircle progressCircle;
    private ImageView star1, star2, star3, star4, star5;
    private TextView resultMsgTV;
    private Activity activity;
    AdaptiveDBHelper dailyQuizDao;
    DailyQuizDataBeans beans;
    LoadingBar loadingBar;
    MyPreferences preferences;
    /**
     * Score percent from the "score" argument, 0 if absent; it drives the share text, the circle,
     * the stars, the badge thresholds and the stored and uploaded score.
     */
    float cutoff = 0;
    MyApplication application = null;
    /**
     * Filled in setRatings; stays empty if setRatings fails before building it.
     */
    String shareContent = "";
    SavePref savePref;
    ReadPref readPref;
    /**
     * Set in setUpUI and used both for the local save and as attempt_date in the upload.
     */
    String currentdate;
    ToastCustom toastCustom;
    AdaptiveDBHelper dbHelper;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.daily_quiz_result_fragment,
                container, false);
        // Order matters: createUserDataJson reads beans, cutoff and currentdate, which are
        // assigned only inside setUpUI.
        setUpUI();
        createUserDataJson();
        updateQuizOfTheDay();
        // A new interstitial is created for each result view and handed to AddManager to load and
        // show.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(Constants.Interstitial_ID);
        AddManager.showFullScreenAd(mInterstitialAd, getActivity());
        // For quiz id 12 this gives "QuizId:12,IsCompleted:Y,Start Time:" followed by
        // Engine.TrackStartTime.
        Engine.METADATA ="QuizId:"+beans.quizId+","+"IsCompleted:Y"+","+"Start Time:"+Engine.TrackStartTime;
        Utilities.insertUserTrackRecord(getActivity());
        // Runs after createUserDataJson has written this attempt's score, with the daily quizzes
        // module id as the target.
        dbHelper.updateHomeScreenProgress(dbHelper.getLatestDailyQuizScore(),HomeEnumModule.DAILY_QUIZZES.moduleId);
        return mainView;
    }

    private void setUpUI() {
        toastCustom = new ToastCustom(getActivity());
        readPref=new ReadPref(getActivity());
        savePref=new SavePref(getActivity());
        dbHelper = AdaptiveDBHelper.getInstance(getActivity());
        activity=getActivity();
        application=(MyApplication)activity.getApplicationContext();
        StaticMethods.captureDetailsFromFlurry("DailyQuiz_result_screen", "result_screen", "start");

        Calendar c = Calendar.getInstance();
        // A year-month-day string with ASCII digits. It is used as the local attempt date and
        // as attempt_date in the upload.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
         currentdate = sdf.format(c.getTime());
        dailyQuizDao = AdaptiveDBHelper.getInstance(getActivity());
        // Every later step reads beans.quizId, quizTitle or quizDate, so a missing "data" bean
        // makes those steps fail.
        beans  = getArguments().getParcelable("data");
        preferences = MyPreferences.getInstance(activity);

            progressCircle = (ProgressCircle) mainView.findViewById(R.id.progress_circle);
        resultMsgTV = (TextView) mainView.findViewById(R.id.resultMsgTV);
        star1 = (ImageView) mainView.findViewById(R.id.star1);
        star2 = (ImageView) mainView.findViewById(R.id.star2);
        star3 = (ImageView) mainView.findViewById(R.id.star3);
        star4 = (ImageView) mainView.findViewById(R.id.star4);
        star5 = (ImageView) mainView.findViewById(R.id.star5);
        mainView.findViewById(R.id.homeLayout).setOnClickListener(this);
        mainView.findViewById(R.id.shareLayout).setOnClickListener(this);
        mainView.findViewById(R.id.reviewLayout).setOnClickListener(this);


        // A failure while drawing the result or updating badges is only logged, so the rest of
        // onCreateView still runs.
        try {
            setRatings();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((MyApplication) getActivity().getApplication())
                .trackScreenView("Daily Quiz Result Screen");
    }

    private void setRatings() {
        if (getArguments() != null) {
            cutoff = getArguments().getFloat("score", 0);
        }
        shareContent = "I scored " + cutoff + "% in the " + beans.quizTitle + " Quiz on the JalviVik App. Get it now:- app-download.example";
        // The circle takes a fraction: 80 becomes 0.8.
        float percentage = cutoff / 100f;
        int colorCode = GlobalUtils.getProgressColorCode(getActivity(), cutoff);
        progressCircle.setProgressColor(colorCode);
        progressCircle.setTextColor(colorCode);
        progressCircle.setProgress(percentage);
        progressCircle.startAnimation();
        GlobalUtils.setStarsAndRating(getActivity(), cutoff, star1,
                star2, star3, star4, star5, resultMsgTV);

        // Root 20 stats are updated first; each InsertDialyStates20 call in that chain also ends
        // with insertbadgeStatsTable before the call on the next line runs it once more.
        insertbadgeStatsTable20();
        insertbadgeStatsTable();
    }

    private void setRating() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeLayout:
                // RESULT_CANCELED tells the calling activity that the user left through the home
                // button.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                break;
            case R.id.shareLayout:
                new ShareAndInviteDialog(getActivity(), shareContent).showShareDialog();
                break;
            case R.id.reviewLayout:
                goToReviewQuizActivity();
                break;
            case R.id.imagerating:
                goToReviewQuizActivity();
                break;
            // The Google+ invite screen reads the share text from the "result_google" extra.
            case R.id.share_gp: {
                Intent homeScreenInvite = new Intent(getActivity(),
                        GooglePlusInvite.class);
                homeScreenInvite.putExtra("result_google", shareContent);
                startActivity(homeScreenInvite);
            }

            break;
            case R.id.share_tw: {

                Fragment fragmentTwitter = new TwitterScreenInvite();
                FragmentManager fmT = getFragmentManager();
                FragmentTransaction ftT = fmT.beginTransaction();
                Bundle bundle2 = new Bundle();
                bundle2.putString("result_twitter", shareContent);
                fragmentTwitter.setArguments(bundle2);

                // The Twitter fragment replaces content_frame under the tag "result" and is put on
                // the back stack, so back returns to this result.
                ftT.replace(R.id.content_frame, fragmentTwitter, "result");

                ftT.addToBackStack(fmT.getClass().getName());
                ftT.commit();
            }

            break;


            case R.id.inviteWhatsapp: {

                // A toast is shown instead of opening the invite when there is no share text.
                if (shareContent != null) {

                    new WhatsAppInvite(getActivity()).onClickWhatsApp(shareContent, true);
                } else {
                    toastCustom.show("Content is not Present.");
                }
                break;
            }


            case R.id.inviteSms: {
                if (shareContent != null) {
                    new SmsInvite(getActivity()).show(shareContent, true);
                } else {
                    toastCustom.show("Content is not Present.");
                }
                break;
            }
            case R.id.inviteMail: {
                if (shareContent != null) {

                    new EmailInvite(getActivity()).emailInvite(shareContent, true);
                } else {
                    toastCustom.show("Content is not Present.");
                }

                break;
            }

        }
    }

    private void goToReviewQuizActivity() {
        // Clearing the flag makes QuizPagerAdapter read its questions from preferences, so the
        // data must be stored there before the activity starts.
        Engine.IS_TODAYS_QUIZ_REVIEW=false;
        DailyQuizDataBeans qbean = dailyQuizDao.getQuizByQuizId(beans.quizId);
        preferences.setQuizReviewData(qbean.questionData);

        Intent intent = new Intent(activity, ReviewQuizActivity.class);
        startActivity(intent);
        // Finishing removes the result screen so back does not return to it.
        activity.finish();
    }

    /**
     * Create user data json.
     */
    private void createUserDataJson(){
        try {
            JSONArray array = new JSONArray();
            // Each answer becomes an object with question_id, correct_answer and selected_option;
            // an empty list still yields "[]", which is saved.
            for (int i=0;i<Constants.userAnswerBeansList.size();i++){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("question_id",Constants.userAnswerBeansList.get(i).question_id);
                jsonObject.put("correct_answer",Constants.userAnswerBeansList.get(i).correct_answer);
                jsonObject.put("selected_option",Constants.userAnswerBeansList.get(i).selected_option);
                array.put(jsonObject);
            }
            /**updateDailyQuizTable method updates user data which is attempted from daily quiz  which is fetch from fragment wise*/
            dailyQuizDao.updateDailyQuizTable(array.toString(), ""+cutoff,"1", beans.quizId, currentdate);
            // The upload is attempted only with a network; offline the attempt is stored locally
            // here and nothing is sent.
            if (Util.isNetworkAvailable(getActivity())){
                savePref.saveNetworkState(true);
                updateQuizDetails(array.toString());
            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Upload quiz details.
     */
    private void updateQuizDetails(String qstData){
        // LinkedHashMap keeps the request fields in the order they are put.
        Map<String, Object> params = new LinkedHashMap<>();
        // A user with no stored id is sent as "0".
        String userId = PreferenceConnector.readString(getActivity(), "userId", "0");
        params.put("user_id", userId);
        params.put("quiz_id", beans.quizId);
        params.put("device_id", Engine.getUniqueID(activity));
        params.put("attempt_date", currentdate);
        // scheduled_date is the quiz's own date from the bean, while attempt_date is the day the
        // result screen opened.
        params.put("scheduled_date", beans.quizDate);
        params.put("final_score", ""+cutoff);
        params.put("has_completed", "1");
        params.put("questions", qstData);
        DailyQuizDataSync dataSync = new DailyQuizDataSync(getActivity(), params, beans.quizId);
        dataSync.execute();
    }

    /**
     * Update quiz of the day.
     */
    private void updateQuizOfTheDay() {

        AdaptiveDBHelper dailyQuizDao = AdaptiveDBHelper.getInstance(activity);
        // If there is no quiz for today, the first entry keeps the bean's default played state and
        // score.
        DailyQuizDataBeans quizDataBean = dailyQuizDao.getTodayQuiz();
        ArrayList<DailyQuizBean> dailyQ = new ArrayList<>();
        DailyQuizBean quizBean = new DailyQuizBean();
        quizBean.setName("Quiz of the day");
        if (quizDataBean != null) {
            // The entry counts as played only when isAttempted is "1".
            quizBean.setPlayed(quizDataBean.isAttempted.equalsIgnoreCase("1"));
            quizBean.setScore(quizDataBean.score);
        }
        dailyQ.add(quizBean);

        quizBean = new DailyQuizBean();
        quizBean.setName("Previous quizzes");
        dailyQ.add(quizBean);
        // Replaces the quiz list held on the application object with these two entries.
        application.setQuizList(dailyQ);
    }

    InterstitialAd mInterstitialAd;

    private void requestNewInterstitial() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        Handler handler = new Handler(Looper.getMainLooper());
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        };
        long delay = 7000;
        handler.postDelayed(runnable, delay);
    }

    private void insertbadgeStatsTable20(){

        String updateBadgeRootIds = "20";

        // Adds one to the dailyQuiz stat of root 20 each time a result screen is shown.
        String query = "update badge_stats_table set value = value+1 where badge_root_id in (" + updateBadgeRootIds + ") and stats_code = 'dailyQuiz'";
        dbHelper.updateBadgeStatsForPlayWin(query);

        InsertDialyStates20("dailyQuiz");
        int playIsInRow=0;
        // An empty date means no in-row date is recorded yet, which is handled like a result of 1.
        String QuizPlayInRowLastdate=  dbHelper.getDailyQuizInRowDate(20,"dailyQuizInRow");
        if(QuizPlayInRowLastdate.length()==0){
            playIsInRow=1;
        }else {
            playIsInRow=Engine.getDifference(Engine.getFormateddate(QuizPlayInRowLastdate));
        }

        // A result of 1 adds one to the dailyQuizInRow stat, 2 sets it back to 1, and any other
        // value leaves it and skips the badge check.
        if(playIsInRow==1){
            String queryQuizInRow = "update badge_stats_table set value = value+1 where badge_root_id in ("+updateBadgeRootIds+") and stats_code = 'dailyQuizInRow'";
            dbHelper.updateBadgeStatsForPlayWin(queryQuizInRow);
            dbHelper.updateBadgeTableIfInRow(20);
            InsertDialyStates20("dailyQuizInRow");
        }else if(playIsInRow==2){
            String queryQuizInRow = "update badge_stats_table set value = '1' where badge_root_id in ("+updateBadgeRootIds+") and stats_code = 'dailyQuizInRow'";
            dbHelper.updateBadgeStatsForPlayWin(queryQuizInRow);
            dbHelper.updateBadgeTableIfInRow(20);
            InsertDialyStates20("dailyQuizInRow");
        }
    }


    /**
     * Looks up the user's badge for root 20 and the current value of the given stat, then either
     * checks the existing badge against its criteria or inserts a first one.
     */
    public void InsertDialyStates20(String Statu_Code){
        //Statu_Code = dailyQuiz,dailyQuizInRow

        boolean isNewBadgeInserted = false;
        ArrayList<BadgesBean> badgeIds;
        int badgeId = dbHelper.checkIfBadgeRootIdExist("20"); // it will return user badge id
        int badgeValue =  dbHelper.getVocabTestValueCount(20,Statu_Code);

        Log.i("badge", "vocab badges value: "+ badgeValue);
        Log.i("badge", "User badge id: "+ badgeId);

        // An existing badge is checked only for the dailyQuizInRow stat; a dailyQuiz update with
        // an existing badge goes straight to insertbadgeStatsTable.
        if (badgeId > 0 && Statu_Code.equals("dailyQuizInRow")){
            dbHelper.getBadgesCriteria(badgeId, 20, badgeValue,getActivity());

        }
        else if(badgeId == 0){
            badgeIds =  new ArrayList<>();
            badgeIds.clear();
            badgeIds = dbHelper.getBadgeId(20);
            for (int j=0; j<badgeIds.size(); j++) {
                Log.i("badge", "badge looping: ");
                isNewBadgeInserted = dbHelper.InsertIntoUserBadge(badgeIds.get(j), badgeValue,getActivity());
                if (isNewBadgeInserted)
                    break;
            }
        }
        // Because of this call, the score badges are handled again after each root 20 stat update.
        insertbadgeStatsTable();

    }


    /**
     * Builds a comma list of score badge roots the result qualifies for: 21 at 50 or more, 22
     * above 90. A score of 95 gives ",21,22", which becomes "21,22"; 70 gives "21"; 40 gives an
     * empty list and goes straight to showDialog.
     */
    private void insertbadgeStatsTable(){

        String updateUserBadge = "";

        if(cutoff >= 50){
            updateUserBadge = updateUserBadge + "," + "21";
            // The root 21 stat is overwritten with the score itself, not incremented, so 72.5
            // stores 72.5.
            String queryQuizInRow = "update badge_stats_table set value = "+cutoff+" where badge_root_id in (21)";
            dbHelper.updateBadgeStatsForPlayWin(queryQuizInRow);
        }
        // The bound is strict: a score of exactly 90 does not count for root 22.
        if(cutoff > 90){
            String QuizPlayInRow90Lastdate=  dbHelper.getPlayInRowDate(22);
            int playIsInRow90=0;
            if(QuizPlayInRow90Lastdate.length()==0){
                playIsInRow90=1;
            }else {
                // As with root 20, a difference of 1 adds one, 2 sets the value back to 1, and
                // anything else changes nothing.
                playIsInRow90=Engine.getDifference(Engine.getFormateddate(QuizPlayInRow90Lastdate));
            }
            // Root 22 is put in the list even when the difference is neither 1 nor 2, so its badge
            // is still checked.
            updateUserBadge = updateUserBadge + "," + "22";
            if(playIsInRow90==1){
                String queryQuizInRow90Score = "update badge_stats_table set value = value+1 where badge_root_id in (22) ";
                dbHelper.updateBadgeStatsForPlayWin(queryQuizInRow90Score);
                dbHelper.updateBadgeTableIfInRow(22);
            }else if(playIsInRow90==2){
                String queryQuizInRow90Score = "update badge_stats_table set value = '1' where badge_root_id in (22) ";
                dbHelper.updateBadgeStatsForPlayWin(queryQuizInRow90Score);
                dbHelper.updateBadgeTableIfInRow(22);
            }
        }


        // Each id is prefixed with a comma, so only the first comma has to be removed.
        if (updateUserBadge.length() > 0 && updateUserBadge.charAt(0) ==','){
            StringBuffer sb = new StringBuffer(updateUserBadge);
            sb.deleteCharAt(0);
            updateUserBadge = sb.toString();
        }


        if (updateUserBadge.length() > 0){
            updateUserBadgeTable(updateUserBadge);
        }else {
            showDialog();
        }

    }


    /**
     * For each root id in the comma list, an existing user badge is checked against its criteria
     * with the root's current value; with none yet, candidate badges are tried in order until one
     * insert succeeds.
     */
    private void updateUserBadgeTable(String updateBadgeRootIds){
        String[] rootIds =  updateBadgeRootIds.split(",");
        for (int i=0; i < rootIds.length; i++) {
            boolean isNewBadgeInserted = false;
            ArrayList<BadgesBean> badgeIds;
            int badgeId = dbHelper.checkIfBadgeRootIdExist(rootIds[i]); // it will return user badge id
            // The value comes from the root's stat row, so it reflects the updates made in
            // insertbadgeStatsTable just before.
            int badgeValue =  dbHelper.getValueCount(Integer.parseInt(rootIds[i]));

            Log.i("badge", "badges value: "+ badgeValue);
            Log.i("badge", "User badge id: "+ badgeId);

            if (badgeId > 0){
                dbHelper.getBadgesCriteria(badgeId, Integer.parseInt(rootIds[i]), badgeValue,getActivity());

            }
            else if(badgeId == 0){
                badgeIds =  new ArrayList<>();
                badgeIds.clear();
                Log.i("badge", "badge root id: "+ Integer.parseInt(rootIds[i]));
                badgeIds = dbHelper.getBadgeId(Integer.parseInt(rootIds[i]));
                for (int j=0; j<badgeIds.size(); j++) {
                    Log.i("badge", "badge looping: ");
                    isNewBadgeInserted = dbHelper.InsertIntoUserBadge(badgeIds.get(j), badgeValue,getActivity());
                    if (isNewBadgeInserted)
                        break;
                }
            }
        }
        // Runs once, after every root id has been handled.
        showDialog();
    }
    private void  showDialog(){
        if(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(),"isLogin")!=null &&
                SharedPrefrnceJalviVik.getSharedPrefData(getActivity(),"isLogin").equals("yes")){
            if(!NetworkAvailablity.chkStatus(getActivity()))
            {
            }
        }
    }


    /**
     * Fetches review data for a quiz and then opens the review screen. The constructor sets the
     * shared loadingBar, onPreExecute shows it and builds the quiz_id and user_id params,
     * doInBackground posts them, and onPostExecute dismisses the bar and starts
     * ReviewQuizActivity.
     */
    public class ReviewAnswerAsync extends AsyncTask<Void, String, String> {

        private Map<String, Object> answerReviewParams;
        private Context context;
        String quizId;
        String userid;

        public ReviewAnswerAsync(Context context, String quizId) {
            this.context = context;
            this.quizId = quizId;
            // The user id is read once when the task is built, falling back to "0".
            userid = PreferenceConnector.readString(activity, "userId", "0");
            loadingBar = new LoadingBar(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.show("Getting Quizzes...", context);
            answerReviewParams = new LinkedHashMap<>();
            answerReviewParams.put("quiz_id", quizId);
            answerReviewParams.put("user_id", userid);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            String jsonStr = jsonParser.makeServiceCall("https://quizserver.example/api_new/dailyquiz/get_review_daily_quiz_data", 2,
                    answerReviewParams);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // getString throws when "error" is absent; the exception is caught and nothing
                    // is stored.
                    String errors = jsonObject.getString("error");
                    if (errors != null && errors.equals("")) {
                        // The whole response is kept in shared preferences only when the server
                        // reports an empty error.
                        SharedPrefrnceJalviVikPlaySection.setDataInSharedPrefrence(getActivity(), "", jsonStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingBar.dismiss();
            // The review screen opens even when the request returned null or reported an error.
            Intent intent = new Intent(activity, ReviewQuizActivity.class);
            activity.startActivity(intent);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Ends the timed event under the same name as the capture call in setUpUI.
        FlurryAgent.endTimedEvent("DailyQuiz_result_screen");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session is restarted only when the shared end flag is set, using dbHelper from
        // setUpUI.
        if (SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(getActivity(),dbHelper);
        }
    }
}
