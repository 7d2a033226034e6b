/*
 * Runs a multiple-choice vocabulary quiz. onCreate starts GetQuizData, which picks a batch of
 * question words and the first question's wrong options on a worker thread. Its onPostExecute then
 * binds the views, shows the first question and builds the option list. Each Next tap advances
 * questionbeanCount and saves a running question count. NextBtnClick then fetches a fresh batch on
 * the worker thread once the current one is used up, and loads the next question's options on the
 * UI thread. Overall right and wrong totals from the database drive a star image. The static score
 * counters and session word list are flushed or reset in onDestroy.
 */
package com.jalvivik.app.learnenglish;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.WordMasterDialog;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.jalvivik.app.vocab.adapters.VocabTestAdapter;
import com.jalvivik.app.vocab.beans.SessionBeans;
import com.jalvivik.app.vocab.beans.UserWordBeans;
import com.jalvivik.app.vocab.beans.VocabOptionsBean;
import com.jalvivik.app.vocab.beans.VocabQuestionBeans;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

/**
 * One onClick serves the correct row, the incorrect row and the Next button, dispatched by view
 * id.
 */
public class
QuizActivity extends AppCompatActivity implements View.OnClickListener {

    TextView questionTxt, hintTxt, nextBtn, correctCount, incorrectCount,overAllRightCountTxt,
            overAllWrongCountTxt, sessionRightCountTxt, sessionWrongCountTxt;
    View loadingView;
    TextView mTitle = null;
    VocabTestAdapter adapter;
    ListView listView;
    LinearLayout currectLay, incorrectLay;

    ReadPref readPref;
    SavePref savePref;
    ArrayList<String> options;
    ArrayList<VocabOptionsBean> optionBeanList = new ArrayList<VocabOptionsBean>();
    ArrayList<VocabQuestionBeans> questionBeans;
    /**
     * Index into questionBeans: onClick increments it, and nextClick resets it to 0 once it equals
     * the batch size.
     */
    int questionbeanCount = 0;
    /**
     * Raw value from getWordIsMasterQuestion: empty means skip, otherwise it is parsed and
     * compared with 3.
     */
    String masterCount = "";
    /**
     * Size of a new-word batch: 20 minus the question count read from preferences at startup.
     */
    int remainQuestionCount = 0;
    String upperString = "";

    VocabWordsDatabaseAdapter databaseAdapter;

    /**
     * Static, so these outlive this activity instance; onDestroy sets the score counters back to
     * zero.
     */
    public static int rightcount, wrongCount;
    /**
     * Taken from the current word's attempt_success after each batch load, and set to 0 when that
     * lookup throws.
     */
    public static int WORD_SUCCESS_ATTEMPT_COUNT = 0;
    public static int sessionRightCountt = 0, sessionWrongCount = 0;
    /**
     * Static list written with insertSessionWord and then cleared in onDestroy, only when it is
     * non-empty.
     */
    public static ArrayList<SessionBeans> sessionBeanList = new ArrayList<SessionBeans>();
    UserWordBeans wordBeans;

    /**
     * Wall-clock millis at onCreate, so each opening of the screen gets a new value.
     */
    public static long session_id;

    AdaptiveDBHelper adaptiveDBHelper;

    ImageView AllRateImg, SessionRateImg;
    RelativeLayout MQuizRealtive;
    /**
     * Stored question count read once in onCreate; later saves add questionCount to this base.
     */
    int initialQuestionCount;
    int questionCount = 1;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_activity);

        ((MyApplication) this.getApplication()).trackScreenView("Vocabulary Play Test Screen");

        savePref = new SavePref(this);
        readPref = new ReadPref(this);

        loadingView = findViewById(R.id.loader);

        // Example: a stored count of 7 gives remainQuestionCount 13, so the first batch asks for
        // 13 new words.
        initialQuestionCount = readPref.getVocabQuestionCount();
        remainQuestionCount = 20 - initialQuestionCount;

        //vocabTest app Flurry event start
        StaticMethods.captureDetailsFromFlurry("Vocab_quiz_screen","quiz_screen","start");

        options = new ArrayList<String>();

        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        databaseAdapter = new VocabWordsDatabaseAdapter(this);

        // Each creation of the screen gets a fresh id.
        session_id = System.currentTimeMillis();

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);

        // The views used by the quiz are only bound in inIt, which runs after this task's
        // background load, so nothing may touch them before then.
        new GetQuizData().execute();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(com.jalvivik.app.constants.Constants.Interstitial_ID);
        AddManager.showFullScreenAd(mInterstitialAd, this);

        setupActionBar();
        // Runs on every creation, so the badge stat grows by one per quiz start.
        insertIntobadgeTableVocabTestStart();
    }

    /**
     * Loads the question batch and the first question's options off the UI thread, then binds
     * views on the UI thread once they exist.
     */
    public class GetQuizData extends AsyncTask<Void, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            setInitialData();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // inIt reads questionBeans and options, so it must run only after setInitialData has
            // filled them.
            inIt();
            loadingView.setVisibility(View.GONE);

        }
    }

    private void inIt() {
        MQuizRealtive = (RelativeLayout) findViewById(R.id.quizscore_toolbar);
        correctCount = (TextView) findViewById(R.id.correct_count_txt);
        incorrectCount = (TextView) findViewById(R.id.incorrect_count_txt);
        hintTxt = (TextView) findViewById(R.id.hint_txt);
        questionTxt = (TextView) findViewById(R.id.question_txt);
        nextBtn = (TextView) findViewById(R.id.nextBtn);
        listView = (ListView) findViewById(R.id.listView1);
        currectLay = (LinearLayout) findViewById(R.id.correct_lay);
        incorrectLay = (LinearLayout) findViewById(R.id.incorrect_lay);
        overAllRightCountTxt = (TextView) MQuizRealtive.findViewById(R.id.check_score);
        overAllWrongCountTxt = (TextView) MQuizRealtive.findViewById(R.id.cross_score);
        sessionRightCountTxt = (TextView) MQuizRealtive.findViewById(R.id.session_score);
        sessionWrongCountTxt = (TextView) MQuizRealtive.findViewById(R.id.session_cross_score);
        AllRateImg = (ImageView) MQuizRealtive.findViewById(R.id.all_rate_img);
        SessionRateImg = (ImageView) MQuizRealtive.findViewById(R.id.session_rate_img);


        currectLay.setOnClickListener(this);
        incorrectLay.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // Must run after the score views above are found, since it writes into them; a failed
        // database read or empty batch is caught and skipped.
        try {
            SetRightWrongAnswerCount(questionBeans.get(questionbeanCount).wordId, questionBeans.get(questionbeanCount).question);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Capitalises the first letter, e.g. "apple" becomes "Apple"; an empty question throws
            // here, is caught, and the text is left unset.
            upperString = questionBeans.get(questionbeanCount).question.substring(0, 1).toUpperCase() + questionBeans.get(questionbeanCount).question.substring(1);
            questionTxt.setText(upperString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        createOptionList();
    }

    private void createOptionList() {

        // The list is reused for every question, so the previous question's entries are dropped
        // first.
        optionBeanList.clear();
        if (options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {

                VocabOptionsBean optionsBean = new VocabOptionsBean(options.get(i), false);
                optionBeanList.add(optionsBean);
            }

            // nextInt(3) gives 0, 1 or 2, so with three wrong options the right answer lands in
            // the first, second or third of four slots, never the last.
            Random random = new Random();
            int n = random.nextInt(3);
            Logs.print("randum number is-- " + n);
            VocabOptionsBean optionsBean = new VocabOptionsBean(questionBeans.get(questionbeanCount).rightAnswer, true);
            optionBeanList.add(n, optionsBean);

            if (optionBeanList.size() > 0) {
                // The adapter gets the current question, the score views and nextBtn, so answer
                // handling and score updates happen inside it.
                adapter = new VocabTestAdapter(QuizActivity.this, questionBeans.get(questionbeanCount), optionBeanList, nextBtn, false, databaseAdapter
                        , overAllRightCountTxt, overAllWrongCountTxt, AllRateImg,
                        sessionRightCountTxt, sessionWrongCountTxt, SessionRateImg,mInterstitialAd);
                listView.setAdapter(adapter);
                listView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(QuizActivity.this, R.anim.list_animation));
            }
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Only the up arrow shows; the toolbar title comes from mTitle rather than the action
            // bar title.
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
        }
        mTitle.setText("Test Your Vocabulary");
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The up arrow just closes the screen; onDestroy then does the score and session
            // cleanup.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void SetRightWrongAnswerCount(String wordId, String word) {

        // These locals hide the static fields of the same names, so the statics are not touched
        // here.
        int rightcount = databaseAdapter.getNewUserCorrectAnswered();
        int wrongCount = databaseAdapter.getNewUserWrongAnswered();

        try {
            overAllRightCountTxt.setText("" + rightcount);
            overAllWrongCountTxt.setText("" + wrongCount);

            // Example: 6 right and 2 wrong give 6 / 8 * 100 = 75, which selects the
            // three-and-a-half-star image.
            float totalAnswered = rightcount + wrongCount;

            //Find the percentage here...
            float cutoff = (float) rightcount / totalAnswered * 100;
            CutOffCalculator(cutoff, AllRateImg);

            masterCount = databaseAdapter.getWordIsMasterQuestion(wordId);
            // The mastery dialog appears only when the stored count parses to 3 or more; a
            // non-numeric value throws and is caught.
            if (masterCount.length() > 0) {
                if (Integer.parseInt(masterCount) >= 3) {
                    WordMasterDialog master = new WordMasterDialog(this);
                    master.show("the word: " + word);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.correct_lay:

                // Both rows open UserAnswerActivity, which gets only the isCorrect flag to tell
                // which list to show.
                Intent correctIntent = new Intent(QuizActivity.this, UserAnswerActivity.class);
                correctIntent.putExtra("isCorrect", true);
                startActivity(correctIntent);

                break;

            case R.id.incorrect_lay:

                Intent wrongIntent = new Intent(QuizActivity.this, UserAnswerActivity.class);
                wrongIntent.putExtra("isCorrect", false);
                startActivity(wrongIntent);

                break;

            case R.id.nextBtn:
                // Lists are emptied and the adapter notified so the old options disappear while
                // the next question loads.
                optionBeanList.clear();
                options.clear();
                questionbeanCount++;
                adapter.notifyDataSetChanged();
                questionCount++;
                // Example: with a stored base of 5, the first Next tap raises questionCount to 2
                // and saves 7.
                savePref.saveQuestionCount(initialQuestionCount + questionCount);
                new NextBtnClick().execute();
                break;
        }
    }

    /**
     * Refills the batch off the UI thread when needed, then shows the next question and its
     * options on the UI thread.
     */
    private class NextBtnClick extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            nextClick();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            loadingView.setVisibility(View.GONE);
            // Next stays disabled after each new question; the adapter holds the same nextBtn
            // reference.
            nextBtn.setEnabled(false);
            try {
                if (questionBeans != null) {
                    if (questionBeans.size() > 0) {
                        // Options for later questions are fetched here on the UI thread, unlike
                        // the first question's, which are fetched in setInitialData.
                        if (questionBeans.get(questionbeanCount).question.length() > 0) {
                            options = databaseAdapter.getRandomOption(questionBeans.get(questionbeanCount).wordId);
                            upperString = questionBeans.get(questionbeanCount).question.substring(0, 1).toUpperCase() + questionBeans.get(questionbeanCount).question.substring(1);
                            questionTxt.setText(upperString);
                            createOptionList();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the first batch: new words while the stored count is under 20, otherwise mixed words
     * excluding earlier ids when the session flag is set, else new words again.
     */
    private void setInitialData() {
        // Runs while currentSessionQuestions is still empty, so notInWordIDs stays as initialised.
        getNotInIds();
        if (readPref.getVocabQuestionCount() < 20) {
            questionBeans = databaseAdapter.getRandomNewWord(remainQuestionCount);
        } else {
            if (readPref.getUserSession()) {
                questionBeans = databaseAdapter.getRandomMixedWord(notInWordIDs);
            }else {
                questionBeans = databaseAdapter.getRandomNewWord(remainQuestionCount);
            }
        }


        try {
            // An empty batch makes get(0) throw; it is caught, leaving options empty, and
            // createOptionList then builds nothing.
            options = databaseAdapter.getRandomOption(questionBeans.get(questionbeanCount).wordId);
            wordBeans = databaseAdapter.getUserWord(questionBeans.get(questionbeanCount).wordId);
            currentSessionQuestions.add(questionBeans.get(questionbeanCount));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // wordBeans stays null when the lookup failed, and then the attempt count keeps its
        // earlier static value.
        if (wordBeans != null) {
            try {
                WORD_SUCCESS_ATTEMPT_COUNT = wordBeans.attempt_success;
            } catch (Exception e) {
                e.printStackTrace();
                WORD_SUCCESS_ATTEMPT_COUNT = 0;
            }
        }
    }

    /**
     * Only the first question of each loaded batch is added, so only those ids end up in
     * notInWordIDs.
     */
    ArrayList<VocabQuestionBeans> currentSessionQuestions = new ArrayList<VocabQuestionBeans>();
    /**
     * Comma-separated word ids passed to getRandomMixedWord for exclusion, rebuilt by getNotInIds.
     */
    String notInWordIDs = "";

    /**
     * Runs on the worker thread. A new batch is fetched once the index reaches the batch size.
     * For example, after 13 clicks on a 13-word batch the index resets to 0. Past
     * 20 questions without the session flag, 10 new words are fetched.
     */
    private void nextClick() {
        // True only just after the last question of the batch, because onClick increments the
        // index before this task starts.
        if (questionBeans.size() == questionbeanCount) {
            getNotInIds();
            System.out.println("idssssssssssssssssssssssssss  " + notInWordIDs);
            if (readPref.getVocabQuestionCount() < 20) {
                questionbeanCount = 0;
                questionBeans.clear();
                // Recomputed from the unchanged startup base, so every new-word refill under 20
                // asks for the same number of words.
                remainQuestionCount = 20 - initialQuestionCount;
                questionBeans = databaseAdapter.getRandomNewWord(remainQuestionCount);
            } else {
                if (readPref.getUserSession()) {
                    questionbeanCount = 0;
                    questionBeans.clear();
                    questionBeans = databaseAdapter.getRandomMixedWord(notInWordIDs);
                }else {
                    questionbeanCount = 0;
                    questionBeans.clear();
                    questionBeans = databaseAdapter.getRandomNewWord(10);
                }
            }

            try {
                // An empty refill makes get(0) throw; the catch resets the attempt count to 0.
                wordBeans = databaseAdapter.getUserWord(questionBeans.get(questionbeanCount).wordId);
                currentSessionQuestions.add(questionBeans.get(questionbeanCount));
                WORD_SUCCESS_ATTEMPT_COUNT = wordBeans.attempt_success;
            } catch (Exception e) {
                e.printStackTrace();
                WORD_SUCCESS_ATTEMPT_COUNT = 0;
            }
        }
        // Refreshed on every Next tap with the current static session counts.
        Engine.METADATA = "Right Count: " + sessionRightCountt + "," + "Wrong Count: " + sessionWrongCount;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (SharedPrefrnceJalviVik.getSharedPrefData(QuizActivity.this, "isLogin") != null
                && SharedPrefrnceJalviVik.getSharedPrefData(QuizActivity.this,
                "isLogin").equals("yes") && NetworkAvailablity.chkStatus(QuizActivity.this)) {

        }
        // Written before insertUserTrackRecord, with the counts as they stand before the reset
        // below.
        Engine.METADATA = "Right Count: " + sessionRightCountt + "," + "Wrong Count: " + sessionWrongCount;
        Utilities.insertUserTrackRecord(this);

        // Saved as true at every exit, whatever was answered.
        savePref.saveIsUserVocabSession(true);
        rightcount = 0;
        wrongCount = 0;
        sessionRightCountt = 0;
        sessionWrongCount = 0;

        // The pending session words are written once here, and the list is cleared so a later quiz
        // starts empty.
        if (sessionBeanList.size() > 0) {
            databaseAdapter.insertSessionWord(sessionBeanList);
            sessionBeanList.clear();
        }
    }

    /**
     * Example: recorded ids 4, 9 and 12 give "4,9,12"; an empty list leaves the previous string
     * unchanged.
     */
    private void getNotInIds() {
        for (int i = 0; i < currentSessionQuestions.size(); i++) {

            if (i == 0) {
                notInWordIDs = currentSessionQuestions.get(i).wordId;
            } else {
                notInWordIDs = notInWordIDs + "," + currentSessionQuestions.get(i).wordId;
            }
        }
    }

    /**
     * Maps a percentage to a star image in ten-point bands above 15, e.g. 40 gives two stars and
     * 96 gives five.
     */
    public void CutOffCalculator(float cutoff, ImageView rateImg) {

        // When nothing has been answered, 0 / 0 gives NaN, which matches no branch, so the image
        // is left as it is.
        if (cutoff == 0) {
            rateImg.setImageResource(R.drawable.star5_gray);
        } else if (cutoff > 0 && cutoff <= 15) {

            rateImg.setImageResource(R.drawable.starhalf_ratinglesson);
        } else if (cutoff > 15 && cutoff <= 25) {

            rateImg.setImageResource(R.drawable.star1_ratinglesson);
        } else if (cutoff > 25 && cutoff <= 35) {

            rateImg.setImageResource(R.drawable.star1_halfratinglesson);
        } else if (cutoff > 35 && cutoff <= 45) {

            rateImg.setImageResource(R.drawable.star2_ratinglesson);
        } else if (cutoff > 45 && cutoff <= 55) {

            rateImg.setImageResource(R.drawable.star2_halfratinglesson);
        } else if (cutoff > 55 && cutoff <= 65) {

            rateImg.setImageResource(R.drawable.star3_ratinglesson);
        } else if (cutoff > 65 && cutoff <= 75) {

            rateImg.setImageResource(R.drawable.star3_halfratinglesson);
        } else if (cutoff > 75 && cutoff <= 85) {

            rateImg.setImageResource(R.drawable.star4_ratinglesson);
        } else if (cutoff > 85 && cutoff <= 95) {

            rateImg.setImageResource(R.drawable.star4_halfratinglesson);
        } else if (cutoff > 95) {

            rateImg.setImageResource(R.drawable.star5_ratinglesson);
        }
    }

    // ----------------------------Badges------------------------------------------------------
    private void insertIntobadgeTableVocabTestStart() {

        String updateBadgeRootIds = "24";
        // Adds one to the vocabTest stat for badge root 24 each time a quiz starts.
        String query = "update badge_stats_table set value = value+1 where badge_root_id in (" + updateBadgeRootIds + ") and stats_code = 'vocabTest'";
        adaptiveDBHelper.updateBadgeStatsForPlayWin(query);
        //check badgeid Exist?
        int badgeId = adaptiveDBHelper.checkIfBadgeRootIdExist("24");
        int badgeValue = adaptiveDBHelper.getPlacementTestValueCount(24, "vocabTest");
        Log.i("badge", "badges value: " + badgeValue);
        Log.i("badge", "User badge id: " + badgeId);

        // A result of 0 means no user badge row yet, so the first badge for root 24 is registered
        // with the current stat value.
        if (badgeId == 0) {

            ArrayList<BadgesBean> badgeIds = new ArrayList<BadgesBean>();
            badgeIds.clear();
            badgeIds = adaptiveDBHelper.getBadgeId(24);

            // Register in User Badge ---------------------
            adaptiveDBHelper.InsertIntoUserBadge(badgeIds.get(0), badgeValue, this);
        }

    }

    /**
     * The Flurry timed event ended below uses the same name passed to captureDetailsFromFlurry in
     * onCreate.
     */
    @Override
    public void onStop() {
        super.onStop();
        // The app session ends only when the whole app has gone to the background, not when moving
        // to another of its screens.
        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(this, adaptiveDBHelper);
        }
        //vocabTest app Flurry event end.
        FlurryAgent.endTimedEvent("Vocab_quiz_screen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the app session on return if onStop had ended it.
        if (SessionConstants.IS_SESSION_END)
            SessionConstants.startSession(this, adaptiveDBHelper);

        loadAd();
    }

    private void loadAd() {
        // The banner is requested again on every resume.
        AdView mAdView = (AdView) findViewById(R.id.quiz_adview);
        AddManager.showAdd(mAdView, this);
    }

}
